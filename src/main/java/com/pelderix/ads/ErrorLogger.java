/*
 * Gates Android debug logging behind a single static switch that starts enabled; every method logs
 * at debug level, using an empty tag unless a tag is given.
 */
package com.pelderix.ads;

import android.util.Log;

public class ErrorLogger {
    private static boolean enabled = true;

    public static void setEnabled(final boolean enabled) {
        // The toggle message is logged whatever the switch's current state.
        Log.d("", (!enabled ? "disable" : "enable") + " logger");
        ErrorLogger.enabled = enabled;
    }

    public static void debug(final String msg) {
        if (enabled) {
            Log.d("", msg);
        }
    }

    public static void debugTagged(final String tag, final String msg) {
        if (enabled) {
            Log.d(""+tag, msg);
        }
    }

    public static void error(final String msg, final Throwable tr) {
        if (enabled) {
            Log.d("", msg, tr);
        }
    }
}
