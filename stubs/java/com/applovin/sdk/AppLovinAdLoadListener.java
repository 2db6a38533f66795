// Stand-in for the AppLovin SDK's AppLovinAdLoadListener: only the members this project calls; nothing is fetched.
package com.applovin.sdk;

/** Receives the result of an ad load. */
public interface AppLovinAdLoadListener {
    void adReceived(AppLovinAd ad);

    void failedToReceiveAd(int errorCode);
}
