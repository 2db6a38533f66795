/*
 * Adapts a Facebook SDK interstitial ad to the AbstractTask contract. The constructor builds the
 * ad on the application context and attaches a listener that reports loads, failures, clicks and
 * closes back to this task's loader. load clears the timedOut flag and starts the SDK load on the
 * UI thread. show plays the ad only when isReady confirms it has loaded, and otherwise reports a
 * failure code to the loader.
 */
package com.pelderix.ads;

import android.content.Context;

import com.aiming.mdt.sdk.AdtAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

/**
 * Wraps one Facebook InterstitialAd; its listener reports back through this task's loader and
 * timedOut flag.
 */
public class FacebookInterstitial extends AbstractTask {
    /**
     * Assigned only in the constructor, and destroy releases the SDK ad without clearing this
     * reference.
     */
    private InterstitialAd interstitialAd;

    public FacebookInterstitial(Context context, AdConfig config, String placementId, InterstitialAd2 callback) {
        super(callback);
        // Using the application context means the ad does not hold on to the passed context when
        // that context is an Activity.
        this.interstitialAd = new InterstitialAd(context.getApplicationContext(), placementId);
        InterstitialAdListener listener = new FacebookInterstitialListener(this, context, placementId, config);
        this.interstitialAd.setAdListener(listener);
    }

    @Override
    public String getAdType() {
        return "2";
    }

    @Override
    public void show(Context context) {
        // If the ad has not loaded, the loader gets 2007 and the SDK is never called; if the SDK's
        // show throws, the loader gets 2005.
        if (isReady()) {
            try {
                this.interstitialAd.show();
            } catch (Throwable th) {
                this.loader.onItemFail(this, "2005");
            }
        } else {
            this.loader.onItemFail(this, "2007");
        }
    }

    @Override
    public void destroy() {
        if (this.interstitialAd != null) {
            this.interstitialAd.destroy();
        }
    }

    @Override
    public void load(Context context) {
        // Cleared before each attempt so the listener will forward this attempt's onAdLoaded,
        // which it drops while the flag is set.
        this.timedOut.set(false);
        // Any failure inside the posted task reaches the loader later, not from this call: 2014
        // when the ad is null, 2004 when loadAd throws.
        AdtAds.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (FacebookInterstitial.this.interstitialAd != null) {
                        ErrorLogger.debug("FacebookInterstitial start load");
                        FacebookInterstitial.this.interstitialAd.loadAd();
                    } else if (FacebookInterstitial.this.loader != null) {
                        FacebookInterstitial.this.loader.onItemFail(FacebookInterstitial.this, "2014");
                    }
                } catch (Exception e) {
                    if (FacebookInterstitial.this.loader != null) {
                        FacebookInterstitial.this.loader.onItemFail(FacebookInterstitial.this, "2004");
                    }
                    ErrorLogger.debugTagged("FacebookInterstitial.load", e.getMessage());
                }
            }
        });
    }

    @Override
    public boolean isReady() {
        return this.interstitialAd != null && this.interstitialAd.isAdLoaded();
    }
}
