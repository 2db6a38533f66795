/*
 * Holds the load result a video unit shares with its manager as two volatile flags; every setter
 * writes both, so a unit is loaded, failed or neither, never both at once.
 */
package com.pelderix.ads;

import android.app.Activity;
import android.content.Context;

/**
 * Base of the video units that VideoAdManager runs per placement: the own unit ("0") and the six
 * network adapters. A unit reports its load result to the manager, which marks it loaded or failed;
 * the latest result replaces the earlier one.
 */
public abstract class AdAdapter extends AdUnitBase {
    // Written on the thread of the network callback, read by the manager's ready check.
    private volatile boolean loaded;
    private volatile boolean failed;

    /**
     * Each network implements load, show and destroy; isValid is asked per placement,
     * independently of the loaded flag.
     */
    public abstract void load(Activity activity);

    public abstract void show(Activity activity);

    public abstract void destroy(Context context);

    /**
     * True while the unit holds an ad it can show for the placement.
     */
    public abstract boolean isValid(String pId);

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isFailed() {
        return failed;
    }

    /**
     * Setting one result clears the other, so a failure arriving after a success leaves the unit
     * failed.
     */
    public void setLoaded() {
        loaded = true;
        failed = false;
    }

    /** A new load starts with neither result. */
    public void resetResult() {
        loaded = false;
        failed = false;
    }

    public void setFailed() {
        failed = true;
        loaded = false;
    }
}
