/*
 * Runs the home screen under Robolectric with AdView shadowed, so each loadAd is only counted and
 * sends no request. The banner test checks for one request, a visible banner and no dialog. The
 * reward test drives both reward helpers through a load that fails, checking that their two views
 * swap and that each call shows the need-internet notice.
 */
package com.cyleto.voiceflashcard;

import static com.cyleto.voiceflashcard.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.cyleto.voiceflashcard.activities.ActivityHome;
import com.cyleto.voiceflashcard.service.MyRewardAdMob;
import com.cyleto.voiceflashcard.service.MyRewardAdMob2;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowView;

import java.util.List;
import java.util.function.BiConsumer;

/** The home banner, and the rewarded-ad helpers' path when no ad loads. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AdsTest.Banner.class, instrumentedPackages = "com.google.android.gms.ads")
public class AdsTest {
    /**
     * Set only if a helper's reward callback runs, which a failed load must never trigger.
     */
    private boolean rewarded;

    /** Counts the ad requests the banners send. */
    @Implements(AdView.class)
    public static class Banner extends ShadowView {
        /**
         * Static because Robolectric creates one shadow per view; it is reset at the start of the
         * test that reads it.
         */
        static int loads;

        @Implementation
        protected void loadAd(AdRequest request) {
            loads++;
        }
    }

    @Test
    public void homeBannerLoadsAndShowsNothing() {
        Banner.loads = 0;
        ActivityHome home = startHome().get();
        View banner = home.findViewById(R.id.activity_home_adview);
        assertTrue(banner instanceof AdView);
        assertEquals(1, Banner.loads);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void failedRewardLoadFlipsTheViewsAndShowsTheNotice() {
        Activity home = startHome().get();
        // Each helper is wrapped in a lambda so the same checks run for both.
        BiConsumer<Activity, View[]> first = (a, v) -> new MyRewardAdMob(a, v, () -> rewarded = true);
        BiConsumer<Activity, View[]> second = (a, v) -> new MyRewardAdMob2(a, v, () -> rewarded = true);
        for (BiConsumer<Activity, View[]> helper : List.of(first, second)) {
            View out = new View(home), in = new View(home);
            in.setVisibility(View.GONE);
            helper.accept(home, new View[]{out, in});
            // Two seconds of idle time are expected to be enough for the failed load to report.
            idleFor(2000);
            assertEquals(View.GONE, out.getVisibility());
            assertEquals(View.VISIBLE, in.getVisibility());
            AlertDialog notice = noticeShown(home);
            notice.dismiss();

            // A call without views must still show a fresh notice.
            helper.accept(home, null);
            idleFor(2000);
            assertNotSame(notice, noticeShown(home));
        }
        assertFalse(rewarded);
    }

    private static AlertDialog noticeShown(Activity activity) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.dialog_need_internet_ad_mob), shadowOf(dialog).getMessage().toString());
        return dialog;
    }
}
