package com.pelderix.ads;

import android.content.Context;

import com.admuing.danmaku.Danmaku;
import com.aiming.mdt.sdk.AdtAds;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

import org.json.JSONObject;

/**
 * Playback start reports an impression and may show the overlay; playback end dispatches close and
 * schedules the hide.
 */
class VideoPlaybackListener implements AppLovinAdVideoPlaybackListener {
    final InterstitialAd3 outer;
    final Context context;

    VideoPlaybackListener(InterstitialAd3 p, Context c) {
        outer = p;
        context = c;
    }

    @Override
    public void videoPlaybackBegan(AppLovinAd appLovinAd) {
        ErrorLogger.debug("AppLovin-onOpened");
        String ad = InterstitialAd3.extractDetailsId(appLovinAd);
        // The impression is sent even when the store id comes back as "".
        ConversionTracker.reportData(context, new JSONObject(), "/at/impr", ad, Integer.toString(6),outer.config2.getId());
        if (outer.enabled) {
            Danmaku.show(context, outer.config2.getId(), "7", ad);
        }
    }

    @Override
    public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {
        ErrorLogger.debug("AppLovin-interstitial-onClosed");
        if (outer.listener != null) {
            outer.listener.dispatchClose();
        }
        // The hide is posted to the UI thread after close is dispatched.
        AdtAds.runOnUiThread(new PlaybackEndTask(VideoPlaybackListener.this));
    }
}
