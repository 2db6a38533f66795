/*
 * Wraps one Google Mobile Ads rewarded video instance for a single placement id and reports its
 * events to a VideoAdManager. The first load creates the instance and attaches an
 * AdmobRewardListener bound to that activity. Each load then either reports an ad that is already
 * loaded or requests a new one on the UI thread. show and isValid use the same instance, so
 * nothing is shown until a load has finished, and destroy releases it.
 */
package com.pelderix.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.aiming.mdt.sdk.AdtAds;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;

public class AdmobVideoAdapter extends AdAdapter {
    /**
     * Set true by the listener when the video completes, and read when the ad closes.
     */
    boolean rewarded;
    String placementId;
    VideoAdManager listener;
    private AdConfig config;
    private RewardedVideoAd rewardedVideoAd;

    public AdmobVideoAdapter(AdConfig config, String placementId, VideoAdManager listener) {
        this.config = config;
        this.placementId = placementId;
        this.listener = listener;
    }

    @Override
    public String getAdType() {
        return "1";
    }

    @Override
    public void load(Activity activity) {
        // Cleared before the activity check so a new load never carries over an earlier reward.
        this.rewarded = false;
        if (activity == null) {
            Log.d("adt_admobvideo_event", "empty activity");
            return;
        }
        // Created once, so the listener keeps the activity from the first load; activities passed
        // to later loads reach only the playUnit report below.
        if (this.rewardedVideoAd == null) {
            this.rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
            this.rewardedVideoAd.setRewardedVideoAdListener(new AdmobRewardListener(this, activity));
        }
        // The SDK's load and isLoaded calls are made on the UI thread.
        AdtAds.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An ad that is already loaded is reported right away instead of being loaded again.
                if (AdmobVideoAdapter.this.isValid(AdmobVideoAdapter.this.placementId)) {
                    if (AdmobVideoAdapter.this.listener != null) {
                        AdmobVideoAdapter.this.listener.playUnit(activity, AdmobVideoAdapter.this, AdmobVideoAdapter.this.placementId);
                    }
                } else {
                    ErrorLogger.debugTagged("AdmobVideoEvent", "mPId=" + AdmobVideoAdapter.this.placementId);
                    AdmobVideoAdapter.this.rewardedVideoAd.loadAd(AdmobVideoAdapter.this.placementId, new AdRequest.Builder().build());
                }
            }
        });
    }

    @Override
    public void show(Activity activity) {
        if (isValid(this.placementId)) {
            // Does nothing when no ad is loaded, and sends no failure report.
            this.rewardedVideoAd.show();
        }
    }

    @Override
    public void destroy(Context context) {
        // A null instance means load never got past the activity check, so there is nothing to
        // release.
        if (this.rewardedVideoAd != null) {
            this.rewardedVideoAd.destroy(context);
        }
    }

    @Override
    public boolean isValid(String placementId) {
        // Before the first load with an activity there is no instance, so the ad counts as not
        // ready.
        if (this.rewardedVideoAd == null) {
            return false;
        }
        return this.rewardedVideoAd.isLoaded();
    }
}
