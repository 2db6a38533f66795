// Stand-in for the AppLovin SDK's AppLovinAd: only the members this project calls; nothing is fetched.
package com.applovin.sdk;

/** A loaded ad. */
public interface AppLovinAd {
    String getZoneId();

    boolean isVideoAd();
}
