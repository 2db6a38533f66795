// Stand-in for the AppLovin SDK's AppLovinIncentivizedInterstitial: only the members this project calls; nothing is fetched.
package com.applovin.adview;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.Collections;

/**
 * A rewarded video of one zone. preload loads it through the SDK's ad service (the result also goes
 * to the given listener, which may be null); show displays it, plays it to its end, rewards, then
 * hides it, on the main thread; the ad is used up.
 */
public class AppLovinIncentivizedInterstitial {
    private final String zoneId;
    private final AppLovinSdk sdk;
    private AppLovinAd loadedAd;

    private AppLovinIncentivizedInterstitial(String zoneId, AppLovinSdk sdk) {
        this.zoneId = zoneId;
        this.sdk = sdk;
    }

    public static AppLovinIncentivizedInterstitial create(String zoneId, AppLovinSdk sdk) {
        return new AppLovinIncentivizedInterstitial(zoneId, sdk);
    }

    public void preload(final AppLovinAdLoadListener listener) {
        sdk.getAdService().loadNextAdForZoneId(zoneId, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                synchronized (AppLovinIncentivizedInterstitial.this) {
                    loadedAd = ad;
                }
                if (listener != null) {
                    listener.adReceived(ad);
                }
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                if (listener != null) {
                    listener.failedToReceiveAd(errorCode);
                }
            }
        });
    }

    public synchronized boolean isAdReadyToDisplay() {
        return loadedAd != null;
    }

    public void show(Activity activity, final AppLovinAdRewardListener rewardListener,
                     final AppLovinAdVideoPlaybackListener playbackListener,
                     final AppLovinAdDisplayListener displayListener, AppLovinAdClickListener clickListener) {
        final AppLovinAd ad;
        synchronized (this) {
            ad = loadedAd;
            loadedAd = null;
        }
        if (ad == null) {
            return;
        }
        // Everything runs in one posted task and nothing is shown: display, playback start, a
        // reward with an empty response map, playback ended at 100 percent fully watched, then
        // hidden. The SDK shows a real video and reports these as they happen. The activity and
        // clickListener are ignored here, so no click is ever reported.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (displayListener != null) {
                    displayListener.adDisplayed(ad);
                }
                if (playbackListener != null) {
                    playbackListener.videoPlaybackBegan(ad);
                }
                if (rewardListener != null) {
                    rewardListener.userRewardVerified(ad, Collections.<String, String>emptyMap());
                }
                if (playbackListener != null) {
                    playbackListener.videoPlaybackEnded(ad, 100.0, true);
                }
                if (displayListener != null) {
                    displayListener.adHidden(ad);
                }
            }
        });
    }
}
