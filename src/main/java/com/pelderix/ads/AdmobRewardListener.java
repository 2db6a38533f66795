/*
 * Relays rewarded-video SDK callbacks to the owning adapter's VideoAdManager, logging each one
 * under the same tag. A finished load is reported through playUnit, a failed load through
 * notifyFail, leaving the app through notifyClick, and closing through notifyFinish with the
 * adapter's rewarded flag. Completion sets that flag, so the close report tells whether the video
 * played to the end since the last load.
 */
package com.pelderix.ads;

import android.app.Activity;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

class AdmobRewardListener implements RewardedVideoAdListener {
    /**
     * The adapter supplies the listener, placement id and rewarded flag, read at callback time.
     */
    final AdmobVideoAdapter adapter;
    /**
     * Passed along with every report so the manager knows which activity the ad ran in.
     */
    final Activity activity;

    AdmobRewardListener(AdmobVideoAdapter adapter, Activity activity) {
        this.adapter = adapter;
        this.activity = activity;
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        ErrorLogger.debugTagged("AdmobVideoEvent", "onRewardedVideoAdLeftApplication");
        // The manager may be null, in which case the event is only logged.
        if (this.adapter.listener != null) {
            this.adapter.listener.notifyClick(this.activity, this.adapter, this.adapter.placementId);
        }
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        ErrorLogger.debugTagged("AdmobVideoEvent", "onRewarded");
    }

    @Override
    public void onRewardedVideoAdOpened() {
        ErrorLogger.debugTagged("AdmobVideoEvent", "onRewardedVideoAdOpened");
    }

    @Override
    public void onRewardedVideoStarted() {
        ErrorLogger.debugTagged("AdmobVideoEvent", "onRewardedVideoStarted");
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorcode) {
        ErrorLogger.debugTagged("AdmobVideoEvent", "onRewardedVideoAdFailedToLoad--" + errorcode);
        if (this.adapter.listener != null) {
            // The SDK error code is only logged; the manager always receives the fixed code
            // "2001".
            this.adapter.listener.notifyFail(this.activity, this.adapter, "2001", this.adapter.placementId);
        }
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        ErrorLogger.debugTagged("AdmobVideoEvent", "onRewardedVideoAdLoaded");
        if (this.adapter.listener != null) {
            this.adapter.listener.playUnit(this.activity, this.adapter, this.adapter.placementId);
        }
    }

    @Override
    public void onRewardedVideoAdClosed() {
        ErrorLogger.debugTagged("AdmobVideoEvent", "onRewardedVideoAdClosed");
        if (this.adapter.listener != null) {
            // Reads the flag set by onRewardedVideoCompleted, so a video closed early reports
            // false.
            this.adapter.listener.notifyFinish(this.activity, this.adapter.placementId, this.adapter.rewarded);
        }
    }

    @Override
    public void onRewardedVideoCompleted() {
        ErrorLogger.debugTagged("AdmobVideoEvent", "onRewardedVideoCompleted");
        // Only recorded here; the reward is reported when the ad is closed.
        this.adapter.rewarded = true;
    }
}
