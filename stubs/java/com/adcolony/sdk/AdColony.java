// Stand-in for the AdColony SDK's AdColony: only the members this project calls; nothing is fetched.
package com.adcolony.sdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/** The AdColony SDK: one reward listener per process; a request answers on the main thread, after the call returns. */
public final class AdColony {
    private static AdColonyRewardListener rewardListener;

    private AdColony() {
    }

    public static synchronized boolean setRewardListener(AdColonyRewardListener listener) {
        rewardListener = listener;
        return true;
    }

    static synchronized AdColonyRewardListener getRewardListener() {
        return rewardListener;
    }

    public static boolean requestInterstitial(final String zoneId, final AdColonyInterstitialListener listener) {
        if (listener == null) {
            return false;
        }
        // Answers on the next main-loop turn with no network request, filled for any non-empty
        // zone id and not filled only for an empty one; the real SDK requests the ad from its
        // server.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(zoneId)) {
                    listener.onRequestNotFilled(new AdColonyZone(zoneId));
                } else {
                    listener.onRequestFilled(new AdColonyInterstitial(zoneId, listener));
                }
            }
        });
        return true;
    }
}
