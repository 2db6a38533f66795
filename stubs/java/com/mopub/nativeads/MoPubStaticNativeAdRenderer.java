// Stand-in for the MoPub SDK's MoPubStaticNativeAdRenderer: only the members this project calls; nothing is fetched.
package com.mopub.nativeads;

/** Renders static native ads into the views its ViewBinder names. */
public class MoPubStaticNativeAdRenderer {
    /**
     * The binder is ignored here, unlike MoPub's renderer, which lays out ads with it.
     */
    public MoPubStaticNativeAdRenderer(ViewBinder viewBinder) {
    }
}
