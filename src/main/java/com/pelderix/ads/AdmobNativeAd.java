/*
 * Loads one AdMob unified native ad per load() call and reports the result to the owning
 * NativeAdController. load() builds an AdLoader with this object as the loaded listener and an
 * AdmobListener for failures and clicks. onUnifiedNativeAdLoaded stores the ad, fills adInfo from
 * its headline, body and call-to-action, then reports success. getNativeView and destroy later use
 * the stored ad.
 */
package com.pelderix.ads;

import android.content.Context;

import com.aiming.mdt.sdk.ad.nativead.INativeViewEvent;
import com.aiming.mdt.sdk.bean.AdInfo;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

/**
 * 描述：Admob原生
 */
public class AdmobNativeAd extends NativeAdItem implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {

    private Context context;

    private UnifiedNativeAd nativeAd;

    private AdConfig config;

    private String adUnitId;

    public AdmobNativeAd(Context context, AdConfig config, String adUnitId, NativeAdController owner) {
        super(owner);
        this.config = config;
        this.context = context;
        this.adUnitId = adUnitId;
    }

    @Override
    public String getAdType() {
        return "1";
    }

    @Override
    public void load() {
        // Clears the inherited timeout flag so each new request starts untimed.
        timedOut.set(false);
        // No loader can be built without a context, so the owner gets code 2008 at once and no
        // request is sent.
        if (context == null) {
            owner.onItemFail(this, "2008");
            return;
        }
        AdLoader.Builder builder = new AdLoader.Builder(context.getApplicationContext(), adUnitId);
        builder.forUnifiedNativeAd(this);
        NativeAdOptions.Builder options = new NativeAdOptions.Builder();
        // Asks for one image per ad.
        options.setRequestMultipleImages(false);
        builder.withNativeAdOptions(options.build()).withAdListener(new AdmobListener(this)).build().loadAd(new AdRequest.Builder().build());
    }

    @Override
    public INativeViewEvent getNativeView(Context context) {
        // The previous view is destroyed first, so the item keeps at most one live view.
        if (viewEvent != null) {
            viewEvent.destroy();
        }
        UnifiedNativeAdView adView = new UnifiedNativeAdView(context);
        viewEvent = new AdmobNativeView(context, nativeAd, adView);
        return viewEvent;
    }

    @Override
    public void destroy() {
        if (viewEvent != null) {
            viewEvent.destroy();
        }
        if (nativeAd != null) {
            nativeAd.destroy();
            // adInfo is cleared only when an ad had loaded.
            adInfo = null;
        }
    }

    @Override
    public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
        nativeAd = ad;
        adInfo = new AdInfo();
        adInfo.setType(1);
        adInfo.setTitle(ad.getHeadline());
        adInfo.setDesc(ad.getBody());
        adInfo.setCallToActionText(ad.getCallToAction());
        owner.onItemSuccess(this);
    }
}
