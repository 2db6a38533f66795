// Stand-in for the Google Mobile Ads SDK's RewardedVideoAdListener: only the members this project calls; nothing is fetched.
package com.google.android.gms.ads.reward;

/** Receives a rewarded video ad's events. */
public interface RewardedVideoAdListener {
    void onRewarded(RewardItem reward);

    void onRewardedVideoAdLeftApplication();

    void onRewardedVideoAdClosed();

    void onRewardedVideoAdFailedToLoad(int errorCode);

    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdOpened();

    void onRewardedVideoStarted();

    void onRewardedVideoCompleted();
}
