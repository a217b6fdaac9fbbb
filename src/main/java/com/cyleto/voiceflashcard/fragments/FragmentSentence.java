/*
 * Shows the sentences of the section in activityHome.entitySection, under the chapter in
 * activityHome.entityChapter, and keeps them current through a LiveData observer keyed by the
 * section id. Swipe buttons open a sentence for editing or delete it; a deletion also removes the
 * sentence's two voice files and then calls resetAndRunService. The toolbar shows the section with
 * a start action whose click reaches onClick, which also handles the add button and adds the
 * training or add-sentence screen on top of this one. On destroy the toolbar is filled again with
 * the chapter's content for the section list that lies beneath.
 */
package com.cyleto.voiceflashcard.fragments;

import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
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

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.cyleto.voiceflashcard.R;
import com.cyleto.voiceflashcard.activities.ActivityHome;
import com.cyleto.voiceflashcard.adapters.AdapterSentence;
import com.cyleto.voiceflashcard.database.LiveViewModel;
import com.cyleto.voiceflashcard.entities.EntityChapter;
import com.cyleto.voiceflashcard.entities.EntitySection;
import com.cyleto.voiceflashcard.entities.EntitySentence;
import com.cyleto.voiceflashcard.entities.EntityVoiceFile;
import com.cyleto.voiceflashcard.service.ApplicationStart;
import com.cyleto.voiceflashcard.service.MyFile;
import com.cyleto.voiceflashcard.service.MySwipeHelper;
import com.cyleto.voiceflashcard.service.StaticMethods;

import java.io.File;
import java.util.List;

