/*
 * Shows a section's sentences as a horizontal, snapping pager. The two automatic methods play two
 * voice files for each sentence in sequence; the other methods are browsed by hand. The observer
 * keeps only sentences whose two files both exist and puts those files in voicesList, so the shown
 * sentence is voiceCounter / 2. The floating button starts StaticMediaPlayer, and each completed
 * file increments voiceCounter. moveToNewPositionAndPlay then scrolls on an even index and may
 * flip the card on an odd index before it calls playNext.
 */
package com.cyleto.voiceflashcard.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.cyleto.voiceflashcard.R;
import com.cyleto.voiceflashcard.activities.ActivityHome;
import com.cyleto.voiceflashcard.adapters.AdapterPlaySentence;
import com.cyleto.voiceflashcard.database.LiveViewModel;
import com.cyleto.voiceflashcard.entities.EntitySection;
import com.cyleto.voiceflashcard.entities.EntitySentence;
import com.cyleto.voiceflashcard.entities.EntityTrainingMethod;
import com.cyleto.voiceflashcard.entities.EntityVoiceFile;
import com.cyleto.voiceflashcard.service.CustomMediaPlayer;
import com.cyleto.voiceflashcard.service.MyFile;
import com.cyleto.voiceflashcard.service.StaticMediaPlayer;
import com.cyleto.voiceflashcard.service.StaticMethods;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @see Class EntitySentence
 * @see Class EntitySection
 * @see Class EntityTrainingMethod
 * <p>
 * Plays the sentences of a section.
 * "auto_read_listen", "flash_auto_read_listen" play the voice files of the sentences automatically.
 * The other methods are browsed by hand.
 */

public class FragmentPlaySentence extends Fragment implements View.OnClickListener {

    private ActivityHome activityHome;
    private EntitySection section;
    private String chapter_front_name;
    private LiveViewModel liveViewModel;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView recyclerView;
    private AdapterPlaySentence adapterPlaySentence = new AdapterPlaySentence();
    private EntityTrainingMethod trainingMethod;
    /**
     * Shared helper instance, used for toasts, scrolling and flip animations.
     */
    private StaticMethods staticMethods = StaticMethods.getInstance();
    /**
     * Shared media player, also reset by other fragments.
     */
    private StaticMediaPlayer staticMediaPlayer = StaticMediaPlayer.getInstance();

    /*training methods name*/
    private String auto_read_listen;
    /**
     * Each method name comes from the string array in onCreateView and is compared with
     * trainingMethod's name.
     */
    private String read_listen;
    private String flash_auto_read_listen;
    private String flash_read_listen;

    /*voice files of the sentences, two for each sentence*/
    private List<File> voicesList;

    /*index of the voice file being played*/
    private int voiceCounter;

    /*floating button convert state from play to pause*/
    private FloatingActionButton floatingActionButton;


