// Stand-in for the Facebook Audience Network SDK's NativeAd: only the members this project calls; nothing is fetched.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A native ad. loadAd answers through the listener on the main thread after the call returns; the
 * loaded ad's headline is the placement id, its body and call to action fixed texts, and it has no
 * images. Views registered for interaction report clicks on the ad.
 */
public class NativeAd implements Ad {
    private final String placementId;
    private NativeAdListener adListener;
    private String headline;
    private String bodyText;
    private String callToAction;
    private final List<View> registeredViews = new ArrayList<>();

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(NativeAdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void loadAd() {
        new LoadAnswer(this, placementId) {
            @Override
            AdListener listener(boolean filled) {
                if (filled && adListener != null) {
                    // Fixed texts take the place of fetched assets, and onMediaDownloaded is never
                    // called.
                    headline = placementId;
                    bodyText = "Sponsored";
                    callToAction = "Open";
                }
                return adListener;
            }
        }.post();
    }

    public String getAdHeadline() {
        return headline;
    }

    public String getAdBodyText() {
        return bodyText;
    }

    public String getAdCallToAction() {
        return callToAction;
    }

    /** Binds the ad to its views: a click on any of the clickable views is a click on the ad. */
    public void registerViewForInteraction(View adView, MediaView mediaView, AdIconView adIconView, List<View> clickableViews) {
        unregisterView();
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adListener != null) {
                    adListener.onAdClicked(NativeAd.this);
                }
            }
        };
        for (View view : clickableViews) {
            view.setOnClickListener(click);
            registeredViews.add(view);
        }
        // The impression is reported at once on registration, where the SDK reports it when the ad
        // view is seen on screen; adView, mediaView and adIconView are ignored.
        if (adListener != null) {
            adListener.onLoggingImpression(this);
        }
    }

    public void unregisterView() {
        for (View view : registeredViews) {
            view.setOnClickListener(null);
        }
        registeredViews.clear();
    }

    @Override
    public void destroy() {
        unregisterView();
        adListener = null;
    }
}
