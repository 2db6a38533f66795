// Stand-in for the Facebook Audience Network SDK's AdListener: only the members this project calls; nothing is fetched.
package com.facebook.ads;

/** Receives an ad's events. */
public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
