/*
 * Forwards AdMob events for one AdmobNativeAd to that item's owner: a load failure becomes an item
 * failure and an opened ad becomes a click.
 */
package com.pelderix.ads;

import com.google.android.gms.ads.AdListener;

/**
 * 描述：Admob广告监听器
 */
class AdmobListener extends AdListener {

    final AdmobNativeAd parent;

    AdmobListener(AdmobNativeAd parent) {
        super();
        this.parent = parent;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // The SDK error code goes only to the debug log, while the owner receives the fixed code
        // 2001.
        final String error = "admob status:" + errorCode;
        parent.owner.onItemFail(parent, "2001");
        ErrorLogger.debug(error);
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
        // Opening the ad is reported to the owner as a click.
        parent.owner.onItemClick(parent);
    }
}
