/*
 * Lists the sentences of the section stored in activityHome.entitySection, with the toolbar
 * showing the current training method. onActivityCreated needs the previous screen to have set
 * activityHome.entitySection and entityTrainingMethod. When the fragment is destroyed it puts back
 * the section toolbar, resets the shared media player, writes the adapter's sentences to the
 * database and then restarts PlayerService.
 */
package com.cyleto.voiceflashcard.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyleto.voiceflashcard.R;
import com.cyleto.voiceflashcard.activities.ActivityHome;
import com.cyleto.voiceflashcard.adapters.AdapterManageSentence;
import com.cyleto.voiceflashcard.appwidget.PlayerService;
import com.cyleto.voiceflashcard.database.LiveViewModel;
import com.cyleto.voiceflashcard.entities.EntitySection;
import com.cyleto.voiceflashcard.entities.EntitySentence;
import com.cyleto.voiceflashcard.entities.EntityTrainingMethod;
import com.cyleto.voiceflashcard.service.ApplicationStart;
import com.cyleto.voiceflashcard.service.StaticMediaPlayer;

import java.util.List;

/**
 * @see Class EntitySection
 * @see Class EntitySentence
 * */

public class FragmentManageSentence extends Fragment {


    /**
     * Host activity; it supplies the section, the training method, the toolbar and the service
     * calls.
     */
    private ActivityHome activityHome;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView recyclerView;
    private AdapterManageSentence adapterManageSentence = new AdapterManageSentence();
    /**
     * Read once at creation and used again in onDestroy to restore the section's toolbar.
     */
    private EntitySection section;
    private LiveViewModel liveViewModel;
    /**
     * Gives the toolbar its title and icon.
     */
    private EntityTrainingMethod trainingMethod;

    public FragmentManageSentence() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_manage_sentence, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getActivity() != null) {
            activityHome = (ActivityHome) getActivity();
        }

        section = activityHome.entitySection;
        trainingMethod = activityHome.entityTrainingMethod;

        /*View Model & Live Object for Every Change*/
        liveViewModel = ViewModelProviders.of(this).get(LiveViewModel.class);
        // Sentences are filtered by the section's id, and each emission replaces the adapter's
        // list.
        liveViewModel.getListLiveDataEntitySentence(section.getId()).observe(getViewLifecycleOwner(), new Observer<List<EntitySentence>>() {
            @Override
            public void onChanged(final List<EntitySentence> entitySentences) {

                adapterManageSentence.setSentences(entitySentences);
            }
        });
        // The list view is found through the activity, not through the fragment's own view.
        recyclerView = activityHome.findViewById(R.id.fragment_manage_sentence_recycler_view);
        recyclerView.setHasFixedSize(true);
        // A vertical list that is not reversed.
        layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapterManageSentence);

        // Runs after the list is set up, because the toolbar needs trainingMethod, which is
        // already read.
        initToolbar();

    }

    private void initToolbar(){

        // The title is the method name, the subtitle is empty and the icon is the method's image.
        activityHome.fillToolbarBack(trainingMethod.getMethodName(),
                "",
                null, trainingMethod.getImage(), 0, "", null);

        // A white tint on the toolbar image; onDestroy clears it so the next screen's icon is not
        // tinted.
        activityHome.imageViewToolbar.setColorFilter(Color.WHITE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clears the tint set in initToolbar.
        activityHome.imageViewToolbar.setColorFilter(null);

        // Puts back the section's front and back names and the assignment icon.
        activityHome.fillToolbarBack(section.getSection_front_name(),
                section.getSection_back_name(),
                null, R.drawable.public_assignment, 0, "", null);

        /*no media player should stay active*/
        StaticMediaPlayer.getInstance().resetMediaPlayer();

        /*save the sentences shown in the list*/
        List<EntitySentence> sentences = adapterManageSentence.getSentences();
        // Writes the adapter's current list back in one DAO call, before the service restart
        // below.
        ApplicationStart.db.daoPattern().updateSentences(sentences);

        /*Restart Player Service*/
        Intent intentCardService = new Intent(getContext(), PlayerService.class);
        // Stops PlayerService, then starts it with the "start" action, so it runs again after the
        // sentences are saved.
        activityHome.stopService(intentCardService);
        intentCardService.setAction("start");
        activityHome.startService(intentCardService);
    }
}
