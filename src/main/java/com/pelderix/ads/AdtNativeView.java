/*
 * Binds an AdNativeEvent to the caller's NativeAdView without a third-party view. registerView
 * sets one click listener on each asset view it finds and fills the media and icon views with
 * images decoded from the event's primary and secondary bytes. It also registers an
 * AttachStateListener for the impression and adds an ad-market logo at most once per instance.
 * destroy only clears the listener and view references held here.
 */
package com.pelderix.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.aiming.mdt.sdk.ad.AdtAdMarketView;
import com.aiming.mdt.sdk.ad.nativead.AdIconView;
import com.aiming.mdt.sdk.ad.nativead.INativeViewEvent;
import com.aiming.mdt.sdk.ad.nativead.MediaView;
import com.aiming.mdt.sdk.ad.nativead.NativeAdView;

public class AdtNativeView implements INativeViewEvent {
    /**
     * Package-private, like attached, so AttachStateListener can report the impression through it.
     */
    AdNativeEvent nativeEvent;
    private View.OnClickListener clickListener;
    private MediaView mediaView;
    private AdIconView adIconView;
    /**
     * Set by AttachStateListener after the first attach, so reportImpression runs at most once per
     * instance.
     */
    boolean attached = false;
    /**
     * Stays null until a logo has been added; once set, later registerView calls only bring it to
     * the front.
     */
    private AdtAdMarketView adMarketView;


    public AdtNativeView(Context context, AdNativeEvent nativeEvent, View.OnClickListener listener){
        this.nativeEvent = nativeEvent;
        this.clickListener = listener;
    }

    @Override
    public void destroy() {
        this.clickListener = null;
        this.mediaView = null;
        this.adIconView = null;
    }

    @Override
    public void registerView(NativeAdView nativeAdView) {
        if (nativeAdView.getMediaView() != null){
            mediaView = nativeAdView.getMediaView();
            mediaView.setOnClickListener(clickListener);
        }

        if (nativeAdView.getAdIconView() != null){
            adIconView = nativeAdView.getAdIconView();
            adIconView.setOnClickListener(clickListener);
        }

        if (nativeAdView.getTitleView() != null){
            nativeAdView.getTitleView().setOnClickListener(clickListener);
        }

        if (nativeAdView.getDescView() != null){
            nativeAdView.getDescView().setOnClickListener(clickListener);
        }

        if (nativeAdView.getCallToActionView() != null){
            nativeAdView.getCallToActionView().setOnClickListener(clickListener);
        }

        // Images are set only when both the event's bytes and the caller's matching view exist; a
        // media view without bytes still keeps the click listener set above.
        if (this.nativeEvent.getPrimaryBytes() != null) {
            if (mediaView != null) {
                mediaView.removeAllViews();
                final ImageView imageView = new ImageView(nativeAdView.getContext());
                mediaView.addView(imageView);
                imageView.setImageBitmap(
                        BitmapScaler.decodeSampled(nativeEvent.getPrimaryBytes())
                );
                ViewGroup.LayoutParams params = imageView.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                mediaView.setOnClickListener(clickListener);
            }
        }

        if (this.nativeEvent.getSecondaryBytes() != null) {
            if (adIconView != null) {
                adIconView.removeAllViews();
                final ImageView imageView = new ImageView(nativeAdView.getContext());
                adIconView.addView(imageView);
                imageView.setImageBitmap(
                        BitmapScaler.decodeSampled(this.nativeEvent.getSecondaryBytes())
                );
                ViewGroup.LayoutParams params = imageView.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                adIconView.setOnClickListener(clickListener);
            }
        }

        // Each call adds one more listener. The shared attached flag still keeps reportImpression to a
        // single call.
        nativeAdView.addOnAttachStateChangeListener(new AttachStateListener(this, nativeAdView));
        // While adMarketView is null, each registerView call tries to add the logo again.
        if (adMarketView == null) {addAndShowAdLogo(nativeAdView, nativeAdView.getContext());}

        // bringToFront moves the logo to the end of the child list, so it draws above the caller's
        // other children.
        if (adMarketView != null){adMarketView.bringToFront();}
    }

    private void addAndShowAdLogo(ViewGroup viewGroup, Context context) {
        try {
            // Only an ad count of exactly one gets a logo; any other count leaves adMarketView
            // null.
            if (this.nativeEvent.getAdCount() == 1){

                adMarketView = new AdtAdMarketView(context);
                viewGroup.addView(adMarketView);
                ((RelativeLayout.LayoutParams)adMarketView.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                ((RelativeLayout.LayoutParams)adMarketView.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_TOP);
                adMarketView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                adMarketView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        } catch (Throwable e) {
            ErrorLogger.error("addAndShowAdLogo error", e);
        }
    }
}
