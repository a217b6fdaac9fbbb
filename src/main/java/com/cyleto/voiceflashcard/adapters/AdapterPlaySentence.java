/*
 * Shows the sentences of the current section as cards for the active training method, sliding each
 * card up into place as it is bound. The holder constructor copies the section, chapter front
 * name, training method and media player from ActivityHome into adapter fields. onCreateViewHolder
 * loads the four training method names from a string array, and visibleAndGoneItems compares the
 * active method's name against them to decide whether the play icons and the back side are shown.
 * Tapping a sentence text flips the card between its sides, but only in the flash_read_listen
 * method. Tapping a play icon plays that sentence's front or back recording.
 */
package com.cyleto.voiceflashcard.adapters;

import android.animation.ObjectAnimator;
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
import com.cyleto.voiceflashcard.entities.EntitySentence;
import com.cyleto.voiceflashcard.entities.EntityTrainingMethod;
import com.cyleto.voiceflashcard.entities.EntityVoiceFile;
import com.cyleto.voiceflashcard.service.MyFile;
import com.cyleto.voiceflashcard.service.StaticMediaPlayer;
import com.cyleto.voiceflashcard.service.StaticMethods;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdapterPlaySentence extends RecyclerView.Adapter<AdapterPlaySentence.ViewHolderSentence> {
    private List<EntitySentence> sentences = new ArrayList<>();
    private StaticMediaPlayer staticMediaPlayer;
    private ActivityHome activityHome;
    private EntitySection section; //A section from the chapter section list
    private String chapter_front_name;//name of the current chapter in front
    private EntityTrainingMethod entityTrainingMethod;//defines the current training methods
    /**
     * Filled from the entity_training_methods_name array in onCreateViewHolder, in the order
     * auto_read_listen, flash_auto_read_listen, read_listen, flash_read_listen. The array
     * therefore needs at least four entries.
     */
    private String auto_read_listen,flash_auto_read_listen,read_listen,flash_read_listen; //shows the name of available training methods

    public List<EntitySentence> getSentences() {
        return sentences;
    }
    public void setSentences(List<EntitySentence> sentences) {
        this.sentences = sentences;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolderSentence onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_play_sentence, parent, false);
        // Runs in onCreateViewHolder, before any bind, so the names are already set when
        // visibleAndGoneItems first compares against them.
        String[] trainingMethods = view.getContext().getResources().getStringArray(R.array.entity_training_methods_name);
        auto_read_listen=trainingMethods[0];
        flash_auto_read_listen=trainingMethods[1];
        read_listen=trainingMethods[2];
        flash_read_listen=trainingMethods[3];
        return new ViewHolderSentence(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolderSentence holder, final int position) {
        // Visibility is set on every bind, not once per holder, so a recycled holder is reset for
        // the current method. This needs entityTrainingMethod, which the holder constructor has
        // already assigned.
        visibleAndGoneItems(holder);

        holder.fillCell(sentences.get(position));
        // Each card starts (position+1)*500 pixels below its place and slides to 0 over 1000 ms,
        // so later rows start further down. For example, position 0 starts 500 px below and
        // position 2 starts 1500 px below. The slide plays each time a row is bound.
        ObjectAnimator animator = ObjectAnimator.ofFloat(holder.itemView,View.TRANSLATION_Y,(position+1)*500,0);
        animator.setDuration(1000);
        animator.start();
    }

    @Override
    public int getItemCount() {
        return sentences.size();
    }
    /**
     * read_listen shows both sides with their play icons, and auto_read_listen shows both sides
     * without icons. flash_read_listen hides the back side but keeps the icons, and
     * flash_auto_read_listen shows only the front with no icons. A method name matching none of
     * the four leaves the visibility from the layout or the previous bind unchanged.
     */
    private void visibleAndGoneItems(ViewHolderSentence holder) {
        if(this.entityTrainingMethod.getMethodName().equals(read_listen)){
            holder.imageViewBackPlay.setVisibility(View.VISIBLE);
            holder.imageViewFrontPlay.setVisibility(View.VISIBLE);
            holder.viewBack.setVisibility(View.VISIBLE);
            holder.viewFront.setVisibility(View.VISIBLE);
        }
        else if(this.entityTrainingMethod.getMethodName().equals(auto_read_listen)){
            holder.imageViewBackPlay.setVisibility(View.GONE);
            holder.imageViewFrontPlay.setVisibility(View.GONE);
            holder.viewBack.setVisibility(View.VISIBLE);
            holder.viewFront.setVisibility(View.VISIBLE);
        }
        else if(this.entityTrainingMethod.getMethodName().equals(flash_read_listen)){
            holder.imageViewBackPlay.setVisibility(View.VISIBLE);
            holder.imageViewFrontPlay.setVisibility(View.VISIBLE);
            // Hiding viewBack with GONE leaves the front as the visible side until a flip shows
            // the back.
            holder.viewBack.setVisibility(View.GONE);
            holder.viewFront.setVisibility(View.VISIBLE);
        }else if(this.entityTrainingMethod.getMethodName().equals(flash_auto_read_listen)){
            holder.imageViewBackPlay.setVisibility(View.GONE);
            holder.imageViewFrontPlay.setVisibility(View.GONE);
            holder.viewBack.setVisibility(View.GONE);
            holder.viewFront.setVisibility(View.VISIBLE);
        }
    }
    public class ViewHolderSentence extends RecyclerView.ViewHolder implements View.OnClickListener{
        private TextView textViewFrontSentence; //TV to display the text of the sentence in front
        private TextView textViewBackSentence; //TV to show the text of the sentence behind
        private ImageView imageViewFrontPlay; //the speaker on the front
        private ImageView imageViewBackPlay;// speaker in the back
        public View viewFront,viewBack;

        /**
         * Requires an ActivityHome context whose entitySection, entityChapter and
         * entityTrainingMethod are set. Each new holder overwrites the adapter-wide copies of
         * these values.
         */
        private ViewHolderSentence(View holderView) {
            super(holderView);
            if (holderView.getContext() != null) {
                activityHome = (ActivityHome) holderView.getContext();
            }
            section=activityHome.entitySection;
            chapter_front_name=activityHome.entityChapter.getChapter_front_name();
            entityTrainingMethod = activityHome.entityTrainingMethod;
            staticMediaPlayer = StaticMediaPlayer.getInstance();
            textViewFrontSentence = holderView.findViewById(R.id.cell_play_sentence_front_text_view);
            textViewBackSentence = holderView.findViewById(R.id.cell_play_sentence_back_text_view);
            imageViewFrontPlay = holderView.findViewById(R.id.cell_play_sentence_front_image_view);
            imageViewBackPlay = holderView.findViewById(R.id.cell_play_sentence_back_image_view);
            viewFront= holderView.findViewById(R.id.cell_play_sentence_front_constrain_layout);
            viewBack= holderView.findViewById(R.id.cell_play_sentence_back_constrain_layout);
            // The whole cell is registered as well, but a click on it reaches the default branch
            // and does nothing.
            holderView.setOnClickListener(this);
            imageViewFrontPlay.setOnClickListener(this);
            imageViewBackPlay.setOnClickListener(this);
            textViewFrontSentence.setOnClickListener(this);
            textViewBackSentence.setOnClickListener(this);
        }

         private void fillCell(EntitySentence sentence) { // creates a cell content
            textViewFrontSentence.setText(sentence.getFront_sentence());
            textViewBackSentence.setText(sentence.getBack_sentence());
            imageViewFrontPlay.setImageResource(R.drawable.public_play);
            imageViewBackPlay.setImageResource(R.drawable.public_play);
        }

        @Override//handles clicks on the sentence texts and the play icons of each cell
        public void onClick(View view) {
            EntityVoiceFile entityVoiceFile;
            File frontFile;
            File backFile;
            switch (view.getId()){
                case R.id.cell_play_sentence_front_text_view:
                   // Tapping the front text flips from front to back, and tapping the back text
                   // flips back, with a different boolean passed for each direction. In any other
                   // method, text taps are ignored.
                   if (entityTrainingMethod.getMethodName().equals(flash_read_listen))//if the current training method is Flash_Read Listen
                        StaticMethods.getInstance().flipAnimator(viewFront,viewBack,true,null);//do a flip animation on this view to show its reverse
                    break;
                case R.id.cell_play_sentence_back_text_view:
                    if (entityTrainingMethod.getMethodName().equals(flash_read_listen))//if the current training method is Flash_Read Listen
                        StaticMethods.getInstance().flipAnimator(viewBack, viewFront, false, null);//do a flip animation on this view to see its reverse
                    break;
                case R.id.cell_play_sentence_front_image_view://if the front TextView icon is clicked
                    entityVoiceFile=new EntityVoiceFile(sentences.get(this.getAdapterPosition()).getId(),chapter_front_name,section.getSection_front_name());
                    // Index 0 of the returned array is the front recording and index 1 the back,
                    // both identified by the sentence id plus the chapter and section front names.
                    frontFile = MyFile.getInstance().getVoiceFilesForPlay(view.getContext(),entityVoiceFile)[0];//get the file where its voice is presumed to be located
                    //Play the file found with the given address
                    staticMediaPlayer.buttonMediaPlayerClicked(Collections.singletonList(frontFile),true,imageViewFrontPlay, R.drawable.public_pause, R.drawable.public_play,null);
                    break;
                case R.id.cell_play_sentence_back_image_view://if the back TextView icon is clicked
                    entityVoiceFile=new EntityVoiceFile(sentences.get(this.getAdapterPosition()).getId(),chapter_front_name,section.getSection_front_name());
                    backFile= MyFile.getInstance().getVoiceFilesForPlay(view.getContext(),entityVoiceFile)[1];//get the file where its voice is presumed to be located
                    //Play the file found with the given address
                    staticMediaPlayer.buttonMediaPlayerClicked(Collections.singletonList(backFile),true,imageViewBackPlay, R.drawable.public_pause, R.drawable.public_play,null);
                    break;
                default:
                    break;
            }
        }
    }
}
