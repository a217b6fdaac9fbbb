/*
 * Lists every chapter in a RecyclerView that a LiveData observer keeps current, and sends the user
 * on to other screens. Tapping a row stores that chapter on ActivityHome and adds a
 * FragmentSection. The floating button stores a new EntityChapter and opens FragmentAddAndEdit.
 * Swiping a row shows a delete button and an edit button. The next fragment gets its data from
 * activityHome.entityChapter, so that field is set before each transaction commits, and the swipe
 * buttons and row taps share swipePosition.
 */
package com.cyleto.voiceflashcard.fragments;

import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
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
import com.cyleto.voiceflashcard.adapters.AdapterChapter;
import com.cyleto.voiceflashcard.database.LiveViewModel;
import com.cyleto.voiceflashcard.entities.EntityChapter;
import com.cyleto.voiceflashcard.service.ApplicationStart;
import com.cyleto.voiceflashcard.service.MySwipeHelper;
import com.cyleto.voiceflashcard.service.StaticMethods;

import java.util.List;

/**
 * @see Class LiveViewModel
 * @see Class EntityChapter
 * <p>
 * All Chapters

 */

public class FragmentChapter extends Fragment implements AdapterChapter.OnChapterItemClickListener,
        View.OnClickListener {


    /**
     * Host activity, set in onActivityCreated; it holds the shared entityChapter, the fragment
     * manager and the transaction used for navigation.
     */
    private ActivityHome activityHome;
    private RecyclerView recyclerView;
    /**
     * Created with the fragment, so the observer, the swipe buttons and the click handlers all use
     * the same list.
     */
    private AdapterChapter adapterChapter = new AdapterChapter();
    /**
     * Layout position of the row whose swipe buttons were built most recently, or -1 before any
     * swipe; the button listeners and onChapterItemClick read it later.
     */
    private int swipePosition = -1;


    public FragmentChapter() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.fragment_chapter, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        /*identify activityHome from ActivityHome*/
        if (getActivity() != null) {
            activityHome = (ActivityHome) getActivity();
        }

        /*update Resources*/
        FragmentSetting.updateResourcesLegacy(activityHome);

        /*View Model & Live Object for Every Change*/
        LiveViewModel liveViewModel = ViewModelProviders.of(this).get(LiveViewModel.class);

        /*get all chapters*/
        liveViewModel.getListLiveDataEntityChapter().observe(getViewLifecycleOwner(), new Observer<List<EntityChapter>>() {
            @Override
            public void onChanged(final List<EntityChapter> entityChapters) {

                // Each emission replaces the adapter's whole list; the view lifecycle owner stops
                // delivery once the fragment's view is destroyed.
                adapterChapter.setEntityChapters(entityChapters);
            }
        });

        // Guards the activity lookups below, which need a live activity.
        if (getActivity() == null) {
            return;
        }
        recyclerView = getActivity().findViewById(R.id.fragment_chapter_recycler_view);
        // Fixed size lets RecyclerView skip measuring itself again when only the items change.
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapterChapter);
        // Row taps arrive in onChapterItemClick below.
        adapterChapter.setOnChapterItemClickListener(this);


        /*activate Swipe*/
        new MySwipeHelper(recyclerView) {
            @Override
            public void instantiateMyButton(RecyclerView.ViewHolder viewHolder, List<MyButton> buffer) {

                // MySwipeHelper asks for buttons for the swiped holder; a negative position means
                // the holder has no layout position, so no buttons are added.
                swipePosition = viewHolder.getLayoutPosition();
                if (swipePosition < 0) {
                    return;
                }
                buffer.add(new MyButton(getContext(), activityHome.getString(R.string.swipe_delete),
                        R.drawable.swipe_delete, 50, Color.RED,
                        new MyButtonClickListener() {
                            @Override
                            public void onClick() {

                                // Rebinds the swiped row before the dialog opens.
                                adapterChapter.notifyItemChanged(swipePosition);

                                /*Dialog Data*/
                                String title = activityHome.getString(R.string.dialog_attention);
                                String message = activityHome.getString(R.string.dialog_attention_for_delete);
                                String okay = activityHome.getString(R.string.permission_yes);
                                String cancel = activityHome.getString(R.string.public_cancel);
                                DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The chapter is taken from the adapter's list at
                                        // swipePosition when the dialog button is pressed.
                                        EntityChapter entityChapter = adapterChapter.getEntityChapters()
                                                .get(swipePosition);
                                        // StaticMethods does the deletion; it is given the
                                        // activity and the RecyclerView.
                                        StaticMethods.getInstance().deleteChapter(activityHome, entityChapter, recyclerView);
                                    }
                                };

                                // StaticMethods builds the dialog from the four strings and the
                                // listener above, and it is shown here.
                                StaticMethods.getInstance().
                                        dialog(activityHome, title, message,
                                                okay, cancel, onClickListener).show();
                            }
                        }));

                buffer.add(new MyButton(activityHome, activityHome.getString(R.string.swipe_edit),
                        R.drawable.swipe_edit, 50, Color.BLUE,
                        new MyButtonClickListener() {
                            @Override
                            public void onClick() {

                                // Rebinds the swiped row before moving to the edit screen.
                                adapterChapter.notifyItemChanged(swipePosition);

                                // The chapter is fetched again from the database by its front
                                // name; when several chapters share that name, the first one in
                                // the result is used.
                                String chapterFrontName = adapterChapter.getEntityChapters()
                                        .get(swipePosition).getChapter_front_name();
                                /*find this chapter*/
                                List<EntityChapter> listChapterWithName = ApplicationStart.db.daoPattern()
                                        .findChapterWithName(chapterFrontName);

                                // A null or empty result leaves the user on the list.
                                if (listChapterWithName == null) {
                                    return;
                                }
                                if (listChapterWithName.size() != 0) {
                                    // FragmentAddAndEdit reads the chapter to edit from this
                                    // activity field.
                                    activityHome.entityChapter = listChapterWithName.get(0);
                                    goToAddAndEditChapterFragment();
                                }
                            }
                        }));
            }
        };

        /*create floating action button, activate it's click listener and set icon to it*/
        FloatingActionButton floatingActionButton = getActivity()
                .findViewById(R.id.fragment_chapter_floating_action_button);
        // A click is handled in onClick below.
        floatingActionButton.setOnClickListener(this);
        floatingActionButton.setImageResource(R.drawable.public_add);

        /*float action button color*/
        TypedValue typedValue = new TypedValue();
        // Reads the theme's colorButtonNormal attribute from the activity.
        TypedArray typedArray = getActivity().obtainStyledAttributes(typedValue.data, new int[]{R.attr.colorButtonNormal});
        // Falls back to 0 (transparent) if the attribute is missing; recycle must come after the
        // read, because it returns the array to the pool.
        int color = typedArray.getColor(0, 0);
        typedArray.recycle();
        // The same tint is used for every button state.
        floatingActionButton.setBackgroundTintList(ColorStateList.valueOf(color));
    }

    @Override
    public void onChapterItemClick(View view, int position) {

        /*when user touch on each item*/
        if (swipePosition != -1) {
            // Rebinds the last swiped row before leaving the list.
            adapterChapter.notifyItemChanged(swipePosition);
        }
        // FragmentSection reads the selected chapter from this activity field.
        activityHome.entityChapter = adapterChapter.getEntityChapters().get(position);
        activityHome.fragmentTransaction = activityHome.fragmentManager.beginTransaction();
        FragmentSection fragmentSection = new FragmentSection();
        // add keeps this fragment under the new one, and addToBackStack lets Back return to the
        // list.
        activityHome.fragmentTransaction.add(R.id.activity_home_frame_layout, fragmentSection);
        activityHome.fragmentTransaction.addToBackStack(null);
        activityHome.fragmentTransaction.commit();
    }

    @Override
    public void onClick(View v) {

        /*floating button is clicked to add*/
        int id = v.getId();
        switch (id) {

            // Only the floating button is handled; any other id does nothing.
            case R.id.fragment_chapter_floating_action_button:
                // A new EntityChapter, not an existing row, is what the add/edit screen gets in
                // the add case.
                activityHome.entityChapter = new EntityChapter();
                goToAddAndEditChapterFragment();
                break;
        }
    }

    /**
     * Both the edit swipe button and the floating button use this; the caller must set
     * activityHome.entityChapter first.
     */
    private void goToAddAndEditChapterFragment() {
        activityHome.fragmentTransaction = activityHome.fragmentManager.beginTransaction();
        FragmentAddAndEdit fragmentAddAndEdit = new FragmentAddAndEdit(true);
        activityHome.fragmentTransaction.add(R.id.activity_home_frame_layout, fragmentAddAndEdit);
        activityHome.fragmentTransaction.addToBackStack(null);
        activityHome.fragmentTransaction.commit();
    }


}
