// Part of the Facebook Audience Network stand-in (not an SDK class): the load answer its ads share; nothing is fetched.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * Answers an ad's loadAd on the main thread, after the call returns: loaded when the placement id
 * is not empty, otherwise a no-fill error.
 */
abstract class LoadAnswer implements Runnable {
    private final Ad ad;
    private final String placementId;

    LoadAnswer(Ad ad, String placementId) {
        this.ad = ad;
        this.placementId = placementId;
    }

    /** Takes the outcome into the ad; returns the listener to tell, or null to tell none. */
    abstract AdListener listener(boolean filled);

    void post() {
        new Handler(Looper.getMainLooper()).post(this);
    }

    @Override
    public void run() {
        // Any non-empty placement id fills; the SDK fetches over the network and can fail for
        // other reasons.
        boolean filled = !TextUtils.isEmpty(placementId);
        AdListener listener = listener(filled);
        if (listener == null) {
            return;
        }
        if (filled) {
            listener.onAdLoaded(ad);
        } else {
            listener.onError(ad, new AdError(AdError.NO_FILL_ERROR_CODE, "No fill"));
        }
    }
}
