// Stand-in for the AppLovin SDK's AppLovinAdDisplayListener: only the members this project calls; nothing is fetched.
package com.applovin.sdk;

/** Receives the display and the hiding of a shown ad. */
public interface AppLovinAdDisplayListener {
    void adDisplayed(AppLovinAd ad);

    void adHidden(AppLovinAd ad);
}
