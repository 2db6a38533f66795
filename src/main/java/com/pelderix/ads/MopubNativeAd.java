/*
 * Loads one MoPub static native ad, fetches its icon and main image as bytes, and reports to the
 * owning NativeAdController. load() registers a static renderer bound to three shared view ids and
 * starts the request. onNativeLoad keeps the ad, attaches a MopubEventListener for clicks, fills
 * adInfo and starts both image loads. Success is reported only from the main-image callback.
 * NativeAdBinder then builds the view from this object and the stored ad.
 */
package com.pelderix.ads;

import android.content.Context;

import com.aiming.mdt.sdk.ad.nativead.INativeViewEvent;
import com.aiming.mdt.sdk.bean.AdInfo;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.StaticNativeAd;
import com.mopub.nativeads.ViewBinder;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 描述：MoPub原生
 */
public class MopubNativeAd extends NativeAdItem implements MoPubNative.MoPubNativeNetworkListener {
    private NativeAd nativeAd;

    private AdConfig config;

    private String adUnitId;

    private Context context;

    /**
     * Set by the icon callback; stays null until that callback runs, and is reset to null if the
     * icon load fails.
     */
    private byte[] iconBytes;

    /**
     * Set by the main-image callback just before success is reported to the owner.
     */
    private byte[] mainImageBytes;

    public MopubNativeAd(Context context, AdConfig config, String adUnitId, NativeAdController owner) {
        super(owner);
        this.context = context;
        this.config = config;
        this.adUnitId = adUnitId;
    }

    //布局id ------------
    private static final AtomicInteger idCounter = new AtomicInteger(1);
    /**
     * Static fields initialise in textual order after idCounter, so these get 1, 2 and 3, shared
     * by every instance.
     */
    public static final int titleId = nextId();
    public static final int privacyIconId = nextId();
    public static final int callToActionId = nextId();

    private int imageWidth = 1200;
    private int imageHeight = 627;

    // 生成视图id，超过0xffffff后从1重新开始
    private static int nextId() {
        // Compare-and-set loop: if another thread moves the counter between get and set, it
        // retries, so concurrent callers never get the same value before the wrap. Example: with
        // the counter at 0xffffff it returns 0xffffff and resets the counter to 1.
        for (;;) {
            final int result = idCounter.get();
            int newValue = result + 1;
            if (newValue > 0xffffff)
                newValue = 1;
            if (idCounter.compareAndSet(result, newValue))
                return result;
        }
    }

    @Override
    public String getAdType() {
        return "8";
    }

    @Override
    public void load() {
        // Resets the inherited timeout flag before a new request.
        timedOut.set(false);
        // Only the title, privacy icon and call-to-action are bound to view ids.
        ViewBinder viewBinder = new ViewBinder.Builder(titleId)
            .privacyInformationIconImageId(privacyIconId)
            .callToActionId(callToActionId)
            .build();
        MoPubStaticNativeAdRenderer renderer = new MoPubStaticNativeAdRenderer(
                viewBinder);
        // A fresh MoPubNative is made per call, with this object receiving the network result.
        MoPubNative mopubNative = new MoPubNative(context, adUnitId, this);
        mopubNative.registerAdRenderer(renderer);
        mopubNative.makeRequest();
    }

    public byte[] getIconBytes() {
        return iconBytes;
    }

    @Override
    public INativeViewEvent getNativeView(Context context) {
        if (viewEvent != null) {
            viewEvent.destroy();
        }
        viewEvent = new NativeAdBinder(context, this,
                nativeAd);
        return viewEvent;
    }

    @Override
    public void destroy() {
        if (viewEvent != null) {
            viewEvent.destroy();
        }
        if (this.nativeAd != null) {
            this.nativeAd.destroy();
            adInfo = null;
        }
    }

    public byte[] getMainImageBytes() {
        return mainImageBytes;
    }

    @Override
    public void onNativeLoad(final NativeAd ad) {
        // Bytes from any earlier ad are dropped before the timeout check, so even a discarded late
        // result clears them.
        iconBytes = null;
        mainImageBytes = null;
        // A result that arrives after the item was marked timed out is ignored, and the owner is
        // not told.
        if (timedOut.get()) {
            return;
        }
        try {
            this.nativeAd = ad;
            this.nativeAd.setMoPubNativeEventListener(new MopubEventListener(this));
            // The cast expects the static renderer's ad type; a failed cast or any other exception
            // thrown in this block reaches the catch and reports code 2004.
            final StaticNativeAd baseNativeAd = (StaticNativeAd) ad
                    .getBaseNativeAd();
            //decode icon
            ImageCacheLoader.getInstance().loadBitmap(context,
                    baseNativeAd.getIconImageUrl(),
                    new ImageCacheLoader.LoadCallback() {
                        @Override
                        public void onLoaded(byte[] bitmap) {
                            iconBytes = bitmap;
                        }

                        @Override
                        public void onError(String error) {
                            iconBytes = null;
                        }
                    });
            adInfo = new AdInfo();
            adInfo.setDesc(baseNativeAd.getText());
            adInfo.setType(3);
            adInfo.setCallToActionText(baseNativeAd.getCallToAction());
            adInfo.setTitle(baseNativeAd.getTitle());
            //decode main image
            ImageCacheLoader.getInstance().loadBitmap(context,
                    baseNativeAd.getMainImageUrl(),
                    new ImageCacheLoader.LoadCallback() {

                        @Override
                        public void onLoaded(byte[] bitmap) {
                            // Success depends on the main image alone; the icon result never
                            // affects it.
                            mainImageBytes = bitmap;
                            owner.onItemSuccess(MopubNativeAd.this);
                        }

                        @Override
                        public void onError(String error) {
                            // A main-image failure fails the whole item, with the loader's error
                            // text passed as the code.
                            mainImageBytes = null;
                            owner.onItemFail(MopubNativeAd.this, error);
                        }
                    });
        } catch (Exception e) {
            owner.onItemFail(this, "2004");
            ErrorLogger.error("MoPub error:", e);
        }
    }

    @Override
    public void onNativeFail(NativeErrorCode errorCode) {
        final String error = "MoPub errorCode : " + errorCode.toString();
        // As on the AdMob path, the owner gets the fixed code 2001 and the MoPub code goes only to
        // the debug log.
        owner.onItemFail(this, "2001");
        ErrorLogger.debug(error);
    }

}
