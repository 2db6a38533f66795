/*
 * Requests a campaign through AdRequester, then fetches two images through ImageCacheLoader, each
 * with its own callback that writes one byte field and calls checkAndNotify. The owner's onTimeout
 * is called only once both fields are non-null, while any image error goes to owner.onItemFail.
 * The campaign stored by onCampaign also feeds impression reports and click handling. Until a
 * non-null campaign is stored, clicks and impressions do nothing.
 */
package com.pelderix.ads;

import android.content.Context;
import android.view.View;

import com.aiming.mdt.sdk.ad.nativead.INativeViewEvent;
import com.aiming.mdt.sdk.bean.AdInfo;

/**
 * Native ad of the adt network. Requests a campaign, loads its two images and tells the
 * controller once both have arrived. Also builds the native view and routes clicks.
 */
public class AdNativeEvent extends NativeAdItem implements View.OnClickListener,
        CampaignCache.CacheListener {

    private Context context;
    /** bytes of the campaign's main image */
    byte[] primaryBytes;
    /** bytes of the campaign's second image */
    byte[] secondaryBytes;

    private AdInfo2 campaign;
    private AdRequestParams adRequest = new AdRequestParams();

    /** Placement config; supplies the placement id. */
    private AdConfig config;

    public AdNativeEvent(Context context, AdConfig config, NativeAdController  controller) {
        super(controller);
        this.context = context;
        this.config = config;
        // The request is filled once here, so config must be non-null now, even though later
        // methods guard against a null config.
        adRequest.setPlacementId(config.getIdStr());
        adRequest.setWidth(1200);
        adRequest.setHeight(627);
    }

    @Override
    public String getAdType() {
        return "0";
    }

    @Override
    public void load() {
        // Clears the flag so a reused item can load again, because onCampaign drops results while
        // it is set.
        timedOut.set(false);
        if (context == null) {
            owner.onItemFail(this, "2008");
            return;
        }
        AdRequester.getInstance().loadCampaigns(context, adRequest, this);
    }

    @Override
    public void onCampaign(final AdInfo2 campaign) {
        // The byte fields are cleared before the timeout check, so a late campaign still discards
        // images from an earlier load.
        primaryBytes = null;
        secondaryBytes = null;
        if (timedOut.get()) return;

        this.campaign = campaign;
        // A null campaign returns without calling the owner, so no success or failure is reported
        // for it.
        if (campaign == null) {
            ErrorLogger.debug("campaign empty");
            return;
        }

        // load secondary image
        ImageCacheLoader.getInstance().loadBitmap(context, campaign.getIconUrl(),
                new AdFetchCallback(this));

        // describe the ad from the campaign
        adInfo = new AdInfo();
        adInfo.setType(0);
        adInfo.setDesc(campaign.getDescription());
        adInfo.setCallToActionText("install");
        adInfo.setTitle(campaign.getTitle());

        // load primary image
        ImageCacheLoader.getInstance().loadBitmap(context, campaign.getMainImgUrl(),
                new AdDataCallback(this));
    }

    // reports the ad as loaded once both images have arrived
    final void checkAndNotify() {
        // Whichever image arrives second triggers the call. For example, if the secondary image
        // arrives first, primary is still null and nothing happens; when primary arrives, both are
        // set and onTimeout runs.
        if (secondaryBytes != null) {
            if (primaryBytes != null) {
                owner.onTimeout();
            }
        }
    }

    public void reportImpression(Context context) {
        if (campaign != null) {
            // Without a config, the placement id sent is empty.
            String placementId = config != null ? config.getIdStr() : "";
            ClickUtils.reportImpression(context, placementId, campaign);
        }
    }

    @Override
    public INativeViewEvent getNativeView(Context context) {
        // Only one view is kept, so the previous one is destroyed before it is replaced.
        if (viewEvent != null) {
            viewEvent.destroy();
        }
        viewEvent = new AdtNativeView(context, this, this);
        return viewEvent;
    }

    @Override
    public void onError(String error) {
        String message = "adt status : " + error;
        // The network's error text is only logged, and the owner gets a fixed code.
        owner.onItemFail(this, "2001");
        ErrorLogger.debug(message);
    }

    @Override
    public void onClick(View view) {
        AdInfo2 campaign =  this.campaign ;
        if (campaign == null) {
            ErrorLogger.debugTagged("AdTNativeEvent", "adinfo empty");
            return;
        }
        String placementId = config != null ? config.getIdStr() : "";
        ClickUtils.openWebView(view.getContext(), placementId ,
                campaign.getAdUrl(),
                campaign.isWebview(),
                campaign.getStatusCode(),
                campaign.getPackageName(),
                campaign.getKey());
        // The owner is notified only after the campaign URL has been opened.
        owner.onItemClick(this);
    }

    public byte[] getPrimaryBytes() {
        return primaryBytes;
    }

    public byte[] getSecondaryBytes() {
        return secondaryBytes;
    }

    public int getAdCount() {
        // Without a config, one ad is assumed.
        if (config == null) {
            return 1;
        }
        return config.getAdMark();
    }

    @Override
    public void destroy() {
    }
}
