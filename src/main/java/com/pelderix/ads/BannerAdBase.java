/*
 * Abstract base for banner ad units that hold an InteractiveAd slot and define load, readiness,
 * show and destroy.
 */
package com.pelderix.ads;

import android.content.Context;

public abstract class BannerAdBase extends AdUnitBase {

    protected InteractiveAd slot;

    public BannerAdBase(final InteractiveAd slot) {
        this.slot = slot;
    }

    public abstract void load(Context context);
    public abstract boolean isReady();
    public abstract void show(Context context);
    public abstract void destroy();
}
