/*
 * Wraps one placement's interstitial event: loadAd keeps the activity and creates the event once,
 * isReady and show pass through to it, and destroy drops it so the next loadAd makes a fresh one.
 */
package com.aiming.mdt.sdk.ad.interstitialAd;

import android.app.Activity;
import android.content.Context;

import com.pelderix.ads.AdFactory;

/**
 * The app's interstitial for one placement; the event from AdFactory is made on the first load and reused.
 * The SDK works with the Activity that loadAd receives, which networks need to load and show.
 */
public class InterstitialAd {
    private final String placementId;
    /**
     * Kept from the last loadAd; show uses it and ignores its own argument.
     */
    private Activity activity;
    private InterstitialAdListener listener;
    private IInterstitialEvent event;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /** Without a config for the placement the listener gets onADFail and a later call tries again. */
    public void loadAd(Activity activity) {
        this.activity = activity;
        if (event == null) {
            // The listener is passed in at creation, so a later setListener does not reach an
            // event that already exists.
            event = AdFactory.getInstance().createInterstitialAd(activity, placementId, listener);
        }
        if (event != null) {
            event.load(activity);
        }
    }

    public boolean isReady() {
        // False before an event has been created and after destroy.
        return event != null && event.isReady();
    }

    public void show(Context context) {
        if (event != null) {
            // Before any loadAd, activity is null here.
            event.show(activity);
        }
    }

    public void destroy(Context context) {
        if (event != null) {
            event.destroy();
            event = null;
        }
    }
}
