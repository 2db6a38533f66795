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

    public abstract void getStartTime();

    public abstract void init(Context context);

    public abstract boolean isRunning();

    public abstract void start(Context context);
}
