/*
 * Runs the own banner in stages: loadAndShow reports the start, checks the container and requests
 * a campaign; onCampaign fetches the main image through ImageCacheLoader; show then builds or
 * reuses the image view on the UI thread, tracks the impression, tells the listener and reports
 * two more stages. A click notifies the listener and opens the campaign's landing page.
 */
package com.pelderix.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.aiming.mdt.sdk.AdtAds;
import com.aiming.mdt.sdk.ad.bannerad.BannerAdListener;
import com.aiming.mdt.sdk.ad.bannerad.IBannerEvent;

/**
 * The own banner: requests one campaign for the placement and shows its main image in an
 * ImageView added to the container; a click opens the campaign's ad url.
 */
public class BannerAdView implements IBannerEvent, CampaignCache.CacheListener, View.OnClickListener {
    private ViewGroup container;
    private AdConfig adConfig;
    BannerAdListener listener;
    /**
     * Holds the size of the latest loadAndShow; show reads it back when it first sizes the image
     * view.
     */
    AdRequestParams adParams = new AdRequestParams();
    private ImageView imageView;
    private AdInfo2 campaign;

    public BannerAdView(ViewGroup container, AdConfig config, BannerAdListener listener) {
        this.container = container;
        this.adConfig = config;
        this.listener = listener;
    }

    @Override
    public void loadAndShow(Context context, int width, int height) {
        adParams.setPlacementId(adConfig.getIdStr());
        adParams.setWidth(width);
        adParams.setHeight(height);
        // Reported before the container check, so even a load that ends with 2011 sends this
        // report.
        PlacementHelper.reportLoadResult(context, adParams, "0", "1");
        if (container == null) {
            if (listener != null) {
                // 2011 is used only for a missing container, and no request is made.
                listener.onADFail("2011");
            }
            return;
        }
        AdRequester.getInstance().loadCampaigns(context, adParams, this);
    }

    @Override
    public void onCampaign(final AdInfo2 campaign) {
        // A null campaign follows the error path and reaches the listener as 2001.
        if (campaign == null) {
            onError("campaign empty");
            return;
        }
        // From here on the container's context is used, not the one given to loadAndShow.
        ImageCacheLoader.getInstance().loadBitmap(container.getContext(), campaign.getMainImgUrl(),
                new ImageCacheLoader.LoadCallback() {
                    @Override
                    public void onLoaded(final byte[] data) {
                        // Views are touched only on the UI thread; the image may arrive on the
                        // executor thread.
                        AdtAds.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                show(campaign, data);
                            }
                        });
                    }

                    @Override
                    public void onError(String error) {
                        BannerAdView.this.onError(error);
                    }
                });
    }

    private void show(AdInfo2 campaign, byte[] data) {
        // Stored for onClick, which opens this campaign's ad url.
        this.campaign = campaign;
        // The image view is built once, at the requested size in dp, and reused by later loads.
        if (imageView == null) {
            float density = container.getResources().getDisplayMetrics().density;
            imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(this);
            // e.g. a request of 320 by 50 on density 2.0 gives 640 by 100 pixels, truncated by the
            // int cast.
            container.addView(imageView, (int) (adParams.getWidth() * density), (int) (adParams.getHeight() * density));
        }
        // Each later load replaces the bitmap in the same view.
        imageView.setImageBitmap(BitmapScaler.decodeSampled(data));
        ImpressionTracker.getInstance().display(container.getContext(), campaign, adConfig.getIdStr());
        if (listener != null) {
            listener.onADReady();
        }
        // After a successful show two more reports follow, stage "4" then stage "2", both after
        // the listener heard onADReady.
        PlacementHelper.reportLoadResult(container.getContext(), adParams, "0", "4");
        PlacementHelper.reportLoadResult(container.getContext(), adParams, "0", "2");
    }

    // Every load failure reaches the app as 2001, on the UI thread; the reason goes only to the debug log.
    @Override
    public void onError(String error) {
        AdtAds.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onADFail("2001");
                }
            }
        });
        ErrorLogger.debug("adt banner status : " + error);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onADClick();
        }
        // The click listener is attached only in show, after campaign is set, so campaign is not
        // null here.
        ClickUtils.openWebView(v.getContext(), adConfig.getIdStr(), campaign.getAdUrl(), campaign.isWebview(),
                campaign.getStatusCode(), campaign.getPackageName(), campaign.getKey());
    }

    @Override
    public void destroy() {
        // Only the image view is removed; container, listener and last campaign stay, and a later
        // loadAndShow builds a new view.
        if (imageView != null) {
            container.removeView(imageView);
            imageView = null;
        }
    }
}
