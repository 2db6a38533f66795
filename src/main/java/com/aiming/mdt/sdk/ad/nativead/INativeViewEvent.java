/*
 * Binds one loaded native ad into a NativeAdView and later releases it.
 */
package com.aiming.mdt.sdk.ad.nativead;

/** Binds one loaded native ad to the app's NativeAdView. */
public interface INativeViewEvent {
    void registerView(NativeAdView nativeAdView);

    void destroy();
}
