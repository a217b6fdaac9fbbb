/*
 * Lists training methods in a RecyclerView, with each cell from cell_training_method showing a
 * name and an image and sliding in from the right when bound. Each new holder reads the current
 * chapter's front name and the current section from the hosting ActivityHome into adapter-wide
 * fields, so those fields reflect the activity's state when the last holder was made. A tap passes
 * the row position, that row's method, the section and the chapter front name to the registered
 * OnTrainingMethodItemClick, if there is one.
 */
package com.cyleto.voiceflashcard.adapters;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyleto.voiceflashcard.R;
import com.cyleto.voiceflashcard.activities.ActivityHome;
import com.cyleto.voiceflashcard.entities.EntitySection;
import com.cyleto.voiceflashcard.entities.EntityTrainingMethod;

import java.util.ArrayList;
import java.util.List;

public class AdapterTrainingMethod extends RecyclerView.Adapter<AdapterTrainingMethod.ViewHolderTrainingMethod> {
    private List<EntityTrainingMethod> entityTrainingMethods = new ArrayList<>();
    /**
     * Every new holder overwrites this from ActivityHome, so a value set through
     * setChapter_front_name lasts only until the next holder is created.
     */
    private String chapter_front_name;
    private EntitySection section;
    private ActivityHome activityHome;

    public String getChapter_front_name() {
        return chapter_front_name;
    }

    public void setChapter_front_name(String chapter_front_name) {
        this.chapter_front_name = chapter_front_name;
    }

    public EntitySection getSection() {
        return section;
    }

    public void setSection(EntitySection section) {
        this.section = section;
    }

    public List<EntityTrainingMethod> getEntityTrainingMethods() {
        return entityTrainingMethods;
    }

    /**
     * Replaces the list and redraws every row, which replays the slide-in animation for each row
     * bound again.
     */
    public void setEntityTrainingMethods(List<EntityTrainingMethod> entityTrainingMethods) {
        this.entityTrainingMethods = entityTrainingMethods;
        notifyDataSetChanged();
    }

    public class ViewHolderTrainingMethod extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView textView;
        private ImageView imageView;

        ViewHolderTrainingMethod(@NonNull View itemView) {
            super(itemView);

            Context context = itemView.getContext();
            // The adapter has to be inflated inside ActivityHome, because this cast and the reads
            // below depend on the parent's context being that activity.
            if (context != null) activityHome = (ActivityHome) context;

            chapter_front_name = activityHome.entityChapter.getChapter_front_name();
            section = activityHome.entitySection;

            textView = itemView.findViewById(R.id.cell_training_method_text_view_front_name);
            imageView = itemView.findViewById(R.id.cell_training_method_image_view);
            itemView.setOnClickListener(this);
        }

        private void fillCell(EntityTrainingMethod entityTrainingMethod) {
            textView.setText(entityTrainingMethod.getMethodName());
            imageView.setImageResource(entityTrainingMethod.getImage());
        }

        @Override
        public void onClick(View v) {
            if (onTrainingMethodItemClick != null) {
                // Looks up the method by layout position in the current list, so the list must
                // still hold that row when the tap arrives.
                onTrainingMethodItemClick.onTrainingMethodItemClick(getLayoutPosition(), entityTrainingMethods.get(getLayoutPosition()), section, chapter_front_name);
            }
        }
    }

    @NonNull
    @Override
    public ViewHolderTrainingMethod onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_training_method, parent, false);
        return new ViewHolderTrainingMethod(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderTrainingMethod holder, int position) {
        holder.fillCell(entityTrainingMethods.get(position));
        // Each row starts farther to the right the lower it sits: position 0 starts at 500 pixels
        // and position 2 at 1500. All rows slide to 0 over one second, so lower rows move faster
        // and every row arrives at the same moment.
        ObjectAnimator.ofFloat(holder.itemView, View.TRANSLATION_X, 500 * (position + 1), 0).setDuration(1000).start();
    }

    @Override
    public int getItemCount() {
        return entityTrainingMethods.size();
    }

    public interface OnTrainingMethodItemClick {
        void onTrainingMethodItemClick(int position, EntityTrainingMethod entityTrainingMethod, EntitySection section, String front_chapter_name);
    }

    private OnTrainingMethodItemClick onTrainingMethodItemClick;

    public OnTrainingMethodItemClick getOnTrainingMethodItemClick() {
        return onTrainingMethodItemClick;
    }

    public void setOnTrainingMethodItemClick(OnTrainingMethodItemClick onTrainingMethodItemClick) {
        this.onTrainingMethodItemClick = onTrainingMethodItemClick;
    }
}
