package com.aiming.mdt.sdk.ad.interstitialAd;

import android.app.Activity;
import android.content.Context;

import com.pelderix.ads.AdFactory;

/** The app's interstitial for one placement; the event from AdFactory is made on the first load and reused. */
public class InterstitialAd {
    private final Context context;
    private final String placementId;
    private InterstitialAdListener listener;
    private IInterstitialEvent event;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /** Without a config for the placement the listener gets onADFail and a later call tries again. */
    public void loadAd(Activity activity) {
        if (event == null) {
            event = AdFactory.getInstance().createInterstitialAd(context, placementId, listener);
        }
        if (event != null) {
            event.load(activity);
        }
    }

    public boolean isReady() {
        return event != null && event.isReady();
    }

    public void show(Context context) {
        if (event != null) {
            event.show(context);
        }
    }

    public void destroy(Context context) {
        if (event != null) {
            event.destroy();
            event = null;
        }
    }
}
