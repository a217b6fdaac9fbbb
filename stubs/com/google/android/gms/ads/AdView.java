// Stand-in for the Google Mobile Ads SDK's AdView (not the SDK): an empty view that never shows an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The SDK's AdView is a ViewGroup that needs an ad size and unit id set before loading; this one
 * is a plain View with neither.
 */
public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Serves nothing: the view stays empty. */
    public void loadAd(AdRequest adRequest) {
    }
}
