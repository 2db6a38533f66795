/*
 * Typed wrappers over one private SharedPreferences file: each put writes one key and applies it
 * asynchronously, and each get returns the stored value or the caller's default when the key is
 * absent.
 */
package com.braranor.games.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in one SharedPreferences file.
 */
public class PrefsUtils {
    private static final String NAME = "games_prefs";

    /**
     * Looked up on every call; the framework hands back the same instance for the same file name
     * within a process.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        // A key stored with another type throws ClassCastException instead of returning defValue;
        // the same holds for getInt and getLong.
        return prefs(context).getBoolean(key, defValue);
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static long getLong(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }
}
