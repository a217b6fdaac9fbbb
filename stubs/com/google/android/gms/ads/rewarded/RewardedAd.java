// Stand-in for the Google Mobile Ads SDK's RewardedAd (not the SDK). It serves no ad, ever: every
// load reports failure on the main looper, isLoaded() stays false, and nothing is shown or rewarded.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class RewardedAd {

    /** The "no ad to serve" error code. */
    private static final int NO_FILL = 3;
    private static final String NO_FILL_MESSAGE = "No ad to show.";

    /**
     * Both arguments are ignored, whereas the SDK keeps the ad unit id.
     */
    public RewardedAd(Context context, String adUnitId) {
    }

    /** Older style: reports onRewardedAdFailedToLoad(NO_FILL) on the main looper. */
    public void loadAd(AdRequest adRequest, final RewardedAdLoadCallback callback) {
        if (callback == null)
            return;
        new Handler(Looper.getMainLooper()).post(() -> callback.onRewardedAdFailedToLoad(NO_FILL));
    }

    public boolean isLoaded() {
        return false;
    }

    /** Nothing is loaded, so nothing is shown and the callback is never called. */
    public void show(Activity activity, RewardedAdCallback callback) {
    }

    /** Newer style: reports onAdFailedToLoad(LoadAdError) on the main looper. */
    public static void load(Context context, String adUnitId, AdRequest adRequest, final RewardedAdLoadCallback callback) {
        if (callback == null)
            return;
        // Every argument but the callback is ignored; the SDK sends the request and may serve an
        // ad.
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdFailedToLoad(new LoadAdError(NO_FILL, NO_FILL_MESSAGE)));
    }

    /** Kept for the caller; no ad is ever shown, so it is never called. */
    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
    }
}
