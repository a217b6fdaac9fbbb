// Stand-in for the Google Mobile Ads SDK's older RewardedAdCallback (not the SDK): overridable no-op hooks; no ad is ever shown, so none is called.
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAdCallback {

    public void onRewardedAdOpened() {
    }

    public void onRewardedAdClosed() {
    }

    public void onUserEarnedReward(RewardItem reward) {
    }

    public void onRewardedAdFailedToShow(int errorCode) {
    }
}
