// Stand-in for the Google Mobile Ads SDK's UnifiedNativeAd: only the members this project calls; nothing is fetched.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.AdListener;

/**
 * A loaded native ad: its text assets are the values it was loaded with; it has no icon image.
 * A click on its registered views reaches the AdListener of the loader that loaded it.
 */
public class UnifiedNativeAd extends NativeAd {
    private final String headline;
    private final String body;
    private final String callToAction;
    private AdListener adListener;

    public UnifiedNativeAd(String headline, String body, String callToAction, AdListener adListener) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
        this.adListener = adListener;
    }

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return body;
    }

    public String getCallToAction() {
        return callToAction;
    }

    /** No image is fetched, so the ad has no icon. */
    public NativeAd.Image getIcon() {
        // Always null in this stub, while the SDK gives the ad's icon when it has one.
        return null;
    }

    /** A click opens the ad's landing page, which leaves the app. */
    void performClick() {
        // Only the listener calls happen here, while the SDK opens the ad's landing page.
        if (adListener != null) {
            adListener.onAdOpened();
            adListener.onAdLeftApplication();
        }
    }

    public void destroy() {
        adListener = null;
    }

    /** Receives the ads an AdLoader loads. */
    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
