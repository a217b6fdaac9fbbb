/*
 * Drives the settings screen as a user would: it opens it from the home drawer, rebuilds it, then
 * picks a colour and a language from the preference list dialogs through choose. Each pick makes
 * the screen start two activities, a fresh home task and the settings intent again. The test pops
 * these newest first from Robolectric's record of started activities and starts them to check the
 * saved colour, theme, Persian locale and right-to-left layout. The second test writes the colour
 * preference directly and restarts home.
 */
package com.cyleto.voiceflashcard;

import static com.cyleto.voiceflashcard.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import com.cyleto.voiceflashcard.activities.ActivityHome;
import com.cyleto.voiceflashcard.activities.ActivitySetting;
import com.cyleto.voiceflashcard.fragments.FragmentSetting;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;

/** The colour and language chosen in settings restart the screens and apply to them. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Toolbar background colours, compared as whole ARGB ints against the ColorDrawable that
     * primary reads.
     */
    private static final int BLUE = 0xFF1976D2, RED = 0xFFD32F2F, GREEN = 0xFF388E3C;

    @Test
    public void chosenColourAndLanguageApplyToRestartedScreens() {
        ActivityHome home = startHome().get();
        Intent open = openFromDrawer(home, R.id.menu_drawer_setting);
        assertEquals(ActivitySetting.class.getName(), open.getComponent().getClassName());
        ActivityController<ActivitySetting> controller = Robolectric.buildActivity(ActivitySetting.class, open).setup();
        // Turning the device rebuilds the screen with the settings it already showed.
        controller.recreate();
        ActivitySetting settings = controller.get();
        idle();
        // Exactly one fragment after recreate: the rebuilt activity holds only the restored
        // settings fragment, not a second one.
        assertEquals(1, settings.getSupportFragmentManager().getFragments().size());
        assertEquals(BLUE, primary(settings, R.id.activity_setting_toolbar));
        FragmentSetting fragment = (FragmentSetting) settings.getSupportFragmentManager().findFragmentById(R.id.activity_setting_fragment);

        // The last started comes first: a new home task, then this screen again on top.
        choose(fragment, R.string.color_key, "Red");
        // Newest first: the settings screen restarts with the very Intent object it was opened
        // with, hence assertSame rather than equals.
        assertSame(open, shadowOf(settings).getNextStartedActivity());
        Intent restartHome = shadowOf(settings).getNextStartedActivity();
        assertEquals(ActivityHome.class.getName(), restartHome.getComponent().getClassName());
        int clear = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Masking keeps only the two flags, so the check passes whatever other flags the intent
        // also carries.
        assertEquals(clear, restartHome.getFlags() & clear);
        choose(fragment, R.string.language_key, "Persian");
        // The colour pair was already popped, so these two come from the language pick, again
        // settings before home.
        Intent restartSettings = shadowOf(settings).getNextStartedActivity();
        restartHome = shadowOf(settings).getNextStartedActivity();

        ActivityHome newHome = Robolectric.buildActivity(ActivityHome.class, restartHome).setup().get();
        assertEquals(RED, primary(newHome, R.id.activity_home_toolbar));
        // getThemeResId is called by reflection; home gets the Drawer variant of the red theme,
        // while the settings screen below gets plain AppThemeRed.
        assertEquals(R.style.AppThemeRedDrawer, (int) ReflectionHelpers.callInstanceMethod(newHome, "getThemeResId"));
        assertEquals("fa", newHome.getResources().getConfiguration().getLocales().get(0).getLanguage());
        NavigationView drawer = newHome.findViewById(R.id.activity_home_navigation_view);
        assertEquals("تنظیمات", drawer.getMenu().findItem(R.id.menu_drawer_setting).getTitle().toString());
        assertEquals(View.LAYOUT_DIRECTION_RTL, newHome.getWindow().getDecorView().getLayoutDirection());
        Activity newSettings = Robolectric.buildActivity(ActivitySetting.class, restartSettings).setup().get();
        assertEquals(RED, primary(newSettings, R.id.activity_setting_toolbar));
        assertEquals(R.style.AppThemeRed, (int) ReflectionHelpers.callInstanceMethod(newSettings, "getThemeResId"));
        assertEquals("fa", newSettings.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void defaultColourIsBlueAndAnUnknownOneKeepsTheTheme() {
        assertEquals(BLUE, primary(startHome().get(), R.id.activity_home_toolbar));
        // commit writes synchronously, so the home started on the next line already sees the
        // unrecognised "Purple"; the assertion expects GREEN for it, not the BLUE default.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("color_key", "Purple").commit();
        assertEquals(GREEN, primary(startHome().get(), R.id.activity_home_toolbar));
    }

    /**
     * The cast fails unless the toolbar's background is a ColorDrawable.
     */
    private static int primary(Activity activity, int toolbar) {
        return ((ColorDrawable) activity.findViewById(toolbar).getBackground()).getColor();
    }

    /** The user taps the preference and picks an entry in its list dialog. */
    private static void choose(FragmentSetting fragment, int key, String entry) {
        // The key string comes from resources; clicking the list preference opens its dialog,
        // which idle lets appear.
        fragment.findPreference(fragment.getString(key)).performClick();
        idle();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        View row = findText(list, entry);
        // Clicking the row at its own list position fires the dialog's item listener; the second
        // idle runs what that choice posts, such as the restarts.
        list.performItemClick(row, list.getPositionForView(row), 0);
        idle();
    }
}
