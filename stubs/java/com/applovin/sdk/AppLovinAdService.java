// Stand-in for the AppLovin SDK's AppLovinAdService: only the members this project calls; nothing is fetched.
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * Loads ads of an SDK instance. A load answers on the main thread, after the call returns, with a
 * video ad of the zone asked for.
 */
public class AppLovinAdService {
    /** AppLovin's error code for a load that gets no ad (the stand-in's answer to an empty zone id). */
    private static final int NO_FILL = 204;

    AppLovinAdService() {
    }

    public void loadNextAdForZoneId(final String zoneId, final AppLovinAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                // Any non-empty zone id is filled at once with a video ad; the SDK requests one
                // over the network and can fail for any zone.
                if (TextUtils.isEmpty(zoneId)) {
                    listener.failedToReceiveAd(NO_FILL);
                } else {
                    listener.adReceived(new LoadedAd(zoneId));
                }
            }
        });
    }

    /** An ad as a load delivers it. */
    private static final class LoadedAd implements AppLovinAd {
        private final String zoneId;

        LoadedAd(String zoneId) {
            this.zoneId = zoneId;
        }

        @Override
        public String getZoneId() {
            return zoneId;
        }

        @Override
        public boolean isVideoAd() {
            return true;
        }
    }
}
