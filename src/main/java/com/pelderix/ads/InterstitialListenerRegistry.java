/*
 * Holds one interstitial listener per placement id in a single shared map, reached through
 * getInstance().
 */
package com.pelderix.ads;

import com.aiming.mdt.sdk.ad.interstitialAd.InterstitialAdListener;

import java.util.HashMap;
import java.util.Map;

public class InterstitialListenerRegistry {
    private static final InterstitialListenerRegistry INSTANCE = new InterstitialListenerRegistry();
    /**
     * Putting a listener under an id that is already present replaces the earlier one. getListener
     * returns null for an id that was never put or has been removed.
     */
    private Map<String, InterstitialAdListener> listeners = new HashMap<String, InterstitialAdListener>();

    public static InterstitialListenerRegistry getInstance() {
        return INSTANCE;
    }

    public void removeListener(String placementId) {
        listeners.remove(placementId);
    }

    public InterstitialAdListener getListener(String placementId) {
        return listeners.get(placementId);
    }

    public void putListener(String placementId, InterstitialAdListener listener) {
        listeners.put(placementId, listener);
    }
}
