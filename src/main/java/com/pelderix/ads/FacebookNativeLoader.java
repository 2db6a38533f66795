/*
 * Adapts a Facebook NativeAd to NativeAdItem. load() creates and starts the ad on the UI thread
 * with this object as its listener, and the callbacks forward results to the owning
 * NativeAdController through onItemSuccess, onItemFail and onItemClick. On success it copies
 * headline, body and call-to-action into an AdInfo typed 2, matching getAdType. getNativeView then
 * binds the loaded ad into a fresh NativeAdBinder2.
 */
package com.pelderix.ads;

import android.content.Context;

import com.aiming.mdt.sdk.AdtAds;
import com.aiming.mdt.sdk.ad.nativead.INativeViewEvent;
import com.aiming.mdt.sdk.bean.AdInfo;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;

public class FacebookNativeLoader extends NativeAdItem implements NativeAdListener {
    private AdConfig placement;
    private Context context;
    private String placementId;
    private NativeAd nativeAd;

    public FacebookNativeLoader(Context context, AdConfig placement, String placementId, NativeAdController owner) {
        super(owner);
        this.context=context;
        this.placement = placement;
        this.placementId = placementId;
    }

    @Override
    public String getAdType() {
        return "2";
    }

    @Override
    public void load() {
        timedOut.set(false);
        // Construction and loadAd run inside AdtAds.runOnUiThread, so load() can return before any
        // of this runs; the outcome arrives later through the callbacks.
        AdtAds.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    nativeAd = new NativeAd(FacebookNativeLoader.this.context, FacebookNativeLoader.this.placementId);
                    nativeAd.setAdListener(FacebookNativeLoader.this);
                    nativeAd.loadAd();
                } catch (Exception e) {
                    // Exceptions while creating or starting the ad are reported as "2004",
                    // separate from "2001", which is used for errors the ad reports through
                    // onError.
                    if (owner != null) {
                        owner.onItemFail(FacebookNativeLoader.this, "2004");
                    }
                    ErrorLogger.debugTagged("FacebookNativeEvent.load", e.getMessage());
                }
            }
        });
    }

    @Override
    public INativeViewEvent getNativeView(Context context) {
        // Each call destroys the previous binder before making a new one, so only the latest view
        // stays bound to nativeAd.
        if (viewEvent != null){
           viewEvent.destroy();
        }
        viewEvent = new NativeAdBinder2(context, nativeAd);
        return viewEvent;
    }

    @Override
    public void destroy() {
        // nativeAd stays null until load's UI-thread task has run, so an earlier destroy does
        // nothing; the binder held in viewEvent is not touched here.
        if (nativeAd!=null){
            nativeAd.destroy();
        }
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        String errMsg = "facebook status : " + adError.getErrorMessage();
        // Only the error message is logged; the owner just receives the fixed code.
        owner.onItemFail(FacebookNativeLoader.this, "2001");
        ErrorLogger.debug(errMsg);

    }

    @Override
    public void onAdLoaded(Ad ad) {
        // The AdInfo is filled in before the owner is notified, so onItemSuccess sees complete
        // details.
        adInfo = new AdInfo();
        adInfo.setDesc(nativeAd.getAdBodyText());
        adInfo.setType(2);
        adInfo.setCallToActionText(nativeAd.getAdCallToAction());
        adInfo.setTitle(nativeAd.getAdHeadline());
        owner.onItemSuccess(FacebookNativeLoader.this);
    }

    @Override
    public void onAdClicked(Ad ad) {
        owner.onItemClick(FacebookNativeLoader.this);
    }

    /**
     * Impression and media-download callbacks are not forwarded to the owner.
     */
    @Override
    public void onLoggingImpression(Ad ad) {

    }

    @Override
    public void onMediaDownloaded(Ad ad) {

    }
}
