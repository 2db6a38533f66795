/*
 * Gives the app id through AdtAds and fixed instance values: mid 0 and no client SDK name.
 */
package com.pelderix.ads;

import com.aiming.mdt.sdk.AdtAds;

/**
 * App-level request settings. The app id is the key given to AdtAds.init. No instance is made, so
 * HttpHelper never gets one and never sends the Client-SDK header (mid 2).
 */
public class AdConfig2 {
    /**
     * Null before AdtAds.init. AdtAds keeps the key itself, so no context is needed to read it.
     */
    public static String getAppId() {
        return AdtAds.getAppKey(null);
    }

    public int getMid() {
        return 0;
    }

    public String getClientSdk() {
        return null;
    }
}
