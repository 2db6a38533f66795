/*
 * Drives one placement's own interstitial and reports every outcome to the loader: load requests a
 * campaign, onCampaign stores it unless the loader timed out, show consumes it and starts the ad
 * activity, and destroy undoes the registration. Error codes are 2008 for a missing context, 2001
 * for a failed request and 2007 for a show without a loaded campaign.
 */
package com.pelderix.ads;

import android.content.Context;

import com.aiming.mdt.sdk.ad.interstitialAd.InterstitialAdListener;

/**
 * Interstitial of the adt network (the own slot "0"). load() requests a campaign, show() opens it
 * in InteractiveActivity. While it is shown, the activity reaches this item through the listener
 * registered for the placement in InterstitialListenerRegistry.
 */
public class AdTInterstitial extends AbstractTask implements CampaignCache.CacheListener {
    private String placementId;
    /**
     * One request reused by every load; its placement id and size are fixed in the constructor.
     */
    private AdRequestParams adRequest = new AdRequestParams();
    private AdInfo2 campaign;
    /**
     * True from a campaign's arrival until it is shown or destroyed; isReady returns it.
     */
    private boolean loaded = false;
    /**
     * Kept from show so a click opens the landing page from the context the ad was shown in.
     */
    private Context shownContext;

    /** Hands the activity's events to the loader. */
    private final InterstitialAdListener showListener = new InterstitialAdListener() {
        @Override
        public void onADReady() {
            ErrorLogger.debug("adt interstitial shown : " + placementId);
        }

        @Override
        public void onADFail(String error) {
            // A failure while showing is passed on as this item's failure, with the activity's own
            // error text.
            loader.onItemFail(AdTInterstitial.this, error);
        }

        @Override
        public void onADClose() {
            loader.dispatchClose();
        }

        /** A tap that leaves the page: the app hears it, the click trackers go out and the landing page opens. */
        @Override
        public void onADClick() {
            loader.onItemClick(AdTInterstitial.this);
            ClickUtils.openWebView(shownContext, placementId, campaign.getAdUrl(), campaign.isWebview(),
                    campaign.getStatusCode(), campaign.getPackageName(), campaign.getKey());
        }
    };

    public AdTInterstitial(AdConfig adConfig, InterstitialAd2 loader) {
        super(loader);
        this.placementId = adConfig.getIdStr();
        adRequest.setPlacementId(placementId);
        // Fixed request size of 768 by 1024, whatever the screen.
        adRequest.setWidth(768);
        adRequest.setHeight(1024);
    }

    @Override
    public String getAdType() {
        return "0";
    }

    @Override
    public void load(Context context) {
        // A fresh load clears the timeout of an earlier round and the campaign already shown.
        timedOut.set(false);
        loaded = false;
        if (context == null) {
            // 2008 marks a missing context, here and in show.
            loader.onItemFail(this, "2008");
            return;
        }
        AdRequester.getInstance().loadCampaigns(context, adRequest, this);
    }

    @Override
    public void onCampaign(AdInfo2 campaign) {
        // A campaign arriving after the loader gave up is dropped, and loaded stays false.
        if (timedOut.get()) return;
        this.campaign = campaign;
        this.loaded = true;
        // Success is signalled to the loader through onTimeout, not through a separate ready call.
        loader.onTimeout();
    }

    @Override
    public void onError(String error) {
        ErrorLogger.debug("adt status : " + error);
        // The request's error text goes only to the debug log; the loader always gets 2001.
        loader.onItemFail(this, "2001");
    }

    @Override
    public void show(Context context) {
        if (!loaded) {
            // 2007 covers both a show before any campaign arrived and a second show of the same
            // campaign.
            loader.onItemFail(this, "2007");
            return;
        }
        if (context == null) {
            loader.onItemFail(this, "2008");
            return;
        }
        // One campaign is shown once; a later show needs a new load.
        loaded = false;
        shownContext = context;
        ImpressionTracker.getInstance().display(context, campaign, placementId);
        // The activity finds this listener by placement id; destroy removes it.
        InterstitialListenerRegistry.getInstance().putListener(placementId, showListener);
        // The first resource is the ad page; without one the ad URL is shown.
        AdTInteractive.startActivity(context, placementId, campaign.getKey(),
                !campaign.getResources().isEmpty() ? campaign.getResources().get(0) : campaign.getAdUrl());
    }

    @Override
    public boolean isReady() {
        return loaded;
    }

    @Override
    public void destroy() {
        // After this, isReady is false until the next load delivers a campaign.
        InterstitialListenerRegistry.getInstance().removeListener(placementId);
        campaign = null;
        loaded = false;
    }
}
