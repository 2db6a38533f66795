// Stand-in for the Facebook Audience Network SDK's AdView: only the members this project calls; nothing is fetched.
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

/** A banner view; loadAd answers through the listener on the main thread, after the call returns. */
public class AdView extends RelativeLayout implements Ad {
    private final String placementId;
    private AdListener adListener;
    private boolean destroyed;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void loadAd() {
        // Nothing is fetched or drawn; a non-empty placement id always loads, and no click or
        // impression is ever reported.
        new LoadAnswer(this, placementId) {
            @Override
            AdListener listener(boolean filled) {
                return destroyed ? null : adListener;
            }
        }.post();
    }

    @Override
    public void destroy() {
        destroyed = true;
        adListener = null;
        removeAllViews();
    }
}
