// Stand-in for the Facebook Audience Network SDK's RewardedVideoAd: only the members this project calls; nothing is fetched.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A rewarded video. loadAd answers through the listener on the main thread after the call returns;
 * show plays it to its end (impression, completed = the reward), then closes, and the ad is used up.
 */
public class RewardedVideoAd implements Ad {
    private final String placementId;
    private RewardedVideoAdListener adListener;
    private boolean loaded;

    public RewardedVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(RewardedVideoAdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void loadAd() {
        new LoadAnswer(this, placementId) {
            @Override
            AdListener listener(boolean filled) {
                loaded = filled;
                return adListener;
            }
        }.post();
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        // No video plays; impression, completed and closed fire together in one task, where the
        // SDK calls them as the user watches and closes the video.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener == null) {
                    return;
                }
                adListener.onLoggingImpression(RewardedVideoAd.this);
                adListener.onRewardedVideoCompleted();
                adListener.onRewardedVideoClosed();
            }
        });
        return true;
    }

    @Override
    public void destroy() {
        adListener = null;
        loaded = false;
    }
}
