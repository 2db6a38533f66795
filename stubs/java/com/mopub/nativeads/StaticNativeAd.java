// Stand-in for the MoPub SDK's StaticNativeAd: only the members this project calls; nothing is fetched.
package com.mopub.nativeads;

/**
 * The assets of a static native ad, set when it is loaded: the title is the ad unit id, text and
 * call to action are fixed; the stand-in fetches no images, so it has no image URLs.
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

    /** No image URL: the stand-in's ads carry no images. */
    public String getIconImageUrl() {
        return null;
    }

    /** No image URL: the stand-in's ads carry no images. */
    public String getMainImageUrl() {
        return null;
    }
}
