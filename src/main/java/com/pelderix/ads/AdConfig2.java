package com.pelderix.ads;

import com.aiming.mdt.sdk.AdtAds;

/**
 * App-level request settings. The app id is the key given to AdtAds.init. An instance carries what
 * HttpHelper adds to a request: with mid 2 it sends the Client-SDK header.
 */
public class AdConfig2 {
    private final int mid;
    private final String clientSdk;

    public AdConfig2(int mid, String clientSdk) {
        this.mid = mid;
        this.clientSdk = clientSdk;
    }

    /**
     * Null before AdtAds.init. AdtAds keeps the key itself, so no context is needed to read it.
     */
    public static String getAppId() {
        return AdtAds.getAppKey(null);
    }

    public int getMid() {
        return mid;
    }

    public String getClientSdk() {
        return clientSdk;
    }
}