public class FragmentSentence extends Fragment implements View.OnClickListener {
    private ActivityHome activityHome;
    private AdapterSentence adapterSentence = new AdapterSentence();
    /**
     * Layout position of the last swiped row, shared by the swipe buttons and onClick; -1 until a
     * row is swiped.
     */
    private int swipePosition = -1;
    private EntityChapter chapter;
    private EntitySection section;
    private RecyclerView recyclerView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sentence, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() != null) activityHome = (ActivityHome) getActivity();
        // Both are read once from the activity; section must be the one stored just before this
        // fragment was added, since its id filters the sentence list.
        chapter = activityHome.entityChapter;
        section = activityHome.entitySection;
        LiveViewModel liveViewModel = ViewModelProviders.of(this).get(LiveViewModel.class);
        // Tied to the view's lifecycle, so each emission replaces the adapter list only while the
        // view exists.
        liveViewModel.getListLiveDataEntitySentence(section.getId()).observe(getViewLifecycleOwner(), new Observer<List<EntitySentence>>() {
            @Override
            public void onChanged(List<EntitySentence> entitySentences) {
                adapterSentence.setEntitySentences(entitySentences);
            }
        });
        recyclerView = activityHome.findViewById(R.id.fragment_sentence_recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(activityHome));
        recyclerView.setAdapter(adapterSentence);
        initToolbar();
        // Each row gets delete then edit buttons, and building them stores the row's position in
        // swipePosition for the click handlers below.
        new MySwipeHelper(recyclerView) {
            @Override
            public void instantiateMyButton(final RecyclerView.ViewHolder viewHolder,
                                            List<MyButton> buffer) {
                swipePosition = viewHolder.getLayoutPosition();
                // A ViewHolder without a layout position reports -1 and gets no buttons.
                if (swipePosition < 0) return;

                buffer.add(new MyButton(getContext(),
                        activityHome.getString(R.string.swipe_delete), R.drawable.swipe_delete, 50, Color.RED,
                        new MyButtonClickListener() {
                            @Override
                            public void onClick() {
                                // The row is redrawn before asking, whether or not the deletion is
                                // then confirmed.
                                adapterSentence.notifyItemChanged(swipePosition);
                                StaticMethods.getInstance().dialog(activityHome, activityHome.getString(R.string.dialog_attention),
                                        activityHome.getString(R.string.dialog_attention_for_delete_sentence),
                                        activityHome.getString(R.string.permission_yes),
                                        activityHome.getString(R.string.public_cancel),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                //remove from db
                                                EntitySentence swiped = adapterSentence.getEntitySentences().get(swipePosition);
                                                // The sentence is matched by section id and front
                                                // text, and among those by the swiped row's id, so
                                                // a shared front text deletes only the swiped one.
                                                List<EntitySentence> sentences = ApplicationStart.db.daoPattern().findSentencesWithSectionIdAndFrontSentence(section.getId(), swiped.getFront_sentence());
                                                // If the swiped sentence is no longer among the
                                                // section's rows with that front text, nothing is
                                                // deleted and no message is shown.
                                                if (sentences == null || !sentences.contains(swiped)) return;
                                                EntitySentence entitySentence = sentences.get(sentences.indexOf(swiped));
                                                ApplicationStart.db.daoPattern().deleteSentences(entitySentence);
                                                StaticMethods.getInstance().snackBar(recyclerView, activityHome.getString(R.string.dialog_data_was_deleted), R.drawable.public_done, null);
                                                //delete voice file
                                                EntityVoiceFile entityVoiceFile = new EntityVoiceFile(entitySentence.getId(), chapter.getChapter_front_name(), section.getSection_front_name());
                                                File[] voiceFilesForPlay = MyFile.getInstance().getVoiceFilesForPlay(activityHome, entityVoiceFile);
                                                // Indexes 0 and 1 are used, so getVoiceFilesForPlay
                                                // must return at least two files; File.delete
                                                // returns false rather than throwing when a file is
                                                // absent, so a sentence without a recording still
                                                // finishes here.
                                                voiceFilesForPlay[0].delete();
                                                voiceFilesForPlay[1].delete();
                                                //----to change in service
                                                StaticMethods.getInstance().resetAndRunService(activityHome);
                                            }
                                        }).show();
                            }
                        }));

                buffer.add(new MyButton(getContext(),
                        activityHome.getString(R.string.swipe_edit), R.drawable.swipe_edit, 50, Color.BLUE,
                        new MyButtonClickListener() {
                            @Override
                            public void onClick() {
                                // The row is redrawn first; the stored sentence then becomes
                                // activityHome.entitySentence, which the add-sentence screen is
                                // opened with.
                                adapterSentence.notifyItemChanged(swipePosition);
                                EntitySentence swiped = adapterSentence.getEntitySentences().get(swipePosition);
                                // The sentence is re-read from the database rather than taken from
                                // the adapter, picked by the swiped row's id. Nothing opens when no
                                // row matches.
                                List<EntitySentence> sentences = ApplicationStart.db.daoPattern().findSentencesWithSectionIdAndFrontSentence(section.getId(), swiped.getFront_sentence());
                                if (sentences == null || !sentences.contains(swiped)) return;
                                activityHome.entitySentence = sentences.get(sentences.indexOf(swiped));
                                goToAddSentenceFragment();
                            }
                        }));
            }
        };
        FloatingActionButton floatingActionButton = activityHome.findViewById(R.id.fragment_sentence_floating_action_button);
        floatingActionButton.setOnClickListener(this);
        floatingActionButton.setImageResource(R.drawable.public_add);
        TypedValue typedValue = new TypedValue();
        // The add button is tinted with the theme's colorButtonNormal, falling back to 0, fully
        // transparent, when unset; the TypedArray is recycled right after reading.
        TypedArray typedArray = activityHome.obtainStyledAttributes(typedValue.data, new int[] {R.attr.colorButtonNormal});
        int color = typedArray.getColor(0, 0);
        typedArray.recycle();
        floatingActionButton.setBackgroundTintList(ColorStateList.valueOf(color));
    }

    private void initToolbar() {
        // No flip here: the section list flipped to the back toolbar and only flips back when it
        // is destroyed, so this just refills it with the section's names, a drawable and the start
        // text, and makes this fragment the activity's click listener so the action reaches
        // onClick.
        activityHome.fillToolbarBack(section.getSection_front_name(), section.getSection_back_name(),
                null, R.drawable.public_assignment, 0, getString(R.string.public_start), this);
        activityHome.onClickListener = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Restores the chapter's names and image, as FragmentSection's initToolbar shows them,
        // because that list is still underneath when this screen is removed.
        Bitmap bitmapImage = chapter.getBitmapImage(activityHome);
        activityHome.fillToolbarBack(chapter.getChapter_front_name(), chapter.getChapter_back_name(), bitmapImage,
                0, 0, "", null);
    }

    @Override
    public void onClick(View view) {
        // Any click first redraws the last swiped row; ids other than the two cases below do
        // nothing further.
        if (swipePosition != -1) adapterSentence.notifyItemChanged(swipePosition);
        switch (view.getId()) {
            case R.id.fragment_sentence_floating_action_button :
                // A new sentence carries only this section's id before the editor opens.
                activityHome.entitySentence = new EntitySentence();
                activityHome.entitySentence.setSection_id(section.getId());
                goToAddSentenceFragment();
                break;
            /*---for open FragmentTrainingMethod---*/
            case R.id.cell_toolbar_text_view_action :
                // The training screen is added over this one with a back-stack entry, so Back
                // returns to this sentence list.
                activityHome.fragmentTransaction = activityHome.fragmentManager.beginTransaction();
                FragmentTrainingMethod fragmentTrainingMethod = new FragmentTrainingMethod();
                activityHome.fragmentTransaction.add(R.id.activity_home_frame_layout, fragmentTrainingMethod);
                activityHome.fragmentTransaction.addToBackStack(null);
                activityHome.fragmentTransaction.commit();
                break;
        }
    }

    /**
     * activityHome.entitySentence must be set before this runs; both the add button and the edit
     * button do so.
     */
    private void goToAddSentenceFragment() {
        activityHome.fragmentTransaction = activityHome.fragmentManager.beginTransaction();
        FragmentAddSentence fragmentAddSentence = new FragmentAddSentence();
        activityHome.fragmentTransaction.add(R.id.activity_home_frame_layout, fragmentAddSentence);
        activityHome.fragmentTransaction.addToBackStack(null);
        activityHome.fragmentTransaction.commit();
    }

}
