// Stand-in for the AdColony SDK's AdColonyInterstitial: only the members this project calls; nothing is fetched.
package com.adcolony.sdk;

import android.os.Handler;
import android.os.Looper;

/**
 * A filled interstitial. show opens it, plays it to its end (the reward goes to AdColony's reward
 * listener) and closes it, on the main thread; a shown ad has expired.
 */
public class AdColonyInterstitial {
    private final String zoneId;
    private AdColonyInterstitialListener listener;
    private boolean expired;

    AdColonyInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        this.zoneId = zoneId;
        this.listener = listener;
    }

    public String getZoneID() {
        return zoneId;
    }

    public synchronized boolean isExpired() {
        return expired;
    }

    public synchronized boolean show() {
        if (expired) {
            return false;
        }
        expired = true;
        // Nothing is displayed here: opened, a successful reward and closed all fire together on
        // one main-loop turn, whereas the real SDK opens a full-screen ad and these events follow
        // the viewing.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdColonyInterstitialListener current = listener;
                if (current != null) {
                    current.onOpened(AdColonyInterstitial.this);
                }
                AdColonyRewardListener rewardListener = AdColony.getRewardListener();
                if (rewardListener != null) {
                    rewardListener.onReward(new AdColonyReward(true));
                }
                if (current != null) {
                    current.onClosed(AdColonyInterstitial.this);
                }
            }
        });
        return true;
    }

    public synchronized boolean destroy() {
        expired = true;
        listener = null;
        return true;
    }
}
