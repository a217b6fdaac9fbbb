/*
 * Lists the sections of the chapter held in activityHome.entityChapter, keeps the list in step
 * with the database through a LiveData observer, and lets the user open, add, edit or delete a
 * section. Before the list is built, a deletion stored in shared preferences is carried out and
 * the key is removed. Swiping a row sets swipePosition, which the delete and edit buttons and a
 * later row tap read back. Navigation hands the chosen or new EntitySection to the next fragment
 * through activityHome.entitySection and adds that fragment on top of this one with a back-stack
 * entry. initToolbar flips to the back toolbar and onDestroy flips it back, so the two calls stay
 * paired.
 */
package com.cyleto.voiceflashcard.fragments;

import android.content.DialogInterface;
import android.content.SharedPreferences;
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
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.cyleto.voiceflashcard.R;
import com.cyleto.voiceflashcard.activities.ActivityHome;
import com.cyleto.voiceflashcard.adapters.AdapterSection;
import com.cyleto.voiceflashcard.database.LiveViewModel;
import com.cyleto.voiceflashcard.entities.EntityChapter;
import com.cyleto.voiceflashcard.entities.EntitySection;
import com.cyleto.voiceflashcard.service.ApplicationStart;
import com.cyleto.voiceflashcard.service.MySwipeHelper;
import com.cyleto.voiceflashcard.service.StaticMethods;

import java.util.List;

