// Stand-in for the Google Mobile Ads SDK's RewardedAdLoadCallback (not the SDK). It carries both the
// older hooks (onRewardedAdLoaded / onRewardedAdFailedToLoad(int)) and the newer ones
// (onAdLoaded / onAdFailedToLoad(LoadAdError)) as overridable no-ops, because the app uses both styles.
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.LoadAdError;

public abstract class RewardedAdLoadCallback {

    public void onRewardedAdLoaded() {
    }

    public void onRewardedAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded(RewardedAd rewardedAd) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
