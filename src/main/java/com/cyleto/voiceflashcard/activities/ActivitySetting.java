/*
 * Hosts FragmentSetting in the activity_setting_fragment container and sets up the shared toolbar
 * layout as a settings header with an Up button. Both onCreate and attachBaseContext call
 * FragmentSetting helpers, the first before the layout is inflated and the second before the
 * activity reads its resources.
 */
package com.cyleto.voiceflashcard.activities;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.cyleto.voiceflashcard.R;
import com.cyleto.voiceflashcard.fragments.FragmentSetting;

public class ActivitySetting extends AppCompatActivity {

    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so whatever it changes is in place when the layout is
        // inflated.
        FragmentSetting.runSetting(this);
        setContentView(R.layout.activity_setting);

        // A recreated activity gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.activity_setting_fragment, new FragmentSetting());
            fragmentTransaction.commit();
        }
        initToolbar();
    }

    /**
     * The toolbar layout matches the one on the import screen; here only the front title and a
     * white settings icon stay visible, while the button, progress bar, action text and back name
     * are hidden.
     */
    private void initToolbar() {
        toolbar = findViewById(R.id.activity_setting_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);//Up button
        }

        TextView toolbarTextViewTextFrontName = toolbar.findViewById(R.id.cell_toolbar_text_view_front_name);
        TextView toolbarTextViewTextBackName = toolbar.findViewById(R.id.cell_toolbar_text_view_back_name);
        TextView toolbarTextViewTextAction = toolbar.findViewById(R.id.cell_toolbar_text_view_action);
        ImageView toolbarImageView = toolbar.findViewById(R.id.cell_toolbar_image_view);
        ImageButton toolbarImageButton = toolbar.findViewById(R.id.cell_toolbar_image_button);
        ProgressBar toolbarProgressBar = toolbar.findViewById(R.id.cell_toolbar_progress_bar);
        toolbarProgressBar.setVisibility(View.GONE);
        toolbarImageButton.setVisibility(View.GONE);
        toolbarTextViewTextAction.setVisibility(View.GONE);
        toolbarTextViewTextFrontName.setText(getResources().getString(R.string.drawer_setting));
        toolbarTextViewTextBackName.setVisibility(View.GONE);
        toolbarImageView.setColorFilter(Color.WHITE);
        toolbarImageView.setImageResource(R.drawable.drawer_setting);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The activity's resources come from the context FragmentSetting.updateResources returns,
        // which matches how the import screen gets its context.
        super.attachBaseContext(FragmentSetting.updateResources(newBase));
    }

}
