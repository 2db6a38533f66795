// Stand-in for the Facebook Audience Network SDK's InterstitialAdListener: only the members this project calls; nothing is fetched.
package com.facebook.ads;

/** Receives an interstitial ad's events. */
public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
