package com.pelderix.ads;

import android.content.Context;

/**
 * Base for ad tasks, holding the InterstitialAd2 configuration given at construction.
 */
public abstract class AbstractTask extends AdUnitBase {
    protected InterstitialAd2 config;

    public AbstractTask(InterstitialAd2 conf) {
        this.config = conf;
    }

    public abstract void destroy();

    public abstract void show(Context context);

    public abstract boolean isReady();

    public abstract void load(Context context);
}
