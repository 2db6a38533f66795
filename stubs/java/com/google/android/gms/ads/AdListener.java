// Stand-in for the Google Mobile Ads SDK's AdListener: only the members this project calls; nothing is fetched.
package com.google.android.gms.ads;

/** Receives an ad's events; every callback does nothing unless a subclass overrides it. */
public abstract class AdListener {
    public void onAdLoaded() {
        // no default action
    }

    public void onAdFailedToLoad(int errorCode) {
        // no default action
    }

    public void onAdOpened() {
        // no default action
    }

    public void onAdLeftApplication() {
        // no default action
    }

    public void onAdClosed() {
        // no default action
    }
}
