/*
 * Wraps a MoPub banner so it can be driven through the IBannerEvent interface. loadAndShow records
 * the placement id and requested size in adParams, builds the MoPubView into the container once,
 * and then asks it to load. MoPub's callbacks are relayed to the BannerAdListener. A successful
 * load also sends reports built from that same adParams. destroy releases the view.
 */
package com.pelderix.ads;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.aiming.mdt.sdk.ad.bannerad.BannerAdListener;
import com.aiming.mdt.sdk.ad.bannerad.IBannerEvent;
import com.aiming.mdt.sdk.util.DeviceStatus;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

public class BannerAdWrapper implements IBannerEvent {
    private MoPubView bannerView;
    private ViewGroup container;
    private String adUnitId;
    private MoPubView.BannerAdListener bannerListener;
    private AdConfig adConfig;
    BannerAdListener listener;
    /**
     * Shared between loadAndShow, which fills it, and the load callback, which reports with it, so
     * its values are those of the most recent loadAndShow call.
     */
    AdRequestParams adParams = new AdRequestParams();
    public BannerAdWrapper(ViewGroup container, AdConfig config, String adUnitId, BannerAdListener listener) {
        this.listener = listener;
        this.adUnitId = adUnitId;
        this.adConfig = config;
        this.container = container;

        // Created in the constructor but attached only when loadAndShow first builds the view, so
        // no callback arrives before then.
        bannerListener = new MoPubView.BannerAdListener() {
            @Override
            public void onBannerLoaded(MoPubView moPubView) {
                ErrorLogger.debug("MoPub-onBannerLoaded");
                if(BannerAdWrapper.this.listener != null) {
                    BannerAdWrapper.this.listener.onADReady();
                }

                if(container != null) {
                    PlacementHelper.reportLoadResult(container.getContext(), adParams, "0", "4");
                    PlacementHelper.reportLoadResult(container.getContext(), adParams, "8", "2");
                }
            }

            @Override
            public void onBannerFailed(MoPubView moPubView, MoPubErrorCode moPubErrorCode) {
                ErrorLogger.debug("MoPub-onBannerFailed:"+moPubErrorCode.toString());
                if(BannerAdWrapper.this.listener != null) {
                    // The MoPub error code is only logged; the listener always receives the same
                    // fixed failure code.
                    BannerAdWrapper.this.listener.onADFail("2001");
                }
                ErrorLogger.debug("MoPub failed :" + moPubErrorCode.toString());
            }

            @Override
            public void onBannerClicked(MoPubView bannerAdView) {
                ErrorLogger.debug("MoPub-onBannerClicked");
                if(BannerAdWrapper.this.listener != null) {
                    BannerAdWrapper.this.listener.onADClick();
                }
            }

            @Override
            public void onBannerExpanded(MoPubView bannerAdView) {
                ErrorLogger.debug("MoPub-onBannerExpanded");
            }

            @Override
            public void onBannerCollapsed(MoPubView banner) {
                ErrorLogger.debug("MoPub-onBannerCollapsed");
            }
        };
    }

    @Override
    public void loadAndShow(Context context, int width, int height) {
        adParams.setPlacementId(adConfig.getIdStr());
        adParams.setHeight(height);
        adParams.setWidth(width);
        PlacementHelper.reportLoadResult(context, adParams, "8", "1");
        // The view is built on the first call only; later calls reuse it and just request a new
        // ad.
        if(bannerView == null) {
            if(container == null) {
                if(listener != null) {
                    listener.onADFail("2011");
                }
                return;
            }

            try {
                bannerView = new MoPubView(container.getContext());
                bannerView.setAdUnitId(adUnitId);
                bannerView.setBannerAdListener(bannerListener);
                container.addView(bannerView);

                // The cast assumes the container is a RelativeLayout; otherwise the
                // ClassCastException is caught below and reported as failure "2004".
                RelativeLayout.LayoutParams layout =
                        (RelativeLayout.LayoutParams) bannerView.getLayoutParams();
                layout.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                // The display width is the fallback when the container has not been laid out yet.
                // Example: a 1080 px container with a 320x50 request gives 1080*50/320 = 168 px,
                // since integer division drops the fraction. A width of 0 throws
                // ArithmeticException, which is reported as "2004".
                int containerWidth =
                        container.getWidth() == 0 ? DeviceStatus.getDisplayMetrics(container.getContext()).widthPixels : container.getWidth() ;
                // keep the requested aspect ratio across the available width
                layout.height = containerWidth * height / width;
                layout.addRule(RelativeLayout.CENTER_IN_PARENT);
            }catch (Exception e) {
                if(listener != null) {
                    listener.onADFail("2004");
                }
                return;
            }
        }

        if(bannerView != null) {
            bannerView.loadAd();
        } else if(listener != null) {
          listener.onADFail("2012");
        }
    }

    @Override
    public void destroy() {
        // The field is left set, so a later loadAndShow skips setup and reuses this view.
        if(bannerView != null) {
            bannerView.destroy();
        }
    }
}
