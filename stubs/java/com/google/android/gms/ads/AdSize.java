// Stand-in for the Google Mobile Ads SDK's AdSize: only the members this project calls; nothing is fetched.
package com.google.android.gms.ads;

/** A banner size in dp. */
public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize LARGE_BANNER = new AdSize(320, 100);

    /**
     * Width and height are not kept.
     */
    public AdSize(int width, int height) {
    }
}
