/*
 * Shows chapters as a clickable list. setEntityChapters replaces the backing list and redraws
 * every row. onBindViewHolder hands the chapter at each position to its holder's fillCell, and a
 * tap goes to the registered listener with the row's layout position. Each row shows the chapter's
 * front and back names and a bitmap the chapter entity supplies. An arrow on the row points left
 * or right depending on the stored language preference.
 */
package com.cyleto.voiceflashcard.adapters;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyleto.voiceflashcard.R;
import com.cyleto.voiceflashcard.entities.EntityChapter;

import java.util.ArrayList;
import java.util.List;

public class AdapterChapter extends RecyclerView.Adapter<AdapterChapter.ViewHolderChapter> {
    private List<EntityChapter> entityChapters=new ArrayList<>();
    private OnChapterItemClickListener onChapterItemClickListener;
    /**
     * Returns the adapter's own list rather than a copy, so a caller that changes it must also
     * call setEntityChapters or a notify method before the rows show the change.
     */
    public List<EntityChapter> getEntityChapters() {
        return entityChapters;
    }
    public void setEntityChapters(List<EntityChapter> entityChapters) {
        this.entityChapters = entityChapters;
        //the entityChapters must be set first and then notifyDataSetChanged must be performed.
        notifyDataSetChanged();
    }
    //users must define an interface of this type to be alerted of the selection of each item
    public interface OnChapterItemClickListener{
        void onChapterItemClick(View view, int position);
    }
    //after defining the OnChapterItemClickListener interface, keep a variable of this type and define a setter for it
    public void setOnChapterItemClickListener(OnChapterItemClickListener onChapterItemClickListener) {
        this.onChapterItemClickListener = onChapterItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolderChapter onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_chapter,parent,false);
        return new ViewHolderChapter(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderChapter holder, int position) {
        EntityChapter entityChapter=entityChapters.get(position);
        holder.fillCell(entityChapter);
    }

    @Override
    public int getItemCount() {
        // The row count follows the list size, so an empty list shows no rows.
        return entityChapters.size();
    }

    public class ViewHolderChapter extends RecyclerView.ViewHolder implements View.OnClickListener{
        private TextView textViewFrontName; //reference to the forward name TextView
        private TextView textViewBackName; //reference to the backward name Textview
        private ImageView imageView; //reference cover image view
        ViewHolderChapter(@NonNull View itemView) {
            super(itemView);
            textViewFrontName = itemView.findViewById(R.id.cell_chapter_text_view_front_name);
            textViewBackName = itemView.findViewById(R.id.cell_chapter_text_view_back_name);
            imageView = itemView.findViewById(R.id.cell_chapter_image_view);
            itemView.setOnClickListener(this);

            // Reads the language under the key held in the language_key string resource and falls
            // back to "en" when nothing is stored. Only "fa" picks the left-pointing arrow; any
            // other value picks the right one. The choice is made once per holder, not on each
            // bind.
            String language = PreferenceManager.getDefaultSharedPreferences(itemView.getContext()).getString(itemView.getContext().getResources().getString(R.string.language_key), "en");
            int arrowImage=language.equals("fa")?R.drawable.public_arrow_left:R.drawable.public_arrow_right;
            ImageView imageViewArrow = itemView.findViewById(R.id.cell_chapter_image_view_arrow);imageViewArrow.setImageResource(arrowImage);

        }
        void fillCell(EntityChapter entityChapter) {
            textViewFrontName.setText(entityChapter.getChapter_front_name());
            textViewBackName.setText(entityChapter.getChapter_back_name());
            try {
                // getBitmapImage may throw, and any exception ends the method. The names were
                // already set above, so on failure the row still shows its text and the image view
                // is left untouched.
                Bitmap bitmap = entityChapter.getBitmapImage(itemView.getContext());
                imageView.setImageBitmap(bitmap);
            }catch (Exception exception){
                return;}
        }
        @Override
        public void onClick(View v) {
            // With no listener registered a tap does nothing. getLayoutPosition gives the row's
            // position as currently laid out.
            if(onChapterItemClickListener!=null){
                onChapterItemClickListener.onChapterItemClick(v,getLayoutPosition());
            }
        }
    }
}
