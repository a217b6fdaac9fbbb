/*
 * Displays a swipeable series of onboarding help pages with a tab indicator, and marks onboarding
 * as completed when the screen goes away. onCreate runs FragmentSetting.runSetting before
 * inflating the layout. It then gives the ViewPager a depth-style page transformer and links
 * AdapterWelcome to both the pager and the TabLayout. Skip goes through normal back handling,
 * which finishes the activity and leads to onDestroy storing the completion flag.
 * attachBaseContext passes the base context through FragmentSetting.updateResources before the
 * activity uses it.
 */
package com.cyleto.voiceflashcard.welcome;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.cyleto.voiceflashcard.R;
import com.cyleto.voiceflashcard.fragments.FragmentSetting;

public class ActivityWelcome extends AppCompatActivity {

    /**
     * Default-preferences key that onDestroy sets to true.
     */
    public static final String COMPLETED_ONBOARDING_PREF_NAME = "welcome_key";
    private ViewPager viewPager;
    private AdapterWelcome adapterWelcome;
    private TextView textViewSkip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentSetting.runSetting(this);
        setContentView(R.layout.activity_welcome);

        viewPager = findViewById(R.id.activity_welcome_view_pager);
        // Depth transition: outgoing page stays put, incoming page fades and scales in from behind
        viewPager.setPageTransformer(true, new ViewPager.PageTransformer() {
            public void transformPage(View view, float position) {
                int pageWidth = view.getWidth();
                // position is the page's offset from the centre: -1 is one page fully left, 0 is
                // centred, and 1 is one page fully right.
                if (position < -1) {
                    view.setAlpha(0);
                } else if (position <= 0) {
                    view.setAlpha(1);
                    view.setTranslationX(0);
                    view.setTranslationZ(0);
                    view.setScaleX(1);
                    view.setScaleY(1);
                } else if (position <= 1) {
                    view.setAlpha(1 - position);
                    // Cancels the pager's own horizontal scroll, so the incoming page grows in
                    // place instead of sliding; at position 0.5 it shifts by minus half a width.
                    view.setTranslationX(pageWidth * -position);
                    // A negative Z draws the incoming page behind the outgoing one.
                    view.setTranslationZ(-1);
                    float scaleFactor = 1 - Math.abs(position);
                    // Scale ranges from 0.75 at position 1 to 1 at position 0; for example,
                    // position 0.5 gives 0.875, with alpha 0.5.
                    view.setScaleX(0.75f + scaleFactor * 0.25f);
                    view.setScaleY(0.75f + scaleFactor * 0.25f);
                } else {
                    view.setAlpha(0);
                }
            }
        });
        // Only the visible page's fragment reaches the resumed state; the others stay at most
        // started.
        adapterWelcome = new AdapterWelcome(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        viewPager.setAdapter(adapterWelcome);
        TabLayout tabLayout = findViewById(R.id.activity_welcome_tab_layout);
        // Creates one tab for each adapter page and keeps the selected tab in step with swipes.
        tabLayout.setupWithViewPager(viewPager);

        textViewSkip = findViewById(R.id.activity_welcome_text_view_skip);
        textViewSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityWelcome.this.onBackPressed();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // This runs on every destroy, whether it came from Skip, back, or the system.
        editor.putBoolean(COMPLETED_ONBOARDING_PREF_NAME, true);
        // apply() writes the change asynchronously, without blocking the main thread.
        editor.apply();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(FragmentSetting.updateResources(base));
    }
}
