/*
 * What BannerAd drives: load and show in one step, then destroy.
 */
package com.aiming.mdt.sdk.ad.bannerad;

import android.content.Context;

/** A banner made by AdFactory.createBannerAd; it puts its view into the container it was given. */
public interface IBannerEvent {
    void loadAndShow(Context context, int width, int height);

    void destroy();
}
