/*
 * Maps network ids to one marker class of each network's SDK and probes the classpath for it; ids
 * missing from the map, such as "0" or "5", are never enabled.
 */
package com.pelderix.ads;

import java.util.HashMap;
import java.util.Map;

/**
 * Tells which mediation networks this build can serve: a network id counts only when a class of
 * that network's SDK is present.
 */
public class AdConfigHolder {
    private static final Map<String, String> sdkClasses = new HashMap<>();

    static {
        sdkClasses.put("1", "com.google.android.gms.ads.AdRequest");
        sdkClasses.put("2", "com.facebook.ads.Ad");
        sdkClasses.put("3", "com.unity3d.ads.UnityAds");
        sdkClasses.put("4", "com.vungle.publisher.VunglePub");
        sdkClasses.put("6", "com.adcolony.sdk.AdColony");
        sdkClasses.put("7", "com.applovin.sdk.AppLovinSdk");
        sdkClasses.put("8", "com.mopub.mobileads.MoPubView");
    }

    /**
     * Nothing is cached, so each call repeats the class lookup.
     */
    public static boolean isEnabled(String netId) {
        String className = sdkClasses.get(netId);
        if (className == null) {
            return false;
        }
        try {
            // Any Throwable, not only ClassNotFoundException, such as a failing static initialiser
            // of that class, disables the network.
            Class.forName(className);
            return true;
        } catch (Throwable e) {
            ErrorLogger.debug("sdk of " + netId + " not found");
            return false;
        }
    }
}
