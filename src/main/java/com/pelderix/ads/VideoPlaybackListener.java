package com.pelderix.ads;

import android.app.Activity;
import android.content.Context;

import com.admuing.danmaku.Danmaku;
import com.aiming.mdt.sdk.AdtAds;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

import org.json.JSONObject;

/**
 * Playback start reports an impression and may show the overlay; playback end dispatches close and
 * schedules the hide. One instance serves either InterstitialAd3 (interstitial, context) or the rewarded
 * video of AppLovinAdapter (adapter, activity); the other pair stays null.
 */
class VideoPlaybackListener implements AppLovinAdVideoPlaybackListener {
    final InterstitialAd3 interstitial;
    final Context context;

    final AppLovinAdapter adapter;
    final Activity activity;

    VideoPlaybackListener(InterstitialAd3 p, Context c) {
        interstitial = p;
        context = c;
        adapter = null;
        activity = null;
    }

    VideoPlaybackListener(AppLovinAdapter adapter, Activity activity) {
        this.adapter = adapter;
        this.activity = activity;
        interstitial = null;
        context = null;
    }

    @Override
    public void videoPlaybackBegan(AppLovinAd appLovinAd) {
        ErrorLogger.debug("AppLovin-onOpened");
        if (adapter != null) {
            String packageName = AppLovinAdapter.readStorePackageName(appLovinAd);

            ConversionTracker.reportData(activity, new JSONObject(), "/at/impr", packageName, Integer.toString(6),
                    adapter.config.getIdStr());

            if (adapter.enabled) {
                Danmaku.show(activity, adapter.config.getIdStr(), "7", packageName);
            }
            return;
        }
        String packageName = InterstitialAd3.extractDetailsId(appLovinAd);
        // The impression is sent even when the store id comes back as "".
        ConversionTracker.reportData(context, new JSONObject(), "/at/impr", packageName, Integer.toString(6),interstitial.adConfig.getIdStr());
        if (interstitial.enabled) {
            Danmaku.show(context, interstitial.adConfig.getIdStr(), "7", packageName);
        }
    }

    @Override
    public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {
        if (adapter != null) {
            ErrorLogger.debug("AppLovin-onClosed");
            if (adapter.listener != null) {
                adapter.listener.notifyFinish(activity, appLovinAd.getZoneId(),
                        fullyWatched);
            }
            AdtAds.runOnUiThread(new HideOverlayTask(this));
            return;
        }
        ErrorLogger.debug("AppLovin-interstitial-onClosed");
        if (interstitial.listener != null) {
            interstitial.listener.dispatchClose();
        }
        // The hide is posted to the UI thread after close is dispatched.
        AdtAds.runOnUiThread(new PlaybackEndTask(VideoPlaybackListener.this));
    }
}
