/*
 * Holds one placement's native event: loadAd asks AdFactory for a new event on each call and loads
 * it, NativeAdView reads the event directly to bind the ad, and destroy releases it.
 */
package com.aiming.mdt.sdk.ad.nativead;

import android.content.Context;

import com.pelderix.ads.AdFactory;

/** The app's native ad for one placement; NativeAdView.setNativeAd shows it once ready. */
public class NativeAd {
    private final String placementId;
    private NativeAdListener listener;
    /**
     * Package-private so that NativeAdView can reach it; null before loadAd and after destroy.
     */
    INativeEvent event;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setListener(NativeAdListener listener) {
        this.listener = listener;
    }

    /** Without a config for the placement the listener gets onADFail. */
    public void loadAd(Context context) {
        event = AdFactory.getInstance().createNativeAd(context, placementId, listener);
        if (event != null) {
            event.load();
        }
    }

    public void destroy(Context context) {
        if (event != null) {
            event.destroy();
            event = null;
        }
    }
}
