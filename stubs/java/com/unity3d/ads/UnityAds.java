// Stand-in for the Unity Ads SDK's UnityAds: only the members this project calls; nothing is fetched.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

import java.util.HashMap;
import java.util.Map;

/**
 * The Unity Ads SDK, one per process with one listener. After initialize, a placement that is asked
 * about with isReady starts caching; it becomes ready on the main thread afterwards (state change,
 * then onUnityAdsReady). show plays a ready placement to its end (start, then finish COMPLETED);
 * the placement is used up and caches again the next time it is asked about.
 */
public final class UnityAds {
    private static final Map<String, PlacementState> placementStates = new HashMap<>();
    private static IUnityAdsExtendedListener listener;
    private static boolean initialized;

    private UnityAds() {
    }

    public static synchronized void initialize(Activity activity, String gameId, IUnityAdsExtendedListener listener) {
        UnityAds.listener = listener;
        if (TextUtils.isEmpty(gameId)) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    IUnityAdsExtendedListener current = getListener();
                    if (current != null) {
                        current.onUnityAdsError(UnityAdsError.INVALID_ARGUMENT, "Unity Ads cannot be initialized without a game id");
                    }
                }
            });
            return;
        }
        initialized = true;
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }

    public static synchronized void setListener(IUnityAdsExtendedListener listener) {
        UnityAds.listener = listener;
    }

    private static synchronized IUnityAdsExtendedListener getListener() {
        return listener;
    }

    public static synchronized boolean isReady(final String placementId) {
        if (!initialized || placementId == null) {
            return false;
        }
        PlacementState state = placementStates.get(placementId);
        // Caching starts here only when a placement is first asked about, while the Unity Ads SDK
        // caches placements itself after initialize.
        if (state == null) {
            placementStates.put(placementId, PlacementState.WAITING);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    synchronized (UnityAds.class) {
                        placementStates.put(placementId, PlacementState.READY);
                    }
                    IUnityAdsExtendedListener current = getListener();
                    if (current != null) {
                        current.onUnityAdsPlacementStateChanged(placementId, PlacementState.WAITING, PlacementState.READY);
                        current.onUnityAdsReady(placementId);
                    }
                }
            });
        }
        return state == PlacementState.READY;
    }

    public static synchronized void show(Activity activity, final String placementId) {
        final boolean ready = placementStates.get(placementId) == PlacementState.READY;
        if (ready) {
            placementStates.remove(placementId);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                IUnityAdsExtendedListener current = getListener();
                if (current == null) {
                    return;
                }
                if (!ready) {
                    current.onUnityAdsError(UnityAdsError.SHOW_ERROR, "Placement " + placementId + " is not ready");
                    return;
                }
                // Start and a COMPLETED finish fire at once here with no video, while the SDK
                // reports them as the player runs, and a skip gives SKIPPED.
                current.onUnityAdsStart(placementId);
                current.onUnityAdsFinish(placementId, FinishState.COMPLETED);
            }
        });
    }

    /** How a shown ad ended. */
    public enum FinishState {
        ERROR, SKIPPED, COMPLETED
    }

    /** The errors the stand-in reports. */
    public enum UnityAdsError {
        INVALID_ARGUMENT, SHOW_ERROR
    }

    /** A placement's caching state. */
    public enum PlacementState {
        WAITING, READY
    }
}
