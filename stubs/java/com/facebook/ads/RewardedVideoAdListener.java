// Stand-in for the Facebook Audience Network SDK's RewardedVideoAdListener: only the members this project calls; nothing is fetched.
package com.facebook.ads;

/** Receives a rewarded video ad's events. */
public interface RewardedVideoAdListener extends AdListener {
    void onRewardedVideoCompleted();

    void onRewardedVideoClosed();
}
