// Stand-in for the Google Mobile Ads SDK's NativeAdOptions: only the members this project calls; nothing is fetched.
package com.google.android.gms.ads.formats;

/** Options of a native ad request. */
public final class NativeAdOptions {
    private final boolean requestMultipleImages;

    private NativeAdOptions(boolean requestMultipleImages) {
        this.requestMultipleImages = requestMultipleImages;
    }

    public static final class Builder {
        private boolean requestMultipleImages;

        public Builder setRequestMultipleImages(boolean requestMultipleImages) {
            this.requestMultipleImages = requestMultipleImages;
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions(requestMultipleImages);
        }
    }
}
