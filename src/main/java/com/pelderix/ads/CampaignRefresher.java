/*
 * A single static entry builds a request holding only the placement id and passes the callback as
 * both the source of the context and the listener for the result.
 */
package com.pelderix.ads;

/**
 * Fetches again the campaign the ad server holds for a mediated placement, so the app it promotes
 * is known when that placement's ad starts.
 */
public class CampaignRefresher {

    /**
     * Loads the placement's campaign through AdRequester ("/cl") with the callback's context; the
     * result goes to the callback on the loader's thread.
     */
    public static void refreshCampaign(String pid, PackageNameCallback callback) {
        AdRequestParams params = new AdRequestParams();
        params.setPlacementId(pid);
        AdRequester.getInstance().loadCampaigns(callback.context, params, callback);
    }
}
