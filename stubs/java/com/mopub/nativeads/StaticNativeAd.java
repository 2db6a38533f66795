// Stand-in for the MoPub SDK's StaticNativeAd: only the members this project calls; nothing is fetched.
package com.mopub.nativeads;

import com.aiming.mdt.sdk.AdtAds;

/**
 * The assets of a static native ad, set when it is loaded: the title is the ad unit id, text and
 * call to action are fixed, and the images are the ad server's (AdtAds.serverUrl) res/mopub_*.png.
 */
public class StaticNativeAd extends BaseNativeAd {
    private final String title;
    private final String text;
    private final String callToAction;

    StaticNativeAd(String title, String text, String callToAction) {
        this.title = title;
        this.text = text;
        this.callToAction = callToAction;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public String getIconImageUrl() {
        // This is built from AdtAds.serverUrl here, while MoPub gives the URL the ad came with.
        return AdtAds.serverUrl + "res/mopub_icon.png";
    }

    public String getMainImageUrl() {
        return AdtAds.serverUrl + "res/mopub_main.png";
    }
}
