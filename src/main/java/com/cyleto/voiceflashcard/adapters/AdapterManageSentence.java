/*
 * Lists the sentences of the chapter and section currently open in ActivityHome, so the user can
 * mark each one as known and play its front or back voice. Each holder, when created, copies the
 * section, the chapter front name and the shared media player into adapter fields, so those values
 * reflect ActivityHome as it was at the last holder creation. Binding sets the texts, resets both
 * play icons and sets the checkbox from the sentence's do_you_know flag. Toggling the checkbox
 * writes 1 or 0 back into that same sentence object in the list, so the caller can read the user's
 * choices through getSentences.
 */
package com.cyleto.voiceflashcard.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyleto.voiceflashcard.R;
import com.cyleto.voiceflashcard.activities.ActivityHome;
import com.cyleto.voiceflashcard.entities.EntitySection;
import com.cyleto.voiceflashcard.entities.EntitySentence;
import com.cyleto.voiceflashcard.entities.EntityVoiceFile;
import com.cyleto.voiceflashcard.service.MyFile;
import com.cyleto.voiceflashcard.service.StaticMediaPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdapterManageSentence extends RecyclerView.Adapter<AdapterManageSentence.ViewHolderManageSentence> {
    private List<EntitySentence> sentences=new ArrayList<>();
    private StaticMediaPlayer staticMediaPlayer;
    private ActivityHome activityHome;
    private EntitySection section; // a section from the list of sections of the current chapter
    private String chapter_front_name;// the name of the current chapter in front
    /**
     * Returns the adapter's own list reference; its sentence objects carry the do_you_know values
     * changed through the checkboxes.
     */
    public List<EntitySentence> getSentences() {
        return sentences;
    }

    public void setSentences(List<EntitySentence> sentences) {
        this.sentences = sentences;
        notifyDataSetChanged();
    }
    @NonNull
    @Override
    public ViewHolderManageSentence onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_manage_sentence,parent,false);
        return new ViewHolderManageSentence(view);
    }
    @Override
    public void onBindViewHolder(@NonNull ViewHolderManageSentence holder, int position) {
        EntitySentence sentence = sentences.get(position);
        holder.fillCell(sentence);
    }
    @Override
    public int getItemCount() {
        return sentences.size();
    }
    public class ViewHolderManageSentence extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
        private TextView textViewFrontSentence;
        private TextView textViewBackSentence;
        private ImageView imageViewFrontPlay;
        private ImageView imageViewBackPlay;
        private CheckBox checkBox;
        /**
         * The view's context must be an ActivityHome, or the cast throws. That activity's
         * entitySection and entityChapter must be set before the first row is created, because
         * both are dereferenced here.
         */
        ViewHolderManageSentence(@NonNull View holderView) {
            super(holderView);
            if (holderView.getContext() != null) {
                activityHome = (ActivityHome) holderView.getContext();
            }
            section=activityHome.entitySection;
            chapter_front_name=activityHome.entityChapter.getChapter_front_name();
            staticMediaPlayer = StaticMediaPlayer.getInstance();
            textViewFrontSentence = holderView.findViewById(R.id.cell_manage_sentence_text_view_front_name);
            textViewBackSentence = holderView.findViewById(R.id.cell_manage_sentence_text_view_back_name);
            imageViewFrontPlay = holderView.findViewById(R.id.cell_manage_sentence_image_view_front_name);
            imageViewBackPlay = holderView.findViewById(R.id.cell_manage_sentence_image_view_back_name);
            checkBox = holderView.findViewById(R.id.cell_manage_sentence_check_box);//A variable to keep a permanent reference to CheckBox
            checkBox.setOnCheckedChangeListener(this);
            imageViewFrontPlay.setOnClickListener(this);
            imageViewBackPlay.setOnClickListener(this);
        }
        private void fillCell(EntitySentence sentence) { // creates a cell content
            // The play icons are reset on every bind because a recycled holder may still show the
            // pause icon it was given while playing for another row.
            imageViewFrontPlay.setImageResource(R.drawable.public_play);
            imageViewFrontPlay.setBackgroundResource(R.drawable.public_shape_circle);
            imageViewBackPlay.setImageResource(R.drawable.public_play);
            imageViewBackPlay.setBackgroundResource(R.drawable.public_shape_circle);
            textViewFrontSentence.setText(sentence.getFront_sentence());
            textViewBackSentence.setText(sentence.getBack_sentence());
            // A flag of 1 checks the box and any other value unchecks it.
            if (sentence.getDo_you_know()==1)//This section ensures that when scrolling up and down the screen
                //The recycler does not check any cell! Do not remove these lines! When checking the checkbox of a cell,
                //Based on the Binding function, current cells that are more than 10 steps below are also checked.
                //To avoid this, the state of checking the checkbox must be specified for each cell.
                checkBox.setChecked(true);
            else
                checkBox.setChecked(false);
        }
        @Override//marks the cell's sentence as known or unknown when its checkBox changes
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // getAdapterPosition maps this holder back to the sentence it currently shows, so the
            // flag lands on the right list entry: checked stores 1 and unchecked stores 0.
            if (isChecked){
                sentences.get(this.getAdapterPosition()).setDo_you_know(1);
            }else{
                sentences.get(this.getAdapterPosition()).setDo_you_know(0);
            }
        }
        @Override
        public void onClick(View view) {
            EntityVoiceFile entityVoiceFile;
            switch (view.getId()){
                case R.id.cell_manage_sentence_image_view_front_name:
                    // A voice file is identified by the sentence id together with the chapter and
                    // section front names. getVoiceFilesForPlay returns an array whose element 0
                    // is used for the front play icon and element 1 for the back one.
                    entityVoiceFile = new EntityVoiceFile(sentences.get(this.getAdapterPosition()).getId(),chapter_front_name,section.getSection_front_name());
                    File frontFile = MyFile.getInstance().getVoiceFilesForPlay(view.getContext(),entityVoiceFile)[0];
                    // Plays only the front file and passes the tapped icon together with the pause
                    // and play drawables.
                    staticMediaPlayer.buttonMediaPlayerClicked(Collections.singletonList(frontFile),true,imageViewFrontPlay, R.drawable.public_pause, R.drawable.public_play,null);
                    break;
                case R.id.cell_manage_sentence_image_view_back_name:
                    entityVoiceFile = new EntityVoiceFile(sentences.get(this.getAdapterPosition()).getId(),chapter_front_name,section.getSection_front_name());
                    File backFile = MyFile.getInstance().getVoiceFilesForPlay(view.getContext(),entityVoiceFile)[1];
                    staticMediaPlayer.buttonMediaPlayerClicked(Collections.singletonList(backFile),true,imageViewBackPlay, R.drawable.public_pause, R.drawable.public_play,null);
                    break;
                default:
                    break;
            }
        }
    }
}
