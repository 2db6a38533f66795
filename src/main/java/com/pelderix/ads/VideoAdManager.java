/*
 * Loads, readies and shows video ads for each placement id by driving a list of network adapters
 * and passing their callbacks on to the placement's listener. load builds the adapter list when
 * none exists, stamps each adapter with a shared request id, starts them all and schedules a
 * delayed ready check. Adapters answer through playUnit, notifyFail, notifyClick and notifyFinish.
 * A placement becomes ready when its first adapter loads, when every adapter has settled, or when
 * the delayed check finds a loaded adapter; the first loaded adapter in list order is then stored
 * for show. Showing moves the list out of adUnits, so the next load builds a new one, and the
 * shown adapters are destroyed after the finish callback.
 */
package com.pelderix.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.aiming.mdt.sdk.AdtAds;
import com.aiming.mdt.sdk.ad.videoad.VideoAdListener;
import com.aiming.mdt.sdk.ad.videoad.event.IVideoEvent;
import com.aiming.mdt.sdk.shell.AdConfigHelper;
import com.aiming.mdt.sdk.shell.LoadExecutor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class VideoAdManager implements IVideoEvent {

    private static final String TAG = "bm";

    /**
     * Single instance created up front; all the maps below live in it, and AdReadyRunnable reaches
     * them through getInstance.
     */
    private static final VideoAdManager INSTANCE = new VideoAdManager();

    /**
     * Adapters of each placement's current request, in the order the loader built them; that order
     * decides which loaded adapter wins, and show removes the entry.
     */
    private HashMap<String, List<AdAdapter>> adUnits = new HashMap<>();

    // Units that show dropped; they are destroyed at the shown ad's end, once its finish has been heard.
    private HashMap<String, List<AdAdapter>> shownUnits = new HashMap<>();

    /**
     * Custom data from the latest load of each placement; when an entry exists, notifyFinish hands
     * the finish to VideoAdManager2 instead of calling onAdFinish.
     */
    private HashMap<String, String> placementData = new HashMap<>();

    /**
     * The adapter picked for each placement once it became ready; while it is present, later load
     * and fail callbacks are ignored, and show or a new load removes it.
     */
    private Map<String, AdAdapter> readyAds = new HashMap<>();

    private Map<String, VideoAdListener> listeners = new HashMap<>();

    private VideoAdManager() {
    }

    public static VideoAdManager getInstance() {
        return INSTANCE;
    }

    /**
     * Starts a new request for the placement. If no list exists, fetchAds builds one; when that
     * fails the listener has already had onADFail and nothing is loaded.
     */
    @Override
    public void load(Activity activity, String pId, String customData) {
        if (!adUnits.containsKey(pId)) {
            fetchAds(activity, pId);
            if (!adUnits.containsKey(pId)) {
                return;
            }
        }
        // Drops the ad readied by an earlier request, so isReady and show report nothing until
        // this request yields one.
        readyAds.remove(pId);

        //上报请求事件
        final AdRequestParams analyticPlacement = new AdRequestParams();
        analyticPlacement.setWidth(0);
        analyticPlacement.setHeight(0);
        analyticPlacement.setPlacementId(pId);
        PlacementHelper.reportLoadResult(activity, analyticPlacement, "0", "3");

        // Custom data is replaced on each load and cleared when the new value is empty, so the
        // finish route follows the latest load.
        if (placementData.containsKey(pId)) {
            placementData.remove(pId);
        }
        if (!TextUtils.isEmpty(customData)) {
            placementData.put(pId, customData);
        }
        // One id shared by all adapters of this request; the delayed check only accepts a loaded
        // adapter carrying it.
        String uuid = UUID.randomUUID().toString();
        for (AdAdapter ad : adUnits.get(pId)) {
            if (ad != null) {
                ad.setStartTime(System.currentTimeMillis());
                ad.setUnitId(uuid);
                // Clears the loaded or failed mark of the previous request, since hasReadyAd
                // counts those marks to decide that the list has settled.
                ad.resetResult();
                if (!TextUtils.equals(ad.getAdType(), "0")) {
                    PlacementHelper.reportLoadResult(activity, analyticPlacement, ad.getAdType(), "1");
                }
                ad.load(activity);
            }
        }
        // Seconds before the delayed check; 20 unless the shell config gives another value, e.g. a
        // config value of 8 runs AdReadyRunnable 8 s after the adapters start.
        int loadTimeout = 20;
        final Settings2 config = AdConfigHelper.getShellConfig(activity);
        if (config != null) {
            loadTimeout = config.getTimeout();
        }
        // a timeout of 0 disables the delayed ready check
        if (loadTimeout != 0) {
            LoadExecutor.schedule(new AdReadyRunnable(activity, pId, uuid), loadTimeout, TimeUnit.SECONDS);
        }
    }

    /**
     * Shows the stored ready adapter and reports the show. With no ready entry the listener gets
     * onADFail with 2009, and with a null entry with 2007.
     */
    @Override
    public void show(Activity activity, String pId) {
        if (readyAds.containsKey(pId)) {
            ErrorLogger.debugTagged(TAG, "show ads : " + pId);
            final AdAdapter adAd = readyAds.get(pId);
            if (adAd != null) {
                ErrorLogger.debugTagged(TAG, "show ad : " + adAd.getAdType());
                adAd.show(activity);
                adAd.reportEvent(activity, "show", 5, pId, 2);
                // The list moves to shownUnits, so the next load for this placement builds fresh
                // adapters while these wait for notifyFinish to destroy them.
                shownUnits.put(pId, adUnits.remove(pId));
                readyAds.remove(pId);
            } else {
                notifyLoadFail(pId, "2007");
            }
        } else {
            notifyLoadFail(pId, "2009");
        }
    }

    /**
     * True only when a ready adapter is stored and that adapter still reports itself valid for the
     * placement.
     */
    @Override
    public boolean isReady(String pId) {
        if (readyAds != null
                && readyAds.containsKey(pId)
                && readyAds.get(pId).isValid(pId)) {
            return true;
        }
        return false;
    }

    /**
     * Destroys the adapters of each pending list and forgets ready entries, listeners and lists;
     * lists already moved to shownUnits are left for notifyFinish.
     */
    @Override
    public void destroyAll(Context context) {
        if (adUnits != null) {
            for (List<AdAdapter> units : adUnits.values()) {
                for (AdAdapter unit : units) {
                    if (unit == null) continue;
                    unit.destroy(context);
                }
            }
            readyAds.clear();
            listeners.clear();
            adUnits.clear();
        }
    }

    @Override
    public void setListener(String pId, VideoAdListener listener) {
        listeners.put(pId, listener);
    }

    public VideoAdListener getListener(String pId) {
        return listeners.get(pId);
    }

    /**
     * Builds the list through AdLoader3. Without a shell config the listener hears 1001, with no
     * adapters 2009; in both cases adUnits gets no entry, which is how load knows to stop.
     */
    private void fetchAds(Activity activity, String pId) {
        if (adUnits.containsKey(pId)) {
            return;
        }
        if (AdConfigHelper.getShellConfig(activity) == null) {
            notifyLoadFail(pId, "1001");
            return;
        }
        List<AdAdapter> units = AdLoader3.getInstance().buildAdsForPlacement(activity, pId, this);
        if (units == null || units.isEmpty()) {
            notifyLoadFail(pId, "2009");
            return;
        }
        for (int i = 0; i < units.size(); i++) {
            ErrorLogger.debugTagged(TAG, "unit index : " + units.get(i).getAdType());
        }
        adUnits.put(pId, units);
    }

    // true when every unit of the placement has either loaded or failed
    private synchronized boolean hasReadyAd(String pId) {
        boolean result = false;
        if (adUnits.containsKey(pId)) {
            List<AdAdapter> units = adUnits.get(pId);
            int i = 0;
            for (AdAdapter unit : units) {
                if (unit.isLoaded() || unit.isFailed()) {
                    i++;
                }
            }
            // Example: with three adapters, one loaded and two failed gives 3 of 3 and true; one
            // still pending gives 2 of 3 and false.
            if (i == units.size()) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Returns the first loaded adapter in list order, not the first to finish loading, or null
     * when none has loaded or the placement has no list.
     */
    private AdAdapter getReadyAd(String pId) {
        AdAdapter result = null;
        if (adUnits.containsKey(pId)) {
            List<AdAdapter> units = adUnits.get(pId);
            for (int i = 0, unitsSize = units.size(); i < unitsSize; i++) {
                if (units.get(i).isLoaded()) {
                    result = units.get(i);
                    break;
                }
            }
        }
        return result;
    }

    private void notifyLoadFail(String pId, String msg) {
        if (listeners.get(pId) != null) {
            listeners.get(pId).onADFail(msg);
        }
    }

    /**
     * Resolves the id through the config, then takes the first loaded adapter and does nothing if
     * none has loaded. It holds the instance lock, as hasReadyAd does.
     */
    private synchronized void notifyReady(Context context, String pId) {
        final AdConfig pIdBean = AdConfigHelper.getPById(pId);
        if (pIdBean == null) {
            ErrorLogger.debugTagged(TAG, "PId " + pId + " match erro");
            return;
        }
        final AdAdapter adAd = getReadyAd(pIdBean.getIdStr());
        if (adAd == null) {
            return;
        }
        final AdRequestParams analyticPlacement = new AdRequestParams();
        analyticPlacement.setPlacementId(pIdBean.getIdStr());

        ErrorLogger.debugTagged(TAG, "video ad " + adAd.getAdType() + " is ready");
        if (!TextUtils.equals(adAd.getAdType(), "0")) {
            PlacementHelper.reportLoadResult(context, analyticPlacement, adAd.getAdType(), "2");
        }
        AdManager.getInstance().handleAdEvent(context, adAd.getAdType(), pId);
        // The ready callback fires once per request: a repeated call, e.g. from a later adapter
        // settling the list, only repeats the reports and keeps the stored adapter.
        if (!readyAds.containsKey(pIdBean.getIdStr())) {
            PlacementHelper.reportLoadResult(context, analyticPlacement, "0", "4");
            if (listeners.get(pIdBean.getIdStr()) != null) {
                listeners.get(pIdBean.getIdStr()).onADReady(pIdBean.getIdStr());
            }
            readyAds.put(pIdBean.getIdStr(), adAd);
        }
        adAd.reportEvent(context, "success", 0, analyticPlacement.getPlacementId(), 2);
    }

    /**
     * Called when a shown ad ends; with stored custom data the finish goes to VideoAdManager2 with
     * the listener and success flag, otherwise straight to onAdFinish.
     */
    public void notifyFinish(Context context, String pId, boolean success) {
        final AdConfig pIdBean = AdConfigHelper.getPById(pId);
        if (pIdBean == null) {
            return;
        }
        ErrorLogger.debugTagged(TAG, "ad Placement:" + pIdBean.getIdStr() + " finish");
        if (!placementData.containsKey(pIdBean.getIdStr())) {
            if (listeners.get(pIdBean.getIdStr()) != null) {
                listeners.get(pIdBean.getIdStr()).onAdFinish(pIdBean.getIdStr(), success);
            }
        } else {
            VideoAdManager2.getInstance().requestVideoAd(context, pIdBean.getIdStr(), placementData.get(pIdBean.getIdStr()), listeners.get(pIdBean.getIdStr()), success);
        }
        // Posted, as a network may still call its listener after it reports the finish.
        final List<AdAdapter> shown = shownUnits.remove(pIdBean.getIdStr());
        if (shown != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    for (AdAdapter unit : shown) {
                        if (unit != null) unit.destroy(context);
                    }
                }
            });
        }
    }

    /**
     * Passes a click to AdManager, then to the listener's onADClick; an id unknown to the config
     * is only logged.
     */
    public void notifyClick(Context context, AdAdapter adAd, String pId) {
        final AdConfig pIdBean = AdConfigHelper.getPById(pId);
        if (pIdBean == null) {
            ErrorLogger.debug("mPId " + pId + " match erro");
            return;
        }
        AdManager.getInstance().handleAdAction(context, adAd.getAdType(), pId, Boolean.valueOf(ClickUtils.checkFlag(pIdBean, 3)));

        ErrorLogger.debug("video ad " + adAd.getAdType() + " click ");
        if (listeners.get(pIdBean.getIdStr()) != null) {
            listeners.get(pIdBean.getIdStr()).onADClick(pIdBean.getIdStr());
        }
    }

    /**
     * A failure arriving after the placement is ready, or for a placement whose list was shown or
     * never built, is ignored.
     */
    public void notifyFail(Context context, AdAdapter adAd, String msg, String pId) {
        final AdConfig pIdBean = AdConfigHelper.getPById(pId);
        if (pIdBean == null) {
            ErrorLogger.debugTagged(TAG, "PId " + pId + " match erro");
            return;
        }
        if (!readyAds.isEmpty() && readyAds.get(pIdBean.getIdStr()) != null) {
            return;
        }
        if (!adUnits.containsKey(pIdBean.getIdStr())) {
            ErrorLogger.debugTagged(TAG, "PId " + pId + " match erro unit name : " + adAd.getAdType());
            return;
        }
        adAd.setFailed();
        // Marking the failure may settle the list. Example: A fails and B loaded earlier but
        // waited as second in the list; when C then fails, all three have settled and notifyReady
        // picks B.
        if (hasReadyAd(pIdBean.getIdStr())) {
            notifyReady(context, pIdBean.getIdStr());
        }
        ErrorLogger.debugTagged(TAG, "ad fail msg:" + msg);
        ErrorLogger.debugTagged(TAG, "pld " + pIdBean.getIdStr() + " failed ads name " + adAd.getAdType() + " failed ads weight " + pIdBean.getWeights() + " failed ads index " + adAd.getIndex());
        adAd.reportEvent(context, "fail", 1, pIdBean.getIdStr(), 2);
        // The listener hears the failure once every unit has settled and none of them loaded.
        if (hasReadyAd(pIdBean.getIdStr()) && getReadyAd(pIdBean.getIdStr()) == null) {
            notifyLoadFail(pIdBean.getIdStr(), msg);
        }
    }

    /**
     * Called when an adapter has loaded; ignored once the placement is ready or when its list is
     * gone.
     */
    public void playUnit(Context context, AdAdapter adAd, String pId) {
        final AdConfig pIdBean = AdConfigHelper.getPById(pId);
        if (pIdBean == null) {
            ErrorLogger.debugTagged(TAG, "PId " + pId + " match erro");
            return;
        }
        if (!readyAds.isEmpty() && readyAds.get(pIdBean.getIdStr()) != null) {
            return;
        }
        if (!adUnits.containsKey(pIdBean.getIdStr())) {
            ErrorLogger.debugTagged(TAG, "PId " + pId + " match erro");
            return;
        }
        ErrorLogger.debugTagged(TAG, "pld " + pId + " ready ads name " + adAd.getAdType() + " ready ads weight " + " ready ads index " + adAd.getIndex());

        // The first unit in the list reports ready as soon as it loads; any other unit is only
        // marked loaded until every unit has settled, so an earlier unit or the timeout check gets
        // the chance to win.
        adAd.setLoaded();
        // Example: with adapters A, B and C, B loading first is only marked; if A loads next it is
        // index 0 and wins, otherwise B wins once C settles or the delayed check runs.
        if (adUnits.get(pIdBean.getIdStr()).indexOf(adAd) == 0 || hasReadyAd(pIdBean.getIdStr())) {
            notifyReady(context, pIdBean.getIdStr());
        }
    }

    /**
     * The delayed check from load: if the placement still has no ready adapter when the timeout
     * passes, it readies a loaded adapter of this request without waiting for the rest to settle.
     */
    private static final class AdReadyRunnable implements Runnable {
        private String placement;

        private String requestId;

        private Context context;

        AdReadyRunnable(Context context, String placement, String requestId) {
            this.context = context;
            this.placement = placement;
            this.requestId = requestId;
        }

        @Override
        public void run() {
            try {
                // Nothing to do when a ready adapter is already stored for the placement.
                if (VideoAdManager.getInstance().readyAds.isEmpty() || VideoAdManager.getInstance().readyAds.get(placement) == null) {
                    if (VideoAdManager.getInstance().adUnits != null) {
                        final List<AdAdapter> units = VideoAdManager.getInstance().adUnits.get(placement);
                        if (units != null && !units.isEmpty()) {
                            final int size = units.size();
                            for (int i = 0; i < size; i++) {
                                AdAdapter unit = units.get(i);
                                // Pending and failed adapters are passed over.
                                if (!unit.isLoaded()) continue;
                                // only a unit loaded by this same request counts
                                if (TextUtils.equals(requestId, unit.getUnitId())) {
                                    // The listener hears on the main thread.
                                    AdtAds.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // notifyReady makes its own pick by list order rather
                                            // than taking the adapter matched here.
                                            VideoAdManager.getInstance().notifyReady(context, placement);
                                        }
                                    });
                                    return;
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Errors in the check are logged, and the check ends without a ready callback.
                ErrorLogger.error("AdReadyRunnable error", e);
            }
        }
    }
}
