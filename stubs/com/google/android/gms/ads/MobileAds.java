// Stand-in for the Google Mobile Ads SDK's MobileAds (not the SDK): there is nothing to start, so it only reports completion.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

    private MobileAds() {
    }

    /** Reports completion on the main looper, like an answer that came back later. */
    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        if (listener == null)
            return;
        // The SDK starts its mediation adapters first and then calls back with their states; here
        // completion is posted straight away with a status offering nothing, so it runs at the
        // next main-looper idle.
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(new InitializationStatus() {
        }));
    }
}
