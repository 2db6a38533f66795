/*
 * Runs a Unity Ads interstitial placement as an ad task. load() initializes the Unity SDK when
 * needed, installs a UnityListener and reports success at once if the placement is already ready;
 * otherwise success comes later from onUnityAdsReady. show() plays the placement only when it is
 * ready and the context is an Activity. UnityListener turns Unity callbacks into calls on the
 * InterstitialAd2 listener and into reports through AdManager and ConversionTracker, and shows or
 * hides a Danmaku overlay around playback. sPlacementExtras is static, so all instances share it,
 * and it is read by placement id when playback starts.
 */
package com.pelderix.ads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.admuing.danmaku.Danmaku;
import com.aiming.mdt.sdk.AdtAds;
import com.aiming.mdt.sdk.shell.AdConfigHelper;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class HtmlAd extends AbstractTask {
    /**
     * The same object handed to the superclass; most branches check it for null before use.
     */
    InterstitialAd2 adListener;
    static int sCounter;
    AdConfig adConfig;
    String unitId;
    /**
     * Looked up by placement id in onUnityAdsStart; a missing key passes null on to the report and
     * the overlay.
     */
    public static Map<String, String> sPlacementExtras = new HashMap();
    static int sIndex = 1;

    // sIndex and sCounter are bookkeeping counters with no effect on the ad flow
    static {
        sCounter = (sIndex + 19) % 128;
    }

    public HtmlAd(AdConfig adConfig, String unitId, InterstitialAd2 interstitialAd2) {
        super(interstitialAd2);
        this.adListener = interstitialAd2;
        this.adConfig = adConfig;
        this.unitId = unitId;
    }

    @Override
    public String getAdType() {
        sCounter = (sIndex + 115) % 128;
        // This type string is what the listener passes to AdManager.handleAdAction and
        // handleAdEvent.
        return "3";
    }

    @Override
    public void show(Context context) {
        sIndex = (sCounter + 101) % 128;
        // A null context fails with code 2008 before readiness is checked.
        if (context == null) {
            sIndex = (sCounter + 3) % 128;
            this.adListener.onItemFail(this, "2008");
            ErrorLogger.debug("Unity interstitial show() empty context");
            return;
        }
        // When the placement is not cached, nothing is shown and the failure is code 2001.
        if (!isReady()) {
            if (this.adListener != null) {
                sCounter = (sIndex + 47) % 128;
                this.adListener.onItemFail(this, "2001");
                sIndex = (sCounter + 5) % 128;
            }
            ErrorLogger.debug("Unity interstitial show() not ready");
            sCounter = (sIndex + 71) % 128;
        } else {
            sIndex = (sCounter + 71) % 128;
            // UnityAds.show needs an Activity, so any other Context fails with 2001 even when the
            // ad is ready.
            if (context instanceof Activity) {
                UnityAds.show((Activity) context, this.unitId);
                sCounter = (sIndex + 123) % 128;
            } else {
                if (this.adListener != null) {
                    sCounter = (sIndex + 115) % 128;
                    this.adListener.onItemFail(this, "2001");
                    sIndex = (sCounter + 17) % 128;
                }
                ErrorLogger.debug("Unity interstitial show() context is not activity");
                sIndex = (sCounter + 71) % 128;
            }
        }
        sCounter = (sIndex + 65) % 128;
    }

    @Override
    public void destroy() {
        sCounter = (sIndex + 27) % 128;
        // Only the overlay is hidden; the Unity listener and the cached placement are left as they
        // are.
        Danmaku.hide();
        sIndex = (sCounter + 83) % 128;
    }

    @Override
    public void load(final Context context) {
        sIndex = (sCounter + 39) % 128;
        if (context != null) {
            // A new listener is made on each load, bound to this ad and to the context given here.
            UnityListener unityListener = new UnityListener(this, context);
            // Unity is initialized once per process with the game id held under its network id.
            Settings2 shellConfig = AdConfigHelper.getShellConfig(context);
            // Initialization is skipped when the SDK is already up, when there is no shell config,
            // or when the context is not an Activity; the listener is still installed below in
            // every case.
            if (!UnityAds.isInitialized() && shellConfig != null && context instanceof Activity) {
                UnityAds.initialize((Activity) context, shellConfig.getProperties().get("3"), unityListener);
            }
            // Unity keeps one listener, so callbacks go to whichever HtmlAd called load() most
            // recently.
            UnityAds.setListener(unityListener);
            // If the placement is already cached, success is reported now, because a ready
            // callback for it may already have fired.
            if (UnityAds.isReady(this.unitId)) {
                sCounter = (sIndex + 73) % 128;
                if (this.adListener != null) {
                    this.adListener.onItemSuccess(this);
                    sCounter = (sIndex + 81) % 128;
                }
            }
            sIndex = (sCounter + 99) % 128;
            return;
        }
        // A null context on load fails with code 2008.
        sIndex = (sCounter + 95) % 128;
        if (this.adListener != null) {
            this.adListener.onItemFail(this, "2008");
            sIndex = (sCounter + 57) % 128;
        }
        ErrorLogger.debug("Unity interstitial load() empty context");
        sIndex = (sCounter + 61) % 128;
    }

    @Override
    public boolean isReady() {
        sIndex = (sCounter + 1) % 128;
        return UnityAds.isReady(this.unitId);
    }

    /**
     * Holds the ad and the context from load(); that context is used for reporting and for the
     * overlay.
     */
    static class UnityListener implements IUnityAdsExtendedListener {
        private static int cIndex;
        private static int counter_unity = 1;
        final HtmlAd ad;
        final Context context;

        UnityListener(HtmlAd ad, Context context) {
            this.ad = ad;
            this.context = context;
        }

        public void onUnityAdsClick(String placementId) {
            counter_unity = (cIndex + 55) % 128;
            // Clicks on other placements are only logged: with unitId "a" and placementId "b",
            // neither handleAdAction nor onItemClick runs.
            if (!TextUtils.isEmpty(ad.unitId)) {
                cIndex = (counter_unity + 45) % 128;
                if (ad.unitId.equals(placementId)) {
                    cIndex = (counter_unity + 51) % 128;
                    // The result of ClickUtils.checkFlag for flag 3 is boxed and passed as the
                    // action's last argument.
                    AdManager.getInstance().handleAdAction(context, ad.getAdType(), ad.unitId, Boolean.valueOf(ClickUtils.checkFlag(ad.adConfig, 3)));
                    if (ad.adListener != null) {
                        cIndex = (counter_unity + 3) % 128;
                        ad.adListener.onItemClick(ad);
                        cIndex = (counter_unity + 15) % 128;
                    }
                }
            }
            ErrorLogger.debug("Unity interstitial onUnityAdsClick--placementId=" + placementId);
            counter_unity = (cIndex + 47) % 128;
        }

        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String message) {
            ErrorLogger.debug("Unity interstitial failed message :" + message);
            // Every error is forwarded as code 2001, whatever the error kind or placement.
            if (ad.adListener != null) {
                cIndex = (counter_unity + 23) % 128;
                ad.adListener.onItemFail(ad, "2001");
                cIndex = (counter_unity + 101) % 128;
            }
            counter_unity = (cIndex + 1) % 128;
        }

        public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
            counter_unity = (cIndex + 13) % 128;
            // Finish events for placements AdConfigHelper does not know are dropped; for known
            // ones the close is sent whatever finishState says, skipped or completed.
            if (AdConfigHelper.getPById(placementId) == null) {
                cIndex = (counter_unity + 7) % 128;
                return;
            }
            ErrorLogger.debug("Unity interstitial onUnityAdsFinish--placementId=" + placementId);
            if (ad.adListener != null) {
                cIndex = (counter_unity + 59) % 128;
                ad.adListener.dispatchClose();
                cIndex = (counter_unity + 17) % 128;
            }
            // The overlay is hidden by posting HideDanmakuTask through AdtAds.runOnUiThread.
            AdtAds.runOnUiThread(new HideDanmakuTask());
            cIndex = (counter_unity + 51) % 128;
        }

        public void onUnityAdsPlacementStateChanged(String placementId, UnityAds.PlacementState placementState, UnityAds.PlacementState placementState2) {
            cIndex = (counter_unity + 57) % 128;
        }

        public void onUnityAdsReady(String placementId) {
            ErrorLogger.debug("Unity interstitial onUnityAdsReady--placementId=" + placementId);
            // Ready events for other placements skip handleAdEvent and onItemSuccess but still
            // reach the campaign refresh below.
            if (!TextUtils.isEmpty(ad.unitId)) {
                cIndex = (counter_unity + 11) % 128;
                if (ad.unitId.equals(placementId)) {
                    counter_unity = (cIndex + 83) % 128;
                    AdManager.getInstance().handleAdEvent(context, ad.getAdType(), ad.unitId);
                    if (ad.adListener != null) {
                        cIndex = (counter_unity + 41) % 128;
                        ad.adListener.onItemSuccess(ad);
                    }
                }
            }
            // Runs for every ready placement id, not only for unitId.
            CampaignRefresher.refreshCampaign(placementId, new PackageNameCallback(placementId, context));
            counter_unity = (cIndex + 49) % 128;
        }

        public void onUnityAdsStart(String placementId) {
            cIndex = (counter_unity + 57) % 128;
            AdConfig startedConfig = AdConfigHelper.getPById(placementId);
            // Starts on placements without a config are ignored, so no impression is reported and
            // no overlay is shown.
            if (startedConfig == null) {
                counter_unity = (cIndex + 111) % 128;
                return;
            }
            // Keys both the report and the overlay by the config's id, not by ad.unitId.
            ConversionTracker.reportData(context, new JSONObject(), "/at/impr", HtmlAd.sPlacementExtras.get(placementId), Integer.toString(3), startedConfig.getIdStr());
            // The overlay is shown only for configs with isAdmuing set, keyed by the config id and
            // the extras for this placement.
            if (startedConfig.isAdmuing()) {
                cIndex = (counter_unity + 25) % 128;
                Danmaku.show(context, startedConfig.getIdStr(), "3", HtmlAd.sPlacementExtras.get(placementId));
                cIndex = (counter_unity + 121) % 128;
            }
            counter_unity = (cIndex + 121) % 128;
        }

        /**
         * Wraps Danmaku.hide() in a Runnable so it can be posted to the UI thread.
         */
        static class HideDanmakuTask implements Runnable {
            private static int sHideCounter;
            private static int sHideIndex = 1;

            public void run() {
                sHideCounter = (sHideIndex + 27) % 128;
                Danmaku.hide();
            }
        }
    }
}
