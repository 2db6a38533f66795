package com.pelderix.ads;

import android.content.Context;

/**
 * Base for ad tasks, holding the InterstitialAd2 loader given at construction.
 */
public abstract class AbstractTask extends AdUnitBase {
    protected InterstitialAd2 loader;

    public AbstractTask(InterstitialAd2 loader) {
        this.loader = loader;
    }

    public abstract void destroy();

    public abstract void show(Context context);

    public abstract boolean isReady();

    public abstract void load(Context context);
}
