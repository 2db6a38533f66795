// Stand-in for the Facebook Audience Network SDK's AdSize: only the members this project calls; nothing is fetched.
package com.facebook.ads;

/** A banner size: full width (-1), height in dp. */
public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(-1, 50);
    public static final AdSize BANNER_HEIGHT_90 = new AdSize(-1, 90);

    /**
     * Width and height are not kept.
     */
    public AdSize(int width, int height) {
    }
}
