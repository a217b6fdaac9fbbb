// Stand-in for the Google Mobile Ads SDK's InitializationStatus (not the SDK): a marker with nothing in it.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
