/*
 * Serves as the listener of CampaignRefresher.refreshCampaign, which also takes its context; a
 * campaign writes its package to both static maps under pid, while an error only logs and leaves
 * earlier entries in place.
 */
package com.pelderix.ads;

import android.content.Context;

/**
 * Records the package a Unity placement's campaign promotes, keyed by the Unity placement id, in
 * the maps the Unity interstitial (HtmlAd) and the Unity video (UnityAdapter) read when the ad
 * starts.
 */
class PackageNameCallback implements CampaignCache.CacheListener {
    final String pid;
    final Context context;

    PackageNameCallback(String pid, Context context) {
        this.pid = pid;
        this.context = context;
    }

    @Override
    public void onError(String error) {
        ErrorLogger.debug("refresh campaign " + pid + " : " + error);
    }

    @Override
    public void onCampaign(AdInfo2 campaign) {
        // Each refresh overwrites the previous entry for this pid in both maps.
        HtmlAd.sPlacementExtras.put(pid, campaign.getPackageName());
        UnityAdapter.packageNames.put(pid, campaign.getPackageName());
    }
}
