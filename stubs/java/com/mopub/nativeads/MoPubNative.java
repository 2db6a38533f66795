// Stand-in for the MoPub SDK's MoPubNative: only the members this project calls; nothing is fetched.
package com.mopub.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/** Requests native ads; makeRequest answers through the network listener on the main thread, after the call returns. */
public class MoPubNative {
    private final String adUnitId;
    private final MoPubNativeNetworkListener listener;
    private MoPubStaticNativeAdRenderer renderer;

    public MoPubNative(Context context, String adUnitId, MoPubNativeNetworkListener listener) {
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    public void registerAdRenderer(MoPubStaticNativeAdRenderer renderer) {
        this.renderer = renderer;
    }

    public void makeRequest() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (renderer == null) {
                    listener.onNativeFail(NativeErrorCode.NATIVE_RENDERER_CONFIGURATION_ERROR);
                } else if (TextUtils.isEmpty(adUnitId)) {
                    listener.onNativeFail(NativeErrorCode.INVALID_REQUEST_URL);
                } else {
                    // The ad is built locally here from the ad unit id and fixed text, while the
                    // MoPub SDK fetches its assets.
                    listener.onNativeLoad(new NativeAd(new StaticNativeAd(adUnitId, "Sponsored", "Open")));
                }
            }
        });
    }

    /** Receives the result of a request. */
    public interface MoPubNativeNetworkListener {
        void onNativeLoad(NativeAd nativeAd);

        void onNativeFail(NativeErrorCode errorCode);
    }
}
