/*
 * Wraps an Audience Network banner AdView as an IBannerEvent. loadAndShow builds the view inside
 * the given container, attaches a listener and requests an ad. The listener passes ready, click
 * and failure events to the BannerAdListener and files load reports through PlacementHelper using
 * reportParams. The view is created on the first successful call only, so later calls just reload
 * it.
 */
package com.pelderix.ads;

import android.content.Context;
import android.view.ViewGroup;

import com.aiming.mdt.sdk.ad.bannerad.BannerAdListener;
import com.aiming.mdt.sdk.ad.bannerad.IBannerEvent;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

public class FacebookBannerAd implements IBannerEvent {

    private AdView adView;
    private ViewGroup container;
    private AdListener facebookListener;
    private AdConfig adConfig;
    /**
     * Filled in by loadAndShow and read again by the load-success callback, so both reports
     * describe the same placement and size.
     */
    AdRequestParams reportParams = new AdRequestParams();
    private String placementId;
    BannerAdListener listener;


    public FacebookBannerAd(ViewGroup container, AdConfig config, String placementId, BannerAdListener listener) {
        this.listener = listener;
        this.placementId = placementId;
        adConfig = config;
        this.container = container;


        facebookListener = new AdListener() {

            @Override
            public void onAdClicked(Ad ad) {
                if (null != FacebookBannerAd.this.listener) {
                    FacebookBannerAd.this.listener.onADClick();
                }
                // Click handling is handed to AdManager together with the ad and the result of
                // ClickUtils.checkFlag on flag 2.
                AdManager.getInstance().handleAdAction(container.getContext(), "2", placementId,
                        ClickUtils.checkFlag(config, 2), 0, ad);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (null != FacebookBannerAd.this.listener) {
                    FacebookBannerAd.this.listener.onADReady();
                }
                // Load reports need a Context, so they are skipped when no container was given.
                if (container != null) {
                    PlacementHelper.reportLoadResult(container.getContext(), reportParams, "0", "4");
                    PlacementHelper.reportLoadResult(container.getContext(), reportParams, "2", "2");
                }
            }

            @Override
            public void onLoggingImpression(final Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError error) {
                if (FacebookBannerAd.this.listener != null) {
                    // Only the fixed code is passed on; the SDK's message goes to the debug log,
                    // and no load report is filed here.
                    FacebookBannerAd.this.listener.onADFail("2001");
                }
                ErrorLogger.debug("facebook failed :" + error.getErrorMessage());
            }
        };


    }

    @Override
    public void loadAndShow(Context context, int width, int height) {
        // The report uses the config id as its placement, not placementId.
        reportParams.setPlacementId(String.valueOf(adConfig.getId()));
        reportParams.setHeight(height);
        reportParams.setWidth(width);
        // This request report is sent on every call, before any check, so it is filed even when
        // the load then fails.
        PlacementHelper.reportLoadResult(context, reportParams, "2", "1");

        // Only the first call builds the view; if building fails, adView stays null and the next
        // call tries again.
        if (adView == null) {
            if (container == null) {
                if (this.listener != null) {
                    listener.onADFail("2011");
                }
                return;
            }
            try {
                // Any size other than 320x100 keeps the 50-high banner; for example, 300x250 gets
                // BANNER_HEIGHT_50.
                AdSize size = AdSize.BANNER_HEIGHT_50;
                if (width == 320 && height == 50) {
                    size = AdSize.BANNER_HEIGHT_50;
                }
                if (width == 320 && height == 100) {
                    size = AdSize.BANNER_HEIGHT_90;
                }
                // The view gets the application context, while reports use the container's own
                // context.
                this.adView = new AdView(container.getContext().getApplicationContext(), placementId, size);
                adView.setAdListener(facebookListener);
                container.addView(adView);
            } catch (Exception e) {
                if (this.listener != null) {
                    listener.onADFail("2004");
                }
                return;
            }
        }

        if (adView == null) {
            if (listener != null) {
                listener.onADFail("2012");
            }
        } else {
            // Repeat calls reach this point with the existing view and just request a new ad.
            adView.loadAd();
        }
    }



    @Override
    public void destroy() {
        // Does nothing if loadAndShow never created a view.
        if (adView != null) {
            adView.destroy();
        }
    }
}
