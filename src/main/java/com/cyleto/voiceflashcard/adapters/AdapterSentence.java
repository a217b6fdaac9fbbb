/*
 * Shows a list of EntitySentence rows in a RecyclerView, with each cell inflated from
 * cell_sentence and showing the front sentence and the back sentence in two text views. The whole
 * list is replaced through setEntitySentences, which redraws every row. A tap on any cell is
 * passed, with its layout position, to the listener the caller registered, if one is set.
 */
package com.cyleto.voiceflashcard.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyleto.voiceflashcard.R;
import com.cyleto.voiceflashcard.entities.EntitySentence;

import java.util.ArrayList;
import java.util.List;

public class AdapterSentence extends RecyclerView.Adapter<AdapterSentence.ViewHolderSentence> {

    private List<EntitySentence> entitySentences = new ArrayList<>();

    public List<EntitySentence> getEntitySentences() {
        return entitySentences;
    }

    /**
     * Keeps the given list object itself, so later changes the caller makes to that list show on
     * screen only after another notify call.
     */
    public void setEntitySentences(List<EntitySentence> entitySentences) {
        this.entitySentences = entitySentences;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolderSentence onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_sentence, parent, false);
        return new ViewHolderSentence(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderSentence holder, int position) {
        holder.fillCell(entitySentences.get(position));
    }

    @Override
    public int getItemCount() {
        return entitySentences.size();
    }

    public class ViewHolderSentence extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView textViewFrontName;
        private TextView textViewBackName;

        private ViewHolderSentence(@NonNull View itemView) {
            super(itemView);

            textViewFrontName = itemView.findViewById(R.id.cell_sentence_text_view_front_name);
            textViewBackName = itemView.findViewById(R.id.cell_sentence_text_view_back_name);
            // The holder is its own click listener, and onClick reports getLayoutPosition. That is
            // the row's position as currently laid out, which can lag behind the adapter position
            // while updates are pending.
            itemView.setOnClickListener(this);
        }

        private void fillCell(EntitySentence entitySentence) {
            textViewFrontName.setText(entitySentence.getFront_sentence());
            textViewBackName.setText(entitySentence.getBack_sentence());
        }

        @Override
        public void onClick(View v) {
            // Clicks are ignored until setOnSentenceItemClickListener supplies a listener, and
            // again after it is given null.
            if (onSentenceItemClickListener != null) {
                onSentenceItemClickListener.onSentenceItemClick(v, getLayoutPosition());
            }
        }
    }

    public interface OnSentenceItemClickListener {
        void onSentenceItemClick(View view, int position);
    }

    private OnSentenceItemClickListener onSentenceItemClickListener;

    public void setOnSentenceItemClickListener(OnSentenceItemClickListener onSentenceItemClickListener) {
        this.onSentenceItemClickListener = onSentenceItemClickListener;
    }
}
