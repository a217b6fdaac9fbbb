// Stand-in for the Google Mobile Ads SDK's FullScreenContentCallback (not the SDK): overridable no-op hooks; no ad is ever shown, so none is called.
package com.google.android.gms.ads;

/**
 * The SDK's callback also has onAdImpression and onAdClicked; this one offers only these three
 * no-op hooks.
 */
public abstract class FullScreenContentCallback {

    public void onAdShowedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdDismissedFullScreenContent() {
    }
}
