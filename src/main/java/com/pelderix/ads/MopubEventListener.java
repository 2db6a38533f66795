package com.pelderix.ads;

import android.view.View;

import com.mopub.nativeads.NativeAd;

/**
 * 描述：广告事件
 */
class MopubEventListener implements NativeAd.MoPubNativeEventListener {

    final MopubNativeAd parent;

    MopubEventListener(MopubNativeAd parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View view) {
        // A click is reported to the owner as a click.
        parent.owner.onItemClick(parent);
    }

    @Override
    public void onImpression(View view) {
    }

}
