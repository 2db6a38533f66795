// Stand-in for the Google Mobile Ads SDK's formats.NativeAd: only the members this project calls; nothing is fetched.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

/** Base of the native ad formats; holds the Image type of a native ad's icon. */
public abstract class NativeAd {
    /** An image asset of a native ad. */
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
