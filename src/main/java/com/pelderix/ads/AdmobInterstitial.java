/*
 * Wraps a Google Mobile Ads interstitial as a task that reports back through the inherited loader.
 * load clears the timeout flag and asks for an ad on the UI thread. The result comes back later
 * through the listener, which passes success, failure, clicks and closing to the loader. show
 * displays the ad only once isReady confirms it has loaded, and reports a failure code otherwise
 * or if display throws.
 */
package com.pelderix.ads;

import android.content.Context;

import com.aiming.mdt.sdk.AdtAds;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdmobInterstitial extends AbstractTask {

    private InterstitialAd interstitialAd;

    public AdmobInterstitial(Context context, AdConfig adConfig, String adId, InterstitialAd2 taskConfig) {
        super(taskConfig);
        // The application context ties the ad object to the app rather than to whatever context
        // the caller passed.
        interstitialAd = new InterstitialAd(context.getApplicationContext());
        interstitialAd.setAdUnitId(adId);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                loader.dispatchClose();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                ErrorLogger.debug("admob errorStatus:" + errorCode);
                loader.onItemFail(AdmobInterstitial.this, "2001");
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                // Leaving the application is the only event this listener reports as a click.
                loader.dispatchClick(AdmobInterstitial.this);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                // A load finishing after timedOut was set is dropped, so the loader gets no late
                // success.
                if (timedOut.get()) {
                    return;
                }
                loader.onItemSuccess(AdmobInterstitial.this);
            }
        });
    }

    @Override
    public String getAdType() {
        return "1";
    }


    // Shows the interstitial if it has finished loading.
    @Override
    public void show(Context context) {
        if (!isReady()) {
            loader.onItemFail(this, "2007");
            return;
        }
        try {
            interstitialAd.show();
        } catch (Throwable e) {
            loader.onItemFail(this, "2005");
        }
    }

    @Override
    public void destroy() {
    }

    @Override
    public void load(Context context) {
        // Cleared before each request so an earlier timeout cannot suppress this load's success
        // callback.
        timedOut.set(false);
        AdtAds.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!(interstitialAd == null)) {
                    ErrorLogger.debug("AdmobInterstitial start load");
                    interstitialAd.loadAd(new AdRequest.Builder().build());
                } else {
                    loader.onItemFail(AdmobInterstitial.this, "2014");
                }
            }
        });
    }

    @Override
    public boolean isReady() {
        // show relies on this to choose code 2007 instead of attempting display.
        return interstitialAd == null ? false : interstitialAd.isLoaded();
    }
}
