// Stand-in for the AppLovin SDK's AppLovinInterstitialAd: only the members this project calls; nothing is fetched.
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

/** Creates the dialogs interstitial ads are shown in. */
public final class AppLovinInterstitialAd {
    private AppLovinInterstitialAd() {
    }

    public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Context context) {
        return new Dialog();
    }

    /** Shows an ad on the main thread, after the call returns: its video plays to its end. */
    private static final class Dialog implements AppLovinInterstitialAdDialog {
        private AppLovinAdClickListener clickListener;
        private AppLovinAdVideoPlaybackListener playbackListener;

        @Override
        public void setAdClickListener(AppLovinAdClickListener listener) {
            this.clickListener = listener;
        }

        @Override
        public void setAdVideoPlaybackListener(AppLovinAdVideoPlaybackListener listener) {
            this.playbackListener = listener;
        }

        @Override
        public void showAndRender(final AppLovinAd ad) {
            // Nothing is shown and no click is ever reported; the SDK displays the ad, and the
            // playback callbacks come as its video actually plays.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (playbackListener != null) {
                        playbackListener.videoPlaybackBegan(ad);
                        playbackListener.videoPlaybackEnded(ad, 100.0, true);
                    }
                }
            });
        }
    }
}