    public FragmentPlaySentence() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_play_sentence, container, false);


        /*identify methods name*/
        String[] strings = view.getContext()
                .getResources().getStringArray(R.array.entity_training_methods_name);
        // The names are read by fixed index: 0 is auto, 1 is flash auto, 2 is manual and 3 is
        // flash manual. The array must keep this order.
        auto_read_listen = strings[0];
        flash_auto_read_listen = strings[1];
        read_listen = strings[2];
        flash_read_listen = strings[3];

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        /*identify activityHome from ActivityHome*/
        if (getActivity() != null) {
            activityHome = (ActivityHome) getActivity();
        }

        trainingMethod = activityHome.entityTrainingMethod;
        // Used with the section name to find each sentence's voice files.
        chapter_front_name = activityHome.entityChapter.getChapter_front_name();
        section = activityHome.entitySection;

        floatingActionButton = activityHome.findViewById(R.id.fragment_play_sentence_floating_action_button);
        floatingActionButton.setOnClickListener(this);
        floatingActionButton.setImageResource(R.drawable.public_play);
        // Hidden until the observer sees an automatic method, so it never shows for the manual
        // methods.
        floatingActionButton.hide();

        recyclerView = activityHome.findViewById(R.id.fragment_play_sentence_recycler_view);
        recyclerView.setHasFixedSize(true);

        // Only the two manual methods let the user swipe; for the automatic methods the user
        // cannot drag, and moving through the list is left to the playback code.
        layoutManager = new LinearLayoutManager(activityHome, RecyclerView.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {

                boolean canScroll = false;

                if (trainingMethod.getMethodName().equals(read_listen) ||
                        trainingMethod.getMethodName().equals(flash_read_listen)) {
                    canScroll = super.canScrollHorizontally();
                }
                return canScroll;
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        // Snaps so that one sentence fills the view after each fling.
        new PagerSnapHelper().attachToRecyclerView(recyclerView);

        /*View Model & Live Object for Every Change*/
        liveViewModel = ViewModelProviders.of(this).get(LiveViewModel.class);

        // The section id selects the sentences; the second argument is passed unchanged.
        liveViewModel.getListLiveDataEntitySentence(section.getId(), 0)
                .observe(this.getViewLifecycleOwner(),
                        entitySentences -> {

                    /*get all sentences for this section*/

                            if (trainingMethod.getMethodName().equals(auto_read_listen) ||
                                    trainingMethod.getMethodName().equals(flash_auto_read_listen)) {

                                /*collect the voice files that are ready*/
                                voicesList = new ArrayList<>();

                                /*create temporary list to remove missed sentences for showing
                                 * with voice counter on recyclerView*/
                                List<EntitySentence> temporaryList = new ArrayList<>();

                                for (EntitySentence element : entitySentences) {

                                    // Describes a sentence's voice files by its id, the chapter
                                    // front name and the section front name.
                                    EntityVoiceFile entityVoiceFile = new EntityVoiceFile(
                                            element.getId(), chapter_front_name, section.getSection_front_name()
                                    );
                                    // Both entries of the returned array are checked below.
                                    File[] voiceFileForPlay = MyFile.getInstance()
                                            .getVoiceFilesForPlay(activityHome, entityVoiceFile);

                                    /*check both voice files exist*/
                                    if (MyFile.getInstance().isFileOnStorage(voiceFileForPlay[0]) &&
                                            MyFile.getInstance().isFileOnStorage(voiceFileForPlay[1])) {

                                        // Both files are added in order, so sentence k's files sit
                                        // at indexes 2k and 2k+1. With sentences A, B and C where
                                        // B lacks a file, the list is A0, A1, C0, C1, and
                                        // temporaryList is A, C.
                                        voicesList.addAll(Arrays.asList(voiceFileForPlay));
                                        temporaryList.add(element);
                                    }
                                }
                                // The adapter gets only the kept sentences, so adapter position
                                // equals voiceCounter / 2.
                                adapterPlaySentence.setSentences(temporaryList);
                                // The play button is shown only here.
                                floatingActionButton.show();

                                /*start from the first voice*/
                                voiceCounter = 0;

                            } else {
                                // Manual methods show every sentence and leave voicesList unset.
                                adapterPlaySentence.setSentences(entitySentences);
                            }
                        }
                );

        // The adapter is attached after the observer is registered; the observer fills it when
        // data arrives.
        recyclerView.setAdapter(adapterPlaySentence);

        initToolbar();
    }

    private void initToolbar() {

        activityHome.fillToolbarBack(trainingMethod.getMethodName(),
                "",
                null, trainingMethod.getImage(), 0, "", null);

        activityHome.imageViewToolbar.setColorFilter(Color.WHITE);
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();

        switch (id) {
            case R.id.fragment_play_sentence_floating_action_button:

                // With no playable files, a warning toast appears and playback does not start.
                if (voicesList.size() == 0) {

                    staticMethods.toast(activityHome, activityHome.getString(R.string.fragment_play_sentence_list_empty),
                            activityHome.getString(R.string.fragment_play_sentence_add_sentences_first),
                            R.drawable.public_warning);
                    return;
                }

                /*If All sentences are completed, user start from beginning*/
                if (voiceCounter + 1 > voicesList.size()) {

                    // The counter has run past the last index (for example counter 4 with 4 files
                    // gives 5 > 4), so it goes back to 0, every row is rebound and the list jumps
                    // to the first sentence.
                    voiceCounter = 0;
                   adapterPlaySentence.notifyDataSetChanged();
                    recyclerView.scrollToPosition(0);
                }

                // Passes the whole file list to the shared player along with the pause and play
                // icons for the button. The listener runs after each file finishes.
                staticMediaPlayer.buttonMediaPlayerClicked(voicesList, true,
                        floatingActionButton, R.drawable.public_pause,
                        R.drawable.public_play,
                        new CustomMediaPlayer.MediaPlayerListenerAdapter() {
                            @Override
                            public void mediaCompleted() {
                                super.mediaCompleted();
                                // The counter moves on before the next position is worked out.
                                voiceCounter++;
                                moveToNewPositionAndPlay();
                            }
                        });
                break;
        }
    }

    private void moveToNewPositionAndPlay() {

        // For example, counter 5 gives position 2, and 5 is odd, so this is the second file of the
        // third sentence.
        int newPosition = voiceCounter / 2;

        // This may be null when the row is not currently laid out.
        AdapterPlaySentence.ViewHolderSentence viewHolderSentence = (AdapterPlaySentence.ViewHolderSentence)
                recyclerView.findViewHolderForLayoutPosition(newPosition);

        // An even index is the first file of a new sentence: the list scrolls first, and playNext
        // runs when the animation ends so the sound starts once the card is in view.
        if (voiceCounter % 2 == 0) {

            /*move (animator) recyclerView to new position and then play the next file.
             * Every sentence has two voice files, at even and odd index respectively*/
            staticMethods.scrollToNewPosition(newPosition, recyclerView, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    staticMediaPlayer.playNext(floatingActionButton);
                }
            });

        } else if (voiceCounter % 2 == 1) {

            // Only the flash auto method flips the card from front to back before the second file;
            // the plain auto method plays it at once.
            if (trainingMethod.getMethodName().equals(flash_auto_read_listen)) {

                if (viewHolderSentence != null) {
                    staticMethods.flipAnimator(viewHolderSentence.viewFront, viewHolderSentence.viewBack, true, new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);

                            staticMediaPlayer.playNext(floatingActionButton);
                        }
                    });
                }

            } else {

                staticMediaPlayer.playNext(floatingActionButton);

            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Pauses a playing player when the fragment stops; the full reset is left to onDestroy.
        if (staticMediaPlayer.mediaPlayer != null) {
            if (staticMediaPlayer.mediaPlayer.isPlaying()) {
                staticMediaPlayer.mediaPlayer.pause();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clears the white tint set in initToolbar.
        activityHome.imageViewToolbar.setColorFilter(null);

        /*stop and reset the media player*/
        staticMediaPlayer.resetMediaPlayer();

        // Puts back the section's toolbar for the screen underneath.
        activityHome.fillToolbarBack(section.getSection_front_name(),
                section.getSection_back_name(),
                null, R.drawable.public_assignment, 0, "", null);
    }
}
