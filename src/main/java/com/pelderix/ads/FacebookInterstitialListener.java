/*
 * Relays SDK callbacks to the owning FacebookInterstitial's loader. Errors become failure code
 * 2001, loads become successes unless the owner's timedOut flag is set, and dismissals become
 * close events. A click is dispatched to the loader and, when the ad is an interstitial, also
 * passed to AdManager with the stored context, placement id and a flag read from the config.
 */
package com.pelderix.ads;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

/**
 * Forwards SDK callbacks to the owner's loader; the config given here only feeds the click flag
 * check.
 */
class FacebookInterstitialListener implements InterstitialAdListener {
    final AdConfig adConfig;
    final Context context;
    final String placementId;
    final FacebookInterstitial owner;

    FacebookInterstitialListener(FacebookInterstitial owner, Context context, String placementId, AdConfig config) {
        this.owner = owner;
        this.context = context;
        this.placementId = placementId;
        this.adConfig = config;
    }

    @Override
    public void onError(Ad ad, AdError error) {
        ErrorLogger.debug("Facebook adError:" + error.getErrorMessage());
        // Unlike onAdLoaded, this ignores timedOut, so an error that arrives after a timeout is
        // still reported; the owner's loader must be set before any callback arrives.
        this.owner.loader.onItemFail(this.owner, "2001");
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // The load is only reported while the timed-out flag is clear
        if (!this.owner.timedOut.get()) {
            this.owner.loader.onItemSuccess(this.owner);
        }
    }

    @Override
    public void onAdClicked(Ad ad) {
        this.owner.loader.dispatchClick(this.owner);
        if (ad instanceof InterstitialAd) {
            // The string "2" and the integer 2 match the owner's getAdType value, and the Boolean
            // comes from checking flag 2 in the stored config.
            AdManager.getInstance().handleAdAction(this.context, "2", this.placementId, Boolean.valueOf(ClickUtils.checkFlag(this.adConfig, 2)), Integer.valueOf(2), ad);
        }
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        this.owner.loader.dispatchClose();
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }
}
