/*
 * Sets up process-wide state when the application starts. onCreate first replaces the static
 * Typeface.MONOSPACE with a font loaded from the app's assets. It then gets the Firebase Analytics
 * instance, starts the ad SDK with the key from ServerConfig, and sets a private ActivityThread
 * flag through reflection. setTypefaceField and bypassHiddenApiWarning print and swallow the
 * exceptions they catch, so startup goes on if a field is absent on the running platform.
 */
package com.braranor.games;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import com.aiming.mdt.sdk.AdtAds;
import com.aiming.mdt.sdk.Callback;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.braranor.games.util.ServerConfig;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class GApplication extends Application {
    /**
     * Asset path, relative to the assets folder, of the font that is installed as MONOSPACE.
     */
    private String fontPath = "fonts/Roboto-Light.ttf";

    /**
     * The result of init is only logged: success, or the error string the SDK reports.
     */
    private void initAds() {
        AdtAds.init(this, ServerConfig.appKey, new Callback() {

            @Override
            public void onSuccess() {
                Log.e("ADT", "init success");
            }

            @Override
            public void onError(String error) {
                Log.e("ADT", "Error = " + error);
            }
        });
    }

    /**
     * Writes a static field of Typeface by name, so the receiver passed to set is null. If the
     * field is missing or cannot be written, a stack trace is printed and nothing changes.
     */
    private void setTypefaceField(String fieldName, Object value) {
        try {
            Field f = Typeface.class.getDeclaredField(fieldName);
            f.setAccessible(true);
            f.set(null, value);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Gets the process's ActivityThread through its static currentActivityThread method and sets
     * its mHiddenApiWarningShown field to true. Any failure, such as a class or field not found,
     * is printed and ignored.
     */
    private static void bypassHiddenApiWarning() {
        try {
            final Class cls = Class.forName("android.content.pm.PackageParser$Package");

            Constructor declaredConstructor = cls.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);

            Class activityThread = Class.forName("android.app.ActivityThread");
            Method method = activityThread.getDeclaredMethod("currentActivityThread");
            method.setAccessible(true);

            Object currentActivityThread = method.invoke(null);

            Field mHiddenApiWarningShown = activityThread.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(currentActivityThread, true);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Swaps the MONOSPACE typeface shared by the whole process, so it must run before views
     * resolve that family; onCreate calls it first for that reason.
     */
    public void setMonospaceFont(Context context, String fontPath) {
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), fontPath);
        setTypefaceField("MONOSPACE", typeface);
    }

    /**
     * Runs before any activity is created, so every later screen sees the swapped font and an
     * initialised ad SDK.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        setMonospaceFont(getApplicationContext(), fontPath);
        FirebaseAnalytics.getInstance(this);
        initAds();
        bypassHiddenApiWarning();
    }
}
