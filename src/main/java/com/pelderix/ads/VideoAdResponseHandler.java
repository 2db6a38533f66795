package com.pelderix.ads;

import com.aiming.mdt.sdk.AdtAds;
import com.aiming.mdt.sdk.ad.videoad.VideoAdListener;
import com.aiming.mdt.sdk.common.network.NetCallback;
import com.aiming.mdt.sdk.common.network.NetworkInfo;

/**
 * Maps network outcomes onto VideoAdListener. Only a 200 response yields onAdFinish. A transport
 * failure or any other status yields onADFail with the same code the request side uses. The
 * listener hears on the main thread.
 */
class VideoAdResponseHandler implements NetCallback {
    final VideoAdManager2 manager;
    final VideoAdListener listener;
    final String placementId;
    final boolean rewarded;

    VideoAdResponseHandler(VideoAdManager2 manager, VideoAdListener listener, String placementId, boolean rewarded) {
        this.manager = manager;
        this.listener = listener;
        this.placementId = placementId;
        this.rewarded = rewarded;
    }

    @Override
    public void onFail(NetworkInfo networkInfo, Exception exc) {
        // networkInfo is used before the listener check, so it must be non-null.
        ErrorLogger.debug(networkInfo.getRespMsg());
        AdtAds.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onADFail("2016");
                }
            }
        });
    }

    @Override
    public void onResp(final NetworkInfo networkInfo) {
        AdtAds.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (networkInfo.getResponseCode() != 200) {
                    ErrorLogger.debug(networkInfo.getRespMsg());
                    if (listener != null) {
                        listener.onADFail("2016");
                    }
                } else if (listener != null) {
                    // rewarded is the rewarded argument of requestVideoAd, passed through unchanged.
                    listener.onAdFinish(placementId, rewarded);
                }
            }
        });
    }
}
