/*
 * Shows the training methods for the section held by ActivityHome as a two-column grid, and opens
 * the matching screen when one is tapped. Once the activity exists, the method list is built from
 * two parallel resource arrays of names and images and handed to an AdapterTrainingMethod. This
 * fragment then registers itself as the adapter's click listener. While the fragment is shown, the
 * toolbar carries the section's names; onDestroy resets it with a start label and the activity's
 * listener. Taps are matched by method name against fixed positions in the same name array.
 */
package com.cyleto.voiceflashcard.fragments;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyleto.voiceflashcard.R;
import com.cyleto.voiceflashcard.activities.ActivityHome;
import com.cyleto.voiceflashcard.adapters.AdapterTrainingMethod;
import com.cyleto.voiceflashcard.entities.EntitySection;
import com.cyleto.voiceflashcard.entities.EntityTrainingMethod;

import java.util.ArrayList;
import java.util.List;

public class FragmentTrainingMethod extends Fragment implements AdapterTrainingMethod.OnTrainingMethodItemClick {
    private ActivityHome activityHome;
    public RecyclerView recyclerView;
    public AdapterTrainingMethod adapterTrainingMethod = new AdapterTrainingMethod();
    private EntitySection section;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_training_method, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be an ActivityHome, since its section, fragment manager, resources and
        // toolbar are used throughout this fragment.
        if (getActivity() != null)
            activityHome = (ActivityHome) getActivity();
        section = activityHome.entitySection;
        adapterTrainingMethod.setEntityTrainingMethods(fillTrainingMethods());
        recyclerView = activityHome.findViewById(R.id.fragment_training_method_recycler_view);
        recyclerView.setHasFixedSize(true);
        // Two columns, scrolling vertically, not in reverse order.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapterTrainingMethod);
        adapterTrainingMethod.setOnTrainingMethodItemClick(this);
        initToolbar();
    }

    private void initToolbar() {
        // Passes an empty label and a null listener, unlike the start label and the activity's
        // onClickListener that onDestroy puts back.
        activityHome.fillToolbarBack(section.getSection_front_name(), section.getSection_back_name(),
                null, R.drawable.public_assignment, 0, "", null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the same names and icon as initToolbar, but puts back the start label wired to the
        // activity's shared onClickListener once this fragment goes away.
        activityHome.fillToolbarBack(section.getSection_front_name(), section.getSection_back_name(),
                null, R.drawable.public_assignment, 0, getString(R.string.public_start), activityHome.onClickListener);
    }

    /**
     * Pairs each name with the drawable id at the same index of the image array, so both arrays
     * must stay in the same order. A missing image id falls back to -1.
     */
    private List<EntityTrainingMethod> fillTrainingMethods() {
        List<EntityTrainingMethod> list = new ArrayList<>();
        String[] methods = activityHome.getResources().getStringArray(R.array.entity_training_methods_name);
        TypedArray imageTypedArray = activityHome.getResources().obtainTypedArray(R.array.entity_training_methods_image);
        for (int i = 0; i < methods.length; i++) {
            list.add(new EntityTrainingMethod(methods[i], imageTypedArray.getResourceId(i, -1)));
        }
        // A TypedArray must be recycled after use, so it is released once every id has been read.
        imageTypedArray.recycle();
        return list;
    }

    /**
     * Adds the screen for the tapped method on top of activity_home_frame_layout with a back-stack
     * entry, so Back returns to this grid. The method is stored on activityHome before the new
     * fragment is created.
     */
    @Override
    public void onTrainingMethodItemClick(int position, EntityTrainingMethod entityTrainingMethod, EntitySection section, String chapterFrontName) {
        activityHome.fragmentTransaction = activityHome.fragmentManager.beginTransaction();
        String[] methods = activityHome.getResources().getStringArray(R.array.entity_training_methods_name);
        // The name array needs at least five entries, and its order defines each method. Positions
        // 0 to 3 open FragmentPlaySentence and position 4 opens FragmentManageSentence; a name
        // matching none of them opens nothing.
        String autoReadListenMethodName = methods[0];
        String flashAutoReadListenMethodName = methods[1];
        String readListenMethodName = methods[2];
        String flashReadListenMethodName = methods[3];
        String manageSentenceMethodName = methods[4];
        String clickName = entityTrainingMethod.getMethodName();
        activityHome.entityTrainingMethod = entityTrainingMethod;
        if (clickName.equals(readListenMethodName) || clickName.equals(autoReadListenMethodName) ||
                clickName.equals(flashAutoReadListenMethodName) || clickName.equals(flashReadListenMethodName)) {
            FragmentPlaySentence fragmentPlaySentence = new FragmentPlaySentence();
            activityHome.fragmentTransaction.add(R.id.activity_home_frame_layout,
                    fragmentPlaySentence);
            activityHome.fragmentTransaction.addToBackStack(null);
            activityHome.fragmentTransaction.commit();
        }
        if (clickName.equals(manageSentenceMethodName)) {
            FragmentManageSentence fragmentManageSentence = new FragmentManageSentence();
            activityHome.fragmentTransaction.add(R.id.activity_home_frame_layout,
                    fragmentManageSentence);
            activityHome.fragmentTransaction.addToBackStack(null);
            activityHome.fragmentTransaction.commit();
        }
    }
}
