/*
 * Loads a rewarded ad through the static RewardedAd.load call, using the ad unit id from
 * resources. On failure it clears the stored ad, flips the first given view toward the second when
 * views were given, and shows a notice dialog. On success it keeps the loaded ad in myRewardedAd
 * and registers a full-screen callback that clears that reference once the ad is shown.
 */
package com.cyleto.voiceflashcard.service;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.cyleto.voiceflashcard.R;

public class MyRewardAdMob2 {

    /**
     * Built once in the constructor and passed to the load call.
     */
    AdRequest adRequest;
    private RewardedAd myRewardedAd;
    private Boolean havePoint;

    public MyRewardAdMob2(final Activity activity, final View[] voiceArrayOutIn, final UserEarnedReward userEarnedReward) {
        adRequest = new AdRequest.Builder().build();
        RewardedAd.load(activity, activity.getString(R.string.admob_reward_id),
                adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        myRewardedAd = null;
                        // When not null, the array must hold at least two views, since indices 0
                        // and 1 are read.
                        if(voiceArrayOutIn != null)
                            StaticMethods.getInstance().flipAnimator(voiceArrayOutIn[0], voiceArrayOutIn[1]);
                        StaticMethods.getInstance().dialog(activity, activity.getString(R.string.public_notice),
                                activity.getString(R.string.dialog_need_internet_ad_mob), "",
                                activity.getString(R.string.public_ok), null).show();
                    }
                    @Override
                    public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                        myRewardedAd = rewardedAd;
                        // The ad only exists once loading has finished
                        myRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Clearing here means myRewardedAd is non-null only between a
                                // successful load and the moment the ad is displayed.
                                myRewardedAd = null;
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {

                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {

                            }
                        });
                    }
                });
    }

    public interface UserEarnedReward {
        void userEarnedReward();
    }
}
