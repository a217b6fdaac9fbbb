/*
 * Lists the sections of a chapter as clickable rows showing their front and back names.
 * setEntitySections swaps the list and redraws all rows, and each bind passes the section at that
 * position to fillCell. A tap calls the registered listener with the row's layout position, or
 * does nothing if no listener is set. The arrow direction is picked once per holder from the
 * language preference.
 */
package com.cyleto.voiceflashcard.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyleto.voiceflashcard.R;
import com.cyleto.voiceflashcard.entities.EntitySection;

import java.util.ArrayList;
import java.util.List;

public class AdapterSection extends RecyclerView.Adapter<AdapterSection.ViewHolderSection> {
    private List<EntitySection> entitySections=new ArrayList<>();
    private OnSectionItemClickListener onSectionItemClickListener;

    /**
     * Returns the list held by the adapter itself, so changes made through it show only after a
     * notify call or setEntitySections.
     */
    public List<EntitySection> getEntitySections() {
        return entitySections;
    }
    public void setEntitySections(List<EntitySection> entitySections) {
        this.entitySections = entitySections;
        //the entitySections must be set first and then notifyDataSetChanged must be performed.
        notifyDataSetChanged();
    }
    //Users must define an interface of this type to be notified of the selection of each item.
    public interface OnSectionItemClickListener{
        void onSectionItemClick(View view, int position);
    }
    //After defining the interface
    public void setOnSectionItemClickListener(OnSectionItemClickListener onSectionItemClickListener) {
        this.onSectionItemClickListener = onSectionItemClickListener;
    }
    /**
     * Exposes the current listener, which is null until one has been registered.
     */
    @SuppressWarnings("unused")
    public OnSectionItemClickListener getOnSectionItemClickListener() {
        return onSectionItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolderSection onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_section,parent,false);
        return new ViewHolderSection(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderSection holder, int position) {
        holder.fillCell(entitySections.get(position));
    }

    @Override
    public int getItemCount() {
        return entitySections.size();
    }

    public class ViewHolderSection extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView textViewFrontName;
        private TextView textViewBackName;
        private ViewHolderSection (@NonNull View itemView) {
            super(itemView);
            textViewFrontName = itemView.findViewById(R.id.cell_section_text_view_front_name);
            textViewBackName = itemView.findViewById(R.id.cell_section_text_view_back_name);
            itemView.setOnClickListener(this);
            // The language comes from the default shared preferences under the key in the
            // language_key resource, with "en" as the fallback. "fa" selects the left arrow and
            // every other value selects the right arrow, chosen when the holder is created rather
            // than on each bind.
            String language = PreferenceManager.getDefaultSharedPreferences(itemView.getContext()).getString(itemView.getContext().getResources().getString(R.string.language_key), "en");
            int arrowImage=language.equals("fa")?R.drawable.public_arrow_left:R.drawable.public_arrow_right;
            ImageView imageViewArrow = itemView.findViewById(R.id.cell_section_image_view_arrow);imageViewArrow.setImageResource(arrowImage);
        }

        private void fillCell(EntitySection entitySection) {
            textViewFrontName.setText(entitySection.getSection_front_name());
            textViewBackName.setText(entitySection.getSection_back_name());
        }

        @Override
        public void onClick(View v) {
            // Passes the row's position as currently laid out; with no listener set, the tap is
            // ignored.
            if(onSectionItemClickListener!=null){
                onSectionItemClickListener.onSectionItemClick(v,getLayoutPosition());
            }
        }
    }
}
