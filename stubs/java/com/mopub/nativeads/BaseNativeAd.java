// Stand-in for the MoPub SDK's BaseNativeAd: only the members this project calls; nothing is fetched.
package com.mopub.nativeads;

/** The network-specific content of a NativeAd. */
public abstract class BaseNativeAd {
}
