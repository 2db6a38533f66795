// Stand-in for the AppLovin SDK's AppLovinAdClickListener: only the members this project calls; nothing is fetched.
package com.applovin.sdk;

/** Receives the clicks on a shown ad. */
public interface AppLovinAdClickListener {
    void adClicked(AppLovinAd ad);
}
