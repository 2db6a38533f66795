package com.pelderix.ads;

import android.app.Activity;

import com.admuing.danmaku.Danmaku;
import com.aiming.mdt.sdk.AdtAds;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

import org.json.JSONObject;

class VideoPlaybackListener implements AppLovinAdVideoPlaybackListener {

    final AppLovinAdapter adapter;
    final Activity activity;

    VideoPlaybackListener(AppLovinAdapter adapter, Activity activity) {
        this.adapter = adapter;
        this.activity = activity;
    }

    @Override
    public void videoPlaybackBegan(AppLovinAd ad) {
        ErrorLogger.debug("AppLovin-onOpened");
        String packageName = AppLovinAdapter.getter(ad);

        ConversionTracker.reportData(activity, new JSONObject(), "/at/impr", packageName, Integer.toString(6),
                adapter.settings.b());

        if (adapter.enabled) {
            Danmaku.show(activity, adapter.settings.b(), "7", packageName);
        }

    }

    @Override
    public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) {
        ErrorLogger.debug("AppLovin-onClosed");
        if (adapter.listener != null) {
            adapter.listener.b(activity, ad.getZoneId(),
                    fullyWatched);
        }
        AdtAds.runOnUiThread(new HideOverlayTask(this));
    }

}
