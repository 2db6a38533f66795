/*
 * registerView fills the text slots, replaces the media and icon slots' content with image views,
 * then hands the view to nativeAd.prepare and remembers it; destroy releases it with
 * nativeAd.clear. The image bytes come from the owner and must already be downloaded when
 * registerView runs for the images to appear.
 */
package com.pelderix.ads;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aiming.mdt.sdk.ad.nativead.INativeViewEvent;
import com.aiming.mdt.sdk.ad.nativead.NativeAdView;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.StaticNativeAd;

/**
 * Binds a MoPub static native ad to an SDK NativeAdView: the texts go into the title, description
 * and call-to-action views, the images downloaded by MopubNativeAd into the media and icon views.
 * MoPub takes the clicks on the whole view and reports them through MopubEventListener.
 */
public class NativeAdBinder implements INativeViewEvent {
    private MopubNativeAd owner;
    private NativeAd nativeAd;
    // The view handed to MoPub by registerView, so destroy can release it.
    private NativeAdView adView;

    // The Context is not stored. Views created later use the NativeAdView's own context.
    public NativeAdBinder(Context context, MopubNativeAd owner, NativeAd nativeAd) {
        this.owner = owner;
        this.nativeAd = nativeAd;
    }

    @Override
    public void registerView(NativeAdView nativeAdView) {
        // Assumes the loaded ad is a static native ad; any other base ad type throws
        // ClassCastException.
        StaticNativeAd ad = (StaticNativeAd) nativeAd.getBaseNativeAd();
        // Slots the NativeAdView lacks, or that are not text views, are skipped.
        if (nativeAdView.getTitleView() instanceof TextView) {
            ((TextView) nativeAdView.getTitleView()).setText(ad.getTitle());
        }
        if (nativeAdView.getDescView() instanceof TextView) {
            ((TextView) nativeAdView.getDescView()).setText(ad.getText());
        }
        if (nativeAdView.getCallToActionView() instanceof TextView) {
            ((TextView) nativeAdView.getCallToActionView()).setText(ad.getCallToAction());
        }
        // A null byte array, e.g. an image not yet downloaded, leaves that slot's current content.
        showImage(nativeAdView.getMediaView(), owner.getMainImageBytes());
        showImage(nativeAdView.getAdIconView(), owner.getIconBytes());
        // MoPub tracks the impression of this view and handles its clicks.
        nativeAd.prepare(nativeAdView);
        // Stored only after prepare, so destroy clears only a view MoPub was prepared with.
        this.adView = nativeAdView;
    }

    // A missing slot or image leaves the slot as it is.
    private void showImage(ViewGroup slot, byte[] bytes) {
        if (slot == null || bytes == null) {
            return;
        }
        // Emptied first, so a second registerView does not stack a second image.
        slot.removeAllViews();
        ImageView imageView = new ImageView(slot.getContext());
        slot.addView(imageView);
        imageView.setImageBitmap(BitmapScaler.decodeSampled(bytes));
        // addView gave the image view the slot's default params; they are widened here to fill the
        // slot.
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public void destroy() {
        if (adView != null) {
            // adView is nulled afterwards, so calling destroy again does nothing.
            nativeAd.clear(adView);
            adView = null;
        }
    }
}
