/*
 * A container the app places in its layout; loadAd asks AdFactory for a banner event bound to this
 * view and the listener, which loads and shows itself at 320 by 50, and destroy releases it.
 */
package com.aiming.mdt.sdk.ad.bannerad;

import android.app.Activity;
import android.content.Context;
import android.widget.RelativeLayout;

import com.pelderix.ads.AdFactory;

/** The banner the app adds to its layout; the placement's banner fills this view (320x50 dp). */
public class BannerAd extends RelativeLayout {
    private final String placementId;
    private BannerAdListener listener;
    private IBannerEvent event;

    public BannerAd(Context context, String placementId) {
        super(context);
        this.placementId = placementId;
    }

    public void setListener(BannerAdListener listener) {
        this.listener = listener;
    }

    /** Without a config for the placement the listener gets onADFail. */
    public void loadAd(Activity activity) {
        // A new event is made on each call, and the listener is passed in now, so setListener must
        // come first.
        event = AdFactory.getInstance().createBannerAd(this, placementId, listener);
        if (event != null) {
            event.loadAndShow(activity, 320, 50);
        }
    }

    /**
     * A second call does nothing, because the event is cleared.
     */
    public void destroy(Context context) {
        if (event != null) {
            event.destroy();
            event = null;
        }
    }
}
