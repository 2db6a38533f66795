package com.pelderix.ads;

import android.view.View;

import com.aiming.mdt.sdk.ad.nativead.NativeAdView;

/**
 * Reports the impression on the first window attach. The flag lives on the owner, so every listener that
 * owner registered shares it. Detach does nothing.
 */
class AttachStateListener implements View.OnAttachStateChangeListener {
    final NativeAdView nativeView;
    final AdtNativeView owner;
    AttachStateListener(final AdtNativeView owner, final NativeAdView nativeView) {
        this.owner = owner;
        this.nativeView = nativeView;
    }

    @Override
    public void onViewAttachedToWindow(final View v) {

        // Report the impression only on the first attach.
        if (!this.owner.attached) {
            this.owner.nativeEvent.reportImpression(this.nativeView.getContext());
            this.owner.attached = true;
        }

    }

    @Override
    public void onViewDetachedFromWindow(final View v) {
    }
}
