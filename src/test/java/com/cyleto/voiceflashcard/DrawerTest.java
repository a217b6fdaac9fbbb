/*
 * Drives the home screen's navigation drawer under Robolectric. For each menu item, pick opens the
 * drawer, fires the item through the NavigationView menu, and waits for the slide to end. It then
 * checks that the drawer closed and returns the next activity the home screen started. install
 * registers a made-up app whose intent filter handles a URI scheme in the shadow package manager,
 * so the rating and mail items are tested both without and with a handler. The home activity is
 * kept in a field that pick reads.
 */
package com.cyleto.voiceflashcard;

import static com.cyleto.voiceflashcard.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.cyleto.voiceflashcard.activities.ActivityHome;
import com.cyleto.voiceflashcard.welcome.ActivityWelcome;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/** The drawer's links, each closing the drawer. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    private ActivityHome home;

    @Test
    public void linksOpenWhatTheyNameAndCloseTheDrawer() {
        home = startHome().get();
        // The first start launches the help pages; taking that intent here keeps it from being
        // returned by the first pick.
        shadowOf(home).getNextStartedActivity(); // the first start's help pages

        // With no activity handling the market scheme, the rating item starts nothing. After
        // install it sends a VIEW intent to this package's store page.
        assertNull(pick(R.id.menu_drawer_rating)); // no market app
        install("market", Intent.ACTION_VIEW);
        Intent market = pick(R.id.menu_drawer_rating);
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=" + home.getPackageName(), market.getDataString());

        // This item starts no activity and instead shows a dialog containing the reader info text.
        assertNull(pick(R.id.menu_drawer_persian_reader));
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        assertNotNull(findText(info.getWindow().getDecorView(), home.getString(R.string.drawer_persian_reader_info)));

        // With no mail handler a toast appears. Once one is installed, a SENDTO intent with a bare
        // mailto address is wrapped in a chooser.
        assertNull(pick(R.id.menu_drawer_contact_us_with_email)); // no mail app: a toast
        assertNotNull(findText(ShadowToast.getLatestToast().getView(), home.getString(R.string.drawer_do_not_have_email)));
        install("mailto", Intent.ACTION_SENDTO);
        Intent chooser = pick(R.id.menu_drawer_contact_us_with_email);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());

        Intent web = pick(R.id.menu_drawer_website);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://developer.example", web.getDataString());

        // Help reopens the welcome screen by explicit class name.
        assertEquals(ActivityWelcome.class.getName(), pick(R.id.menu_drawer_help).getComponent().getClassName());
    }

    /** Opens the drawer, taps the item, and returns the activity it started (null if none). */
    private Intent pick(int item) {
        DrawerLayout drawer = home.findViewById(R.id.activity_home_drawer_layout);
        drawer.openDrawer(GravityCompat.START);
        settle(drawer);
        // The drawer is asserted open before the tap, so finding it closed afterwards shows the
        // item itself closed it.
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        ((NavigationView) home.findViewById(R.id.activity_home_navigation_view)).getMenu().performIdentifierAction(item, 0);
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        return shadowOf(home).getNextStartedActivity();
    }

    /** The slide runs its time, and the next drawn frame ends it. */
    private static void settle(DrawerLayout drawer) {
        // A second of idle time covers the slide, and computeScroll is called by hand to apply the
        // final position before the remaining posted work runs.
        idleFor(1000);
        drawer.computeScroll();
        idle();
    }

    /** The device gets an app that opens the scheme's links. */
    private static void install(String scheme, String action) {
        ComponentName app = new ComponentName("example." + scheme, "example.Open");
        ShadowPackageManager pm = shadowOf(app().getPackageManager());
        pm.addActivityIfNotPresent(app);
        IntentFilter filter = new IntentFilter(action);
        // CATEGORY_DEFAULT is added because implicit intents passed to startActivity only resolve
        // to activities whose filters include that category.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        pm.addIntentFilterForActivity(app, filter);
    }
}
