// Stand-in for the admuing Danmaku overlay library's Danmaku: only the members this project calls; nothing is fetched.
package com.admuing.danmaku;

import android.content.Context;
import android.util.Log;

/**
 * The comment overlay shown over a playing ad: one at a time. The stand-in draws nothing; it keeps
 * which ad the overlay is shown for until hide.
 */
public final class Danmaku {
    private static final String TAG = "Danmaku";
    private static String shownPlacementId;
    private static String shownNetwork;
    private static String shownPackageName;

    private Danmaku() {
    }

    public static synchronized void show(Context context, String placementId, String network, String packageName) {
        shownPlacementId = placementId;
        shownNetwork = network;
        shownPackageName = packageName;
        Log.d(TAG, "show placement=" + placementId + " network=" + network + " package=" + packageName);
    }

    public static synchronized void hide() {
        if (shownPlacementId == null && shownNetwork == null && shownPackageName == null) {
            return;
        }
        Log.d(TAG, "hide placement=" + shownPlacementId + " network=" + shownNetwork);
        shownPlacementId = null;
        shownNetwork = null;
        shownPackageName = null;
    }
}
