// Stand-in for the AdColony SDK's AdColonyRewardListener: only the members this project calls; nothing is fetched.
package com.adcolony.sdk;

/** Receives the reward of a finished rewarded ad. */
public interface AdColonyRewardListener {
    void onReward(AdColonyReward reward);
}
