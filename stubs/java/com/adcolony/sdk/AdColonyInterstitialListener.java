// Stand-in for the AdColony SDK's AdColonyInterstitialListener: only the members this project calls; nothing is fetched.
package com.adcolony.sdk;

/** Receives an interstitial request's result and the shown ad's events; only onRequestFilled must be written. */
public abstract class AdColonyInterstitialListener {
    public abstract void onRequestFilled(AdColonyInterstitial ad);

    public void onRequestNotFilled(AdColonyZone zone) {
        // no default action
    }

    public void onOpened(AdColonyInterstitial ad) {
        // no default action
    }

    public void onClicked(AdColonyInterstitial ad) {
        // no default action
    }

    public void onClosed(AdColonyInterstitial ad) {
        // no default action
    }
}
