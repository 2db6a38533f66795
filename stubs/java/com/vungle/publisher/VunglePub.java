// Stand-in for the Vungle SDK's VunglePub: only the members this project calls; nothing is fetched.
package com.vungle.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The Vungle SDK, one per process. init answers on the main thread after the call returns. After a
 * successful init, loadAd makes a placement playable (onAdAvailabilityUpdate on the main thread);
 * playAd plays it to its end (start, then end as a successful view) and the ad is used up.
 */
public class VunglePub {
    private static final VunglePub instance = new VunglePub();

    private final List<VungleAdEventListener> eventListeners = new CopyOnWriteArrayList<>();
    private final Set<String> playable = new HashSet<>();
    private boolean initialized;

    private VunglePub() {
    }

    public static VunglePub getInstance() {
        return instance;
    }

    public void init(Context context, final String appId, String[] placementReferenceIds, final VungleInitListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                synchronized (VunglePub.this) {
                    // Any non-empty app id succeeds here without a network call, while the Vungle
                    // SDK initializes over the network and can fail for other reasons.
                    initialized = !TextUtils.isEmpty(appId);
                }
                if (listener == null) {
                    return;
                }
                if (isInitialized()) {
                    listener.onSuccess();
                } else {
                    listener.onFailure(new IllegalArgumentException("Vungle cannot be initialized without an app id"));
                }
            }
        });
    }

    public synchronized boolean isInitialized() {
        return initialized;
    }

    public void addEventListeners(VungleAdEventListener... listeners) {
        for (VungleAdEventListener listener : listeners) {
            eventListeners.add(listener);
        }
    }

    public void removeEventListeners(VungleAdEventListener... listeners) {
        for (VungleAdEventListener listener : listeners) {
            eventListeners.remove(listener);
        }
    }

    public void loadAd(final String placementReferenceId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                boolean available;
                synchronized (VunglePub.this) {
                    // A placement becomes playable at once here, while the Vungle SDK downloads an
                    // ad first, so its availability can come later or be false.
                    available = initialized && !TextUtils.isEmpty(placementReferenceId);
                    if (available) {
                        playable.add(placementReferenceId);
                    }
                }
                for (VungleAdEventListener listener : eventListeners) {
                    listener.onAdAvailabilityUpdate(placementReferenceId, available);
                }
            }
        });
    }

    public synchronized boolean isAdPlayable(String placementReferenceId) {
        return playable.contains(placementReferenceId);
    }

    public void playAd(final String placementReferenceId, AdConfig adConfig) {
        final boolean ready;
        synchronized (this) {
            ready = playable.remove(placementReferenceId);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!ready) {
                    for (VungleAdEventListener listener : eventListeners) {
                        listener.onUnableToPlayAd(placementReferenceId, "Ad not available");
                    }
                    return;
                }
                for (VungleAdEventListener listener : eventListeners) {
                    listener.onAdStart(placementReferenceId);
                }
                for (VungleAdEventListener listener : eventListeners) {
                    // Both events fire at once here, always as a full view without a click, while
                    // the Vungle SDK reports what the user did.
                    listener.onAdEnd(placementReferenceId, true, false);
                }
            }
        });
    }
}
