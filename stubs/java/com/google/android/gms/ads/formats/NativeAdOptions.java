// Stand-in for the Google Mobile Ads SDK's NativeAdOptions: only the members this project calls; nothing is fetched.
package com.google.android.gms.ads.formats;

/** Options of a native ad request. */
public final class NativeAdOptions {
    private NativeAdOptions() {
    }

    public static final class Builder {
        public Builder setRequestMultipleImages(boolean requestMultipleImages) {
            // Ignored here, unlike the SDK, which applies it.
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
