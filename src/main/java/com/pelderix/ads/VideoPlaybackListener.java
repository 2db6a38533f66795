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
 * schedules the hide. One instance serves either InterstitialAd3 (outer, context) or the rewarded
 * video of AppLovinAdapter (adapter, activity); the other pair stays null.
 */
class VideoPlaybackListener implements AppLovinAdVideoPlaybackListener {
    final InterstitialAd3 outer;
    final Context context;

    final AppLovinAdapter adapter;
    final Activity activity;

    VideoPlaybackListener(InterstitialAd3 p, Context c) {
        outer = p;
        context = c;
        adapter = null;
        activity = null;
    }

    VideoPlaybackListener(AppLovinAdapter adapter, Activity activity) {
        this.adapter = adapter;
        this.activity = activity;
        outer = null;
        context = null;
    }

    @Override
    public void videoPlaybackBegan(AppLovinAd appLovinAd) {
        ErrorLogger.debug("AppLovin-onOpened");
        if (adapter != null) {
            String packageName = AppLovinAdapter.getter(appLovinAd);

            ConversionTracker.reportData(activity, new JSONObject(), "/at/impr", packageName, Integer.toString(6),
                    adapter.settings.getIdStr());

            if (adapter.enabled) {
                Danmaku.show(activity, adapter.settings.getIdStr(), "7", packageName);
            }
            return;
        }
        String ad = InterstitialAd3.extractDetailsId(appLovinAd);
        // The impression is sent even when the store id comes back as "".
        ConversionTracker.reportData(context, new JSONObject(), "/at/impr", ad, Integer.toString(6),outer.config2.getIdStr());
        if (outer.enabled) {
            Danmaku.show(context, outer.config2.getIdStr(), "7", ad);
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
        if (outer.listener != null) {
            outer.listener.dispatchClose();
        }
        // The hide is posted to the UI thread after close is dispatched.
        AdtAds.runOnUiThread(new PlaybackEndTask(VideoPlaybackListener.this));
    }
}
