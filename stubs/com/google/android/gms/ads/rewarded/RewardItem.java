// Stand-in for the Google Mobile Ads SDK's RewardItem (not the SDK): a marker type; no reward is ever given.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
