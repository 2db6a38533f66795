/*
 * Adapts Unity Ads to the AdAdapter contract. load registers one listener that relays Unity's
 * ready, start, finish, click and error events to the VideoAdManager. show plays the placement
 * only once isValid finds it ready, and destroy hides the danmaku overlay. Because load installs
 * its listener through UnityAds.setListener each call, the adapter loaded most recently receives
 * every Unity event. Impression reports take package names from the static packageNames map, keyed
 * by placement id.
 */
package com.pelderix.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.admuing.danmaku.Danmaku;
import com.aiming.mdt.sdk.AdtAds;
import com.aiming.mdt.sdk.shell.AdConfigHelper;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class UnityAdapter extends AdAdapter {
    private AdConfig adConfig;
    String placementId;
    /**
     * Static and shared by every adapter instance; a placement with no entry yields null, which is
     * passed on unchanged as the package name.
     */
    public static Map<String, String> packageNames = new HashMap<>();
    /**
     * May be null; every use is guarded, so a null manager just skips those notifications.
     */
    VideoAdManager callback;

    public UnityAdapter(AdConfig adConfig, String placementId, VideoAdManager callback) {
        this.callback = callback;
        this.adConfig = adConfig;
        this.placementId = placementId;
    }

    @Override
    public String getAdType() {
        // Unity's network id; isValid uses it as the key into the config's mplacements, and the
        // listener hardcodes the same "3".
        return "3";
    }

    @Override
    public void load(final Activity activity) {
        if (activity != null) {
            // The listener captures the activity passed to this load call, so all later events are
            // reported against that activity.
            IUnityAdsExtendedListener unityAdsListener = new IUnityAdsExtendedListener() {

                // Unity passes the ready placement's id, which may differ from this adapter's
                // placementId; it is forwarded as-is. A failure in playUnit or the campaign
                // refresh is logged rather than thrown back into the SDK.
                public void onUnityAdsReady(String placementId) {
                    try {
                        if (UnityAdapter.this.callback != null) {
                            UnityAdapter.this.callback.playUnit(activity, UnityAdapter.this, placementId);
                        }
                        CampaignRefresher.refreshCampaign(placementId, new PackageNameCallback(placementId, activity));
                    } catch (Throwable e) {
                        ErrorLogger.error("onUnityAdsReady error", e);
                    }
                }

                public void onUnityAdsStart(String placementId) {
                    // Events for placements with no config skip both the impression report and the
                    // overlay.
                    AdConfig startedConfig = AdConfigHelper.getPById(placementId);
                    if (startedConfig == null) {
                        return;
                    }
                    // The network id here must stay equal to getAdType() so impressions are
                    // attributed to Unity.
                    ConversionTracker.reportData(activity, new JSONObject(), "/at/impr", UnityAdapter.packageNames.get(placementId), Integer.toString(3), startedConfig.getIdStr());
                    if (startedConfig.isAdmuing()) {
                        Danmaku.show(activity, startedConfig.getIdStr(), "3", UnityAdapter.packageNames.get(placementId));
                    }
                }

                public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
                    if (UnityAdapter.this.callback != null) {
                        // The flag is true only for COMPLETED; skipped or errored plays report
                        // false.
                        UnityAdapter.this.callback.notifyFinish(activity, placementId, finishState == UnityAds.FinishState.COMPLETED);
                    }
                    // The overlay is hidden on the UI thread through AdtAds, after the manager has
                    // been notified.
                    AdtAds.runOnUiThread(new Runnable() {
                        public void run() {
                            Danmaku.hide();
                        }
                    });
                }

                public void onUnityAdsPlacementStateChanged(String placementId, UnityAds.PlacementState placementState, UnityAds.PlacementState placementState1) {
                }

                public void onUnityAdsClick(String placementId) {
                    if (UnityAdapter.this.callback != null) {
                        UnityAdapter.this.callback.notifyClick(activity, UnityAdapter.this, placementId);
                    }
                }

                public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, final String message) {
                    ErrorLogger.debug("UnityAds failed message :" + message);
                    if (UnityAdapter.this.callback != null) {
                        // Reports the fixed code "2001" with this adapter's own placementId, since
                        // the error callback carries no placement id.
                        UnityAdapter.this.callback.notifyFail(activity, UnityAdapter.this, "2001", UnityAdapter.this.placementId);
                    }
                }
            };
            // Initialization happens once per process. With no shell config it is skipped, so
            // isValid stays false.
            if (!UnityAds.isInitialized()) {
                Settings2 shellConfig = AdConfigHelper.getShellConfig(activity);
                if (shellConfig != null) {
                    // the Unity game id is stored under this network's id
                    UnityAds.initialize(activity, shellConfig.getProperties().get("3"), unityAdsListener);
                }
            }
            UnityAds.setListener(unityAdsListener);
            // If Unity already reports the placement ready, the manager is told at once instead of
            // waiting for onUnityAdsReady.
            if (UnityAds.isReady(this.placementId)) {
                if (this.callback != null) {
                    this.callback.playUnit(activity, this, this.placementId);
                }
            }
            return;
        }
        Log.d("adt_ads", "empty activity");
    }

    @Override
    public void show(Activity activity) {
        if (activity != null) {
            // Readiness is checked with the config id, not placementId; isValid maps it to Unity's
            // placement through mplacements.
            if (isValid(this.adConfig.getIdStr())) {
                UnityAds.show(activity, this.placementId);
            } else {
                ErrorLogger.debug("unity show but not ready");
            }
            return;
        }
        Log.d("adt_ads", "empty activity");
    }

    @Override
    public void destroy(Context context) {
        // Only the overlay is hidden; no Unity state or listener is released here.
        Danmaku.hide();
    }

    @Override
    public boolean isValid(String placementId) {
        // For config id "x", the mplacements entry under "3" holds the Unity placement name, and
        // the result is true only if Unity reports that name ready; a missing config or entry
        // gives false.
        AdConfig placementConfig = AdConfigHelper.getPById(placementId);
        if (placementConfig == null) {
            return false;
        }
        AdEntry adEntry = placementConfig.getMplacements().get(getAdType());
        return adEntry != null && UnityAds.isReady(adEntry.getValue());
    }
}
