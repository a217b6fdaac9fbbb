/*
 * Walks through a first launch: startHome opens the home screen, which starts the help pages,
 * recorded as the next started activity. The test checks home's toolbar, drawer, chapter list and
 * add button, then builds the welcome activity from that recorded intent and checks its pages.
 * Skipping the help sets the welcome flag, and a second start of home then starts nothing further.
 * Screenshots rely on the NATIVE graphics mode set on the class, since only it draws real pixels.
 */
package com.cyleto.voiceflashcard;

import static com.cyleto.voiceflashcard.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cyleto.voiceflashcard.activities.ActivityHome;
import com.cyleto.voiceflashcard.service.ApplicationStart;
import com.cyleto.voiceflashcard.welcome.ActivityWelcome;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start: the app starts as the device starts it, the first start opens the
 * help pages, and both screens are saved as PNGs under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void firstStartShowsHomeAndHelpPages() throws Exception {
        ActivityController<ActivityHome> homeController = startHome();
        ActivityHome home = homeController.get();
        // The static database is set by the time home is up; TestSupport.dao relies on it.
        assertNotNull(ApplicationStart.db);
        Toolbar toolbar = home.findViewById(R.id.activity_home_toolbar);
        assertSame(toolbar, home.toolbar);
        assertNotNull(toolbar.getNavigationIcon());
        // At least 10 items, so added drawer entries don't break the check.
        assertTrue(((NavigationView) home.findViewById(R.id.activity_home_navigation_view)).getMenu().size() >= 10);
        assertNotNull(((RecyclerView) home.findViewById(R.id.fragment_chapter_recycler_view)).getAdapter());
        assertEquals(View.VISIBLE, ((FloatingActionButton) home.findViewById(R.id.fragment_chapter_floating_action_button)).getVisibility());
        System.out.println("Home screen saved: " + screenshot(home.getWindow().getDecorView(), "start-home"));

        Intent help = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityWelcome.class.getName(), help.getComponent().getClassName());
        ActivityController<ActivityWelcome> welcomeController = Robolectric.buildActivity(ActivityWelcome.class, help).setup();
        ActivityWelcome welcome = welcomeController.get();
        ViewPager pager = welcome.findViewById(R.id.activity_welcome_view_pager);
        // 14 pages; the first one must show the first entry of the help_info_title array.
        assertEquals(14, pager.getAdapter().getCount());
        String firstTitle = welcome.getResources().getStringArray(R.array.help_info_title)[0];
        assertNotNull(findText(pager, firstTitle));
        System.out.println("First help page saved: " + screenshot(welcome.getWindow().getDecorView(), "start-help"));

        welcome.findViewById(R.id.activity_welcome_text_view_skip).performClick();
        welcomeController.destroy();
        // Read after the skip and the destroy; the lines below show a second start of home then
        // opens nothing.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(home).getBoolean("welcome_key", false));
        ActivityController<ActivityHome> secondController = startHome();
        assertNull(shadowOf(secondController.get()).getNextStartedActivity());
        // Turning the device rebuilds the screen with the chapter list it already had.
        secondController.recreate();
        assertEquals(1, secondController.get().getSupportFragmentManager().getFragments().size());
    }
}
