/*
 * Interstitial callbacks: ready, click, close and failure with a message.
 */
package com.aiming.mdt.sdk.ad.interstitialAd;

public interface InterstitialAdListener {
    void onADReady();

    void onADClick();

    void onADClose();

    void onADFail(String error);
}
