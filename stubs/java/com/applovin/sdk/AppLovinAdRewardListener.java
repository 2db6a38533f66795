// Stand-in for the AppLovin SDK's AppLovinAdRewardListener: only the members this project calls; nothing is fetched.
package com.applovin.sdk;

import java.util.Map;

/** Receives the reward of a rewarded (incentivized) ad. */
public interface AppLovinAdRewardListener {
    void userRewardVerified(AppLovinAd ad, Map<String, String> response);
}
