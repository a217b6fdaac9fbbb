/*
 * Loads a rewarded ad, using the ad unit id from resources, as soon as it is constructed and shows
 * it the moment loading succeeds. If loading fails, it flips the first given view toward the
 * second, when views were given, and shows a notice dialog. The caller's UserEarnedReward runs
 * only after the ad closes, and only if a reward was granted while it was open.
 */
package com.cyleto.voiceflashcard.service;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.cyleto.voiceflashcard.R;

public class MyRewardAdMob {

    /**
     * Reset to false before each show and set by onUserEarnedReward; onRewardedAdClosed reads it
     * to decide whether to grant the reward.
     */
    private Boolean havePoint;
    private RewardedAd rewardedAd;

    public MyRewardAdMob(final Activity activity, final View[] voiceArrayOutIn, final UserEarnedReward userEarnedReward) {
        rewardedAd = new RewardedAd(activity, activity.getString(R.string.admob_reward_id));
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {

            @Override
            public void onRewardedAdLoaded() {
                showRewardAd(activity, voiceArrayOutIn, userEarnedReward);
            }

            @Override
            public void onRewardedAdFailedToLoad(int errorCode) {
                // When not null, the array must hold at least two views, since indices 0 and 1 are
                // read.
                if (voiceArrayOutIn != null)
                    StaticMethods.getInstance().flipAnimator(voiceArrayOutIn[0], voiceArrayOutIn[1]);
                StaticMethods.getInstance().dialog(activity, activity.getString(R.string.public_notice),
                        activity.getString(R.string.dialog_need_internet_ad_mob), "",
                        activity.getString(R.string.public_ok), null).show();
            }
        };
        rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
    }

    public void showRewardAd(final Activity activity, final View[] voiceArrayOutIn, final UserEarnedReward userEarnedReward) {
        havePoint = false;
        // Shows nothing if the ad has not loaded. The constructor calls this only from the
        // load-success callback, where it is loaded.
        if (rewardedAd.isLoaded()) {
            RewardedAdCallback adCallback = new RewardedAdCallback() {
                @Override
                public void onRewardedAdOpened() {
                }

                @Override
                public void onRewardedAdClosed() {
                    // Runs when the ad is closed, and only if the reward was earned.
                    if (havePoint) userEarnedReward.userEarnedReward();
                }

                @Override
                public void onUserEarnedReward(@NonNull RewardItem reward) {
                    havePoint = true;
                }

                @Override
                public void onRewardedAdFailedToShow(int errorCode) {
                }
            };
            rewardedAd.show(activity, adCallback);
        }
    }

    public interface UserEarnedReward {
        void userEarnedReward();
    }

}
