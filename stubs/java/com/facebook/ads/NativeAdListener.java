// Stand-in for the Facebook Audience Network SDK's NativeAdListener: only the members this project calls; nothing is fetched.
package com.facebook.ads;

/** Receives a native ad's events. */
public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}
