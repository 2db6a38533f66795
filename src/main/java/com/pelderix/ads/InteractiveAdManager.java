/*
 * Keeps a process-wide registry from placement ids to interactive-ad listeners, reached through
 * one eagerly created instance.
 */
package com.pelderix.ads;

import com.aiming.mdt.sdk.ad.interactivead.InteractiveAdListener;

import java.util.HashMap;
import java.util.Map;

public class InteractiveAdManager {

    private static final InteractiveAdManager INSTANCE = new InteractiveAdManager();
    /**
     * Static, so every caller shares one map: registering an id again replaces its listener, and
     * unknown ids return null.
     */
    private static Map<String, InteractiveAdListener> listeners = new HashMap<>();

    public static InteractiveAdManager getInstance() {
        return INSTANCE;
    }

    public InteractiveAdListener getListener(String placementId) {
        return listeners.get(placementId);
    }

    public void register(String placementId, InteractiveAdListener listener) {
        listeners.put(placementId, listener);
    }

    public void unregister(String placementId) {
        listeners.remove(placementId);
    }
}
