/*
 * A container that records which child views act as the media, icon, title, description and
 * call-to-action slots; setNativeAd asks the loaded ad for a binder, which then works with these
 * slots. The slots must be set before setNativeAd is called.
 */
package com.aiming.mdt.sdk.ad.nativead;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

/** The app's container of a native ad: it names the slot views that the ad's binder fills and makes clickable. */
public class NativeAdView extends RelativeLayout {
    private MediaView mediaView;
    private AdIconView adIconView;
    private View titleView;
    private View descView;
    private View callToActionView;

    public NativeAdView(Context context) {
        super(context);
    }

    /** Hands this view to the loaded ad's binder. */
    public void setNativeAd(NativeAd nativeAd) {
        // The NativeAd must have been loaded: before loadAd or after destroy its event is null.
        INativeViewEvent viewEvent = nativeAd.event.getNativeViewEvent(getContext());
        // When the ad returns no binder, nothing is bound to this view.
        if (viewEvent != null) {
            viewEvent.registerView(this);
        }
    }

    public void setMediaView(MediaView mediaView) {
        this.mediaView = mediaView;
    }

    public MediaView getMediaView() {
        return mediaView;
    }

    public void setAdIconView(AdIconView adIconView) {
        this.adIconView = adIconView;
    }

    public AdIconView getAdIconView() {
        return adIconView;
    }

    public View getTitleView() {
        return titleView;
    }

    public View getDescView() {
        return descView;
    }

    public void setCallToActionView(View callToActionView) {
        this.callToActionView = callToActionView;
    }

    public View getCallToActionView() {
        return callToActionView;
    }
}
