/*
 * Nests the caller's native ad layout inside an AdMob UnifiedNativeAdView. registerView hands the
 * caller's title, description, call-to-action, media and icon views to the AdMob view. It then
 * moves the caller's children into a RelativeLayout container that the constructor placed inside
 * the AdMob view, and adds the AdMob view to the caller's layout with the padding shifted onto the
 * container. destroy reverses this, moving the children and padding back, but only once
 * registerView has given the AdMob view a parent.
 */
package com.pelderix.ads;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.aiming.mdt.sdk.ad.nativead.AdIconView;
import com.aiming.mdt.sdk.ad.nativead.INativeViewEvent;
import com.aiming.mdt.sdk.ad.nativead.MediaView;
import com.aiming.mdt.sdk.ad.nativead.NativeAdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

@SuppressLint("ViewConstructor")
public class AdmobNativeView implements INativeViewEvent {
    private UnifiedNativeAdView nativeAdView;
    private UnifiedNativeAd unifiedNativeAd;
    private MediaView mediaView;
    private AdIconView iconView;
    private RelativeLayout container;

    public AdmobNativeView(Context context, UnifiedNativeAd unifiedNativeAd, UnifiedNativeAdView nativeAdView) {
        this.nativeAdView = nativeAdView;
        this.unifiedNativeAd = unifiedNativeAd;
        // Created once per instance and put inside the AdMob view here, so every registerView call
        // reuses this same container as the holder of the caller's children.
        container = new RelativeLayout(context);
        nativeAdView.addView(container);
    }

    @Override
    public void destroy() {
        Log.d("adt", "AdmobNativeAdView destroy");
        if (!(this.nativeAdView == null)) {
            nativeAdView.destroy();
            // The caller's views and padding go back to its layout, which a new view may register.
            ViewGroup parent = (ViewGroup) nativeAdView.getParent();
            if (parent != null) {
                parent.removeView(nativeAdView);
                // Always takes index 0 because each removal shifts the rest down, so the children
                // reach the parent in their original order and the loop stops when the container
                // is empty.
                while (container.getChildCount() > 0) {
                    View child = container.getChildAt(0);
                    container.removeView(child);
                    parent.addView(child);
                }
                // Gives back the padding registerView copied onto the container; if registerView
                // never ran, the parent is null and nothing is moved.
                parent.setPadding(container.getPaddingLeft(), container.getPaddingTop(), container.getPaddingRight(), container.getPaddingBottom());
            }
        }
        mediaView = null;
        iconView = null;
    }

    @Override
    public void registerView(NativeAdView nativeAdView) {
        // This only logs, and registration continues without the ad's icon.
        if (this.unifiedNativeAd == null) {
            Log.w("adt", "empty unifiedNativeAd");
        }
        if (!(nativeAdView.getMediaView() == null)) {
            mediaView = nativeAdView.getMediaView();
            nativeAdView.setMediaView(mediaView);
        }
         if (!(nativeAdView.getAdIconView() == null)) {
            iconView = nativeAdView.getAdIconView();
            nativeAdView.setAdIconView(iconView);
        }
         if (!(nativeAdView.getTitleView() == null)) {
            this.nativeAdView.setHeadlineView(nativeAdView.getTitleView());
        }
         if (!(nativeAdView.getDescView() == null)) {
            this.nativeAdView.setBodyView(nativeAdView.getDescView());
        }
         if (!(nativeAdView.getCallToActionView() == null)) 
            {
            this.nativeAdView.setCallToActionView(nativeAdView.getCallToActionView());
        }
         if (!(mediaView == null)) {
            mediaView.removeAllViews();
            // The AdMob MediaView is nested inside the caller's MediaView and centred there; the
            // cast below requires the caller's MediaView to hand out RelativeLayout.LayoutParams,
            // or a ClassCastException ends registration.
            final com.google.android.gms.ads.formats.MediaView admobMediaView = new com.google.android.gms.ads.formats.MediaView(nativeAdView.getContext());
            this.mediaView.addView(admobMediaView);
            ((RelativeLayout.LayoutParams)admobMediaView.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT);
            this.nativeAdView.setMediaView(admobMediaView);
        }
         if (!(iconView == null)) 
            {
            if (!(unifiedNativeAd == null || unifiedNativeAd.getIcon() == null)) {
                if (!(unifiedNativeAd.getIcon().getDrawable() == null)) {
                    iconView.removeAllViews();
                    final ImageView imageView = new ImageView(nativeAdView.getContext());
                    iconView.addView(imageView);
                    imageView.setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
                    // Edits the params object the icon view assigned in addView so the image fills
                    // it; when the ad has no icon drawable, AdMob is given no icon view at all.
                    ViewGroup.LayoutParams params = imageView.getLayoutParams();
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    this.nativeAdView.setIconView(iconView);
                }
            }
        }
         // Move every child except the UnifiedNativeAdView into the container;
         // removed children shift the remaining ones down, so the index only
         // advances past children that stay.
         int childCount = nativeAdView.getChildCount();
         // Example with children [A, W, B] where W is a UnifiedNativeAdView: i=0 moves A, leaving
         // [W, B]; i=1 sees W and sets index to 1; i=2 moves B, leaving only W.
         int index = 0;
         for (int i = 0; i < childCount; i++) 
            {
            View v = nativeAdView.getChildAt(index);
            if (v instanceof UnifiedNativeAdView) {
                index++;
            } else  {
                nativeAdView.removeView(v);
                container.addView(v);
            }
        }

        // Binds the ad only after every asset view is set on the AdMob view; the AdMob view then
        // becomes a child of the caller's view, holding the container with the caller's children.
        this.nativeAdView.setNativeAd(unifiedNativeAd);
        nativeAdView.addView(this.nativeAdView);
        // Padding moves to the container. The content keeps its inset while the wrapper fills the
        // caller's view edge to edge. A second call would copy zero padding; destroy gives it back.
        container.setPadding(
                nativeAdView.getPaddingLeft(),
                nativeAdView.getPaddingTop(),
                nativeAdView.getPaddingRight(),
                nativeAdView.getPaddingBottom()
        );
        nativeAdView.setPadding(0,0,0,0);
    }
}
