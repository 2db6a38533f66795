// Stand-in for the Google Mobile Ads SDK's AdSize: only the members this project calls; nothing is fetched.
package com.google.android.gms.ads;

/** A banner size in dp. */
public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize LARGE_BANNER = new AdSize(320, 100);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    int getWidthInPixels(float density) {
        return Math.round(width * density);
    }

    int getHeightInPixels(float density) {
        return Math.round(height * density);
    }
}