public class FragmentSection extends Fragment implements AdapterSection.OnSectionItemClickListener, View.OnClickListener {
    private ActivityHome activityHome;
    /**
     * Created with the fragment, so the LiveData observer, the RecyclerView and the swipe buttons
     * all work on one adapter and one list.
     */
    private AdapterSection adapterSection = new AdapterSection();
    /**
     * Layout position of the most recently swiped row, shared by both swipe buttons and
     * onSectionItemClick; -1 means no row has been swiped yet.
     */
    private int swipePosition = -1;
    private EntityChapter chapter;
    private LiveViewModel liveViewModel;
    private RecyclerView recyclerView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_section, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() != null) activityHome = (ActivityHome) getActivity();
        // a pending deletion is stored as "chapterFrontName---chapterId---sectionFrontName"
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activityHome);
        String delete_section = sharedPreferences.getString(getResources().getString(R.string.delete_section_key), "---");
        if (!delete_section.equals("---")) {
            // For example "Verbs---7---Past tense" splits into three parts, while "Verbs---7---"
            // gives only two, because split drops trailing empty strings, and is then skipped.
            String[] split = delete_section.split("---");
            if (split.length == 3) {
                // The query takes the chapter id first, although it is stored second. A
                // non-numeric middle part throws NumberFormatException. The first match is used;
                // a section that no longer exists leaves nothing to delete.
                List<EntitySection> sections = ApplicationStart.db.daoPattern().findSectionWithFrontNameAndChapterId(Integer.parseInt(split[1]), split[2]);
                if (sections.size() != 0) {
                    EntitySection entitySection = sections.get(0);
                    // Null is passed as the view because the RecyclerView field is only assigned
                    // further down in this method.
                    StaticMethods.getInstance().deleteSection(activityHome, entitySection, split[0], null);
                }
            }
            //delete
            SharedPreferences.Editor edit = sharedPreferences.edit();
            // The key is removed whether or not the value had three parts or a section was found,
            // so a stored deletion is tried only once.
            edit.remove(getResources().getString(R.string.delete_section_key)).apply();
        }
        // Read from the activity rather than from fragment arguments; it must be non-null here,
        // since its id and names are used below and in every handler.
        chapter = activityHome.entityChapter;
        // Scoped to this fragment, so the view model lives as long as the fragment and is not
        // shared with the activity.
        liveViewModel = ViewModelProviders.of(this).get(LiveViewModel.class);
        // Observed with the view's lifecycle owner, so updates stop when the view is destroyed;
        // each emission replaces the adapter's whole list.
        liveViewModel.getListLiveDataEntitySection(chapter.getId()).observe(getViewLifecycleOwner(), new Observer<List<EntitySection>>() {
            @Override
            public void onChanged(List<EntitySection> entitySections) {
                adapterSection.setEntitySections(entitySections);
            }
        });
        recyclerView = getActivity().findViewById(R.id.fragment_section_recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapterSection);
        adapterSection.setOnSectionItemClickListener(this);
        initToolbar();
        // The helper attaches to the RecyclerView in its constructor; instantiateMyButton receives
        // a row's ViewHolder and fills buffer with that row's buttons, here delete first, then
        // edit.
        new MySwipeHelper(recyclerView) {
            @Override
            public void instantiateMyButton(final RecyclerView.ViewHolder viewHolder,
                                            List<MyButton> buffer) {
                swipePosition = viewHolder.getLayoutPosition();
                // A ViewHolder with no layout position reports -1 and gets no buttons.
                if (swipePosition < 0) return;

                buffer.add(new MyButton(activityHome,
                        activityHome.getString(R.string.swipe_delete), R.drawable.swipe_delete, 50, Color.RED,
                        new MyButtonClickListener() {
                            @Override
                            public void onClick() {
                                // The row is redrawn before the dialog opens, whatever the answer
                                // turns out to be.
                                adapterSection.notifyItemChanged(swipePosition);
                                StaticMethods.getInstance().dialog(activityHome, activityHome.getString(R.string.dialog_attention),
                                        activityHome.getString(R.string.dialog_attention_for_delete),
                                        activityHome.getString(R.string.permission_yes),
                                        activityHome.getString(R.string.public_cancel),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // swipePosition and the adapter list are read when
                                                // Yes is pressed, so the row used is whichever was
                                                // swiped last at that moment; here the list view is
                                                // passed to deleteSection.
                                                EntitySection entitySection = adapterSection.getEntitySections().get(swipePosition);
                                                StaticMethods.getInstance().deleteSection(activityHome, entitySection,
                                                        chapter.getChapter_front_name(), recyclerView);
                                            }
                                        }).show();
                            }
                        }));

                buffer.add(new MyButton(getContext(),
                        activityHome.getString(R.string.swipe_edit), R.drawable.swipe_edit, 50, Color.BLUE,
                        new MyButtonClickListener() {
                            @Override
                            public void onClick() {
                                adapterSection.notifyItemChanged(swipePosition);
                                // Only the front name comes from the adapter; the section is
                                // re-read from the database under this chapter's id, and the first
                                // match becomes activityHome.entitySection for the editor.
                                String front_name = adapterSection.getEntitySections().get(swipePosition).getSection_front_name();
                                List<EntitySection> sections = ApplicationStart.db.daoPattern().findSectionWithFrontNameAndChapterId(chapter.getId(), front_name);
                                if (sections == null || sections.size() == 0) return;
                                activityHome.entitySection = sections.get(0);
                                goToAddSectionFragment();
                            }
                        }));
            }
        };
        FloatingActionButton floatingActionButton = getActivity().findViewById(R.id.fragment_section_floating_action_button);
        floatingActionButton.setOnClickListener(this);
        floatingActionButton.setImageResource(R.drawable.public_add);
        TypedValue typedValue = new TypedValue();
        // The button tint is the theme's colorButtonNormal; getColor falls back to 0, a fully
        // transparent color, when the attribute has no value, and the TypedArray is recycled as
        // soon as the color is read.
        TypedArray typedArray = activityHome.obtainStyledAttributes(typedValue.data, new int[] {R.attr.colorButtonNormal});
        int color = typedArray.getColor(0, 0);
        typedArray.recycle();
        floatingActionButton.setBackgroundTintList(ColorStateList.valueOf(color));
    }

    private void initToolbar() {
        // Swaps the main toolbar for the back toolbar and fills it with the chapter's front and
        // back names and its bitmap.
        StaticMethods.getInstance().flipAnimator(activityHome.toolbar, activityHome.toolbarBack);
        Bitmap bitmapImage = chapter.getBitmapImage(activityHome);
        activityHome.fillToolbarBack(chapter.getChapter_front_name(), chapter.getChapter_back_name(), bitmapImage,
                0, 0, "", null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Reverses the flip made in initToolbar. Because screens are added over this one rather
        // than replacing it, this runs only when the section list itself is destroyed, so the back
        // toolbar stays visible meanwhile.
        StaticMethods.getInstance().flipAnimator(activityHome.toolbarBack, activityHome.toolbar);
    }

    @Override
    public void onSectionItemClick(View view, int position) {
        // A tap first redraws the last swiped row, if any; the tapped section reaches
        // FragmentSentence through activityHome.entitySection, which that fragment reads as it
        // starts.
        if (swipePosition != -1) adapterSection.notifyItemChanged(swipePosition);
        activityHome.fragmentTransaction = activityHome.fragmentManager.beginTransaction();
        FragmentSentence fragmentSentence = new FragmentSentence();
        activityHome.entitySection = adapterSection.getEntitySections().get(position);
        // Added, not replaced: this fragment stays underneath, and the back-stack entry lets Back
        // remove the sentence screen and show this list again.
        activityHome.fragmentTransaction.add(R.id.activity_home_frame_layout, fragmentSentence);
        activityHome.fragmentTransaction.addToBackStack(null);
        activityHome.fragmentTransaction.commit();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.fragment_section_floating_action_button) {
            // A fresh section tied only to this chapter's id goes to the editor, whereas the edit
            // button hands over one read from the database.
            activityHome.entitySection = new EntitySection();
            activityHome.entitySection.setChapter_id(chapter.getId());
            goToAddSectionFragment();
        }
    }

    /**
     * Callers must set activityHome.entitySection first; the editor is added over this fragment
     * with a back-stack entry.
     */
    private void goToAddSectionFragment() {
        activityHome.fragmentTransaction = activityHome.fragmentManager.beginTransaction();
        FragmentAddAndEdit fragmentAddSection = new FragmentAddAndEdit(false);
        activityHome.fragmentTransaction.add(R.id.activity_home_frame_layout, fragmentAddSection);
        activityHome.fragmentTransaction.addToBackStack(null);
        activityHome.fragmentTransaction.commit();
    }

}
