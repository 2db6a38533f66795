/*
 * Wraps the Vungle publisher SDK as one ad source behind AdAdapter and forwards its events to a
 * VideoAdManager. load checks VungleInitializer.initialized, registers a single static event
 * listener the first time, and asks Vungle to load the zone. That listener then calls
 * callback.playUnit when an ad becomes playable, notifyClick and notifyFinish when an ad ends, and
 * notifyFail when playback fails. show plays the zone only after isValid confirms that the
 * configured placement is playable. When an ad starts, the listener reports an impression with a
 * package name read from Vungle's local ad database and may show a Danmaku overlay, which onAdEnd
 * and destroy hide.
 */
package com.pelderix.ads;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.admuing.danmaku.Danmaku;
import com.aiming.mdt.sdk.AdtAds;
import com.aiming.mdt.sdk.shell.AdConfigHelper;
import com.vungle.publisher.VungleAdEventListener;
import com.vungle.publisher.VunglePub;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class VungleAdProvider extends AdAdapter {
    VideoAdManager callback;
    final VunglePub vunglePub = VunglePub.getInstance();
    AdConfig config;
    private String zoneId;
    /**
     * Static, so every instance shares one listener, and its anonymous class keeps the activity
     * and provider of the load call that created it.
     */
    private static VungleAdEventListener listener;

    /**
     * The muteable argument is accepted but not stored.
     */
    public VungleAdProvider(AdConfig config, String zoneId, boolean muteable, VideoAdManager callback) {
        this.callback = callback;
        this.config = config;
        this.zoneId = zoneId;
    }

    /**
     * Package-visible entry point that onAdStart uses to get the name for impression reports and
     * the overlay.
     */
    static String readPackageName(Context app) {
        return findPackageName(app);
    }

    // Returns the first "id" query parameter found in the click-through URLs cached in Vungle's database.
    private static String findPackageName(Context app) {
        // Gathers id values from all rows, but only the first one gathered is returned.
        List<String> packageNames = new ArrayList<>();
        SQLiteDatabase db = null;
        try {
            // Opens the app-private database named "vungle", and openOrCreateDatabase creates an
            // empty one if none exists; in that case the query on the "ad" table throws, the error
            // is logged, and "" is returned.
            db = app.openOrCreateDatabase("vungle", Context.MODE_PRIVATE, null);
            if (db != null) {
                Cursor cursor = db.query("ad", new String[]{"call_to_action_final_url"}, null, null, null, null, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        String finalUrl = cursor.getString(cursor.getColumnIndex("call_to_action_final_url"));
                        if (TextUtils.isEmpty(finalUrl)) {
                            continue;
                        }
                        // The text after the last '?' is handed to QueryParams.decodePairs, and
                        // any pair named exactly id adds its value; for ".../details?id=com.a.b"
                        // the text passed is "id=com.a.b".
                        int queryStart = finalUrl.lastIndexOf("?");
                        if (queryStart > -1) {
                            List<QueryParams.Param> queryParamList = QueryParams.decodePairs(finalUrl.substring(queryStart + 1));
                            for (QueryParams.Param queryParam : queryParamList) {
                                if (queryParam != null && TextUtils.equals(queryParam.name, "id")) {
                                    packageNames.add(queryParam.value);
                                }
                            }
                        }
                    }
                    cursor.close();
                }
            }
        } catch (Exception e) {
            // Any failure is logged, and ids gathered before it are still used below.
            ErrorLogger.error("getVunglePackageName error", e);
        } finally {
            if (db != null) {
                db.close();
            }
        }
        // With no ids found, the empty string is returned, so the impression report and the
        // overlay both receive "".
        if (!(packageNames.size() == 0)) {
            return packageNames.get(0);
        }
        return "";
    }

    @Override
    public String getAdType() {
        // This key selects this provider's AdEntry in isValid and is also passed as the type in
        // impression reporting.
        return "4";
    }

    @Override
    public synchronized void load(final Activity activity) {
        // A null activity is only logged, and no failure is reported to the callback.
        if (!(activity == null)) {
            if (!VungleInitializer.initialized) {
                if (!(callback == null)) {
                    // Code 2015 is used both here, when the SDK is not initialized, and below,
                    // when the VunglePub instance is null.
                    callback.notifyFail(activity, this, "2015", zoneId);
                }
                ErrorLogger.debug("Vungle was not init");
                return;
            }
            if (!(vunglePub == null)) {
                if (listener == null) {
                    // Registered once; keeps reporting to the activity of the first request
                    listener = new VungleAdEventListener() {
                        @Override
                        public void onAdAvailabilityUpdate(String placementId, boolean isAdAvailable) {
                            ErrorLogger.debug("onAdAvailabilityUpdate: " + placementId + " isAdAvailable: " + isAdAvailable);
                            // The availability flag from the event is only logged; playability is
                            // checked again through isAdPlayable on the placement id.
                            if (vunglePub.isAdPlayable(placementId)) {
                                if (callback != null) {
                                    callback.playUnit(activity, VungleAdProvider.this, placementId);
                                }
                            }
                        }

                        @Override
                        public void onAdEnd(String placementId, boolean wasSuccessfulView, boolean wasCallToActionClicked) {
                            ErrorLogger.debug("onAdEnd: " + placementId + " ,wasSuccessfulView: " + wasSuccessfulView + " ,wasCallToActionClicked: " + wasCallToActionClicked);
                            if (wasCallToActionClicked) {
                                if (callback != null) {
                                    callback.notifyClick(activity, VungleAdProvider.this, placementId);
                                }
                            }
                            if (callback != null) {
                                callback.notifyFinish(activity, placementId, wasSuccessfulView);
                            }
                            // The overlay is hidden through AdtAds.runOnUiThread, while destroy
                            // calls Danmaku.hide directly on the caller's thread.
                            AdtAds.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Danmaku.hide();
                                }
                            });
                        }

                        @Override
                        public void onAdStart(String placementId) {
                            ErrorLogger.debug("onAdStart: " + placementId);
                            AdConfig cfg = AdConfigHelper.getPById(placementId);
                            if (cfg != null) {
                                String packageName = readPackageName(activity);
                                // Type 4 matches getAdType's key, and the impression is tied to
                                // the AdConfig looked up from the placement id that Vungle
                                // reports.
                                ConversionTracker.reportData(activity, new JSONObject(), "/at/impr", packageName, Integer.toString(4), cfg.getIdStr());
                                if (cfg.isAdmuing()) {
                                    Danmaku.show(activity, cfg.getIdStr(), "4", packageName);
                                }
                            }
                        }

                        @Override
                        public void onUnableToPlayAd(String placementId, String reason) {
                            ErrorLogger.debug("onUnableToPlayAd: " + placementId + " ,reason: " + reason);
                            if (callback != null) {
                                // Code 2001 marks a playback failure, separate from the 2015
                                // not-ready cases in load.
                                callback.notifyFail(activity, VungleAdProvider.this, "2001", placementId);
                            }
                        }
                    };
                    vunglePub.addEventListeners(listener);
                }

                // Runs on every load, even when the listener already exists; results arrive only
                // through the listener.
                vunglePub.loadAd(zoneId);
            } else {
                if (!(callback == null)) {
                    callback.notifyFail(activity, this, "2015", zoneId);
                }
                ErrorLogger.debug("empty vunglePub");
            }
        } else {
            Log.d("adt_ads", "empty activity");
        }
    }

    @Override
    public void show(Activity activity) {
        if (!(activity == null)) {
            // Readiness is checked for the placement found from the stored config's id, while
            // playback uses the zoneId field; the activity is used only for the null check.
            if (isValid(config.getIdStr())) {
                // Passing null gives no play options.
                vunglePub.playAd(zoneId, null);
            } else {
                ErrorLogger.debug("vungle show but not ready");
            }
        } else {
            Log.d("adt_ads", "empty activity");
        }
    }

    @Override
    public synchronized void destroy(Context context) {
        // Synchronized on the instance like load, so on one provider, registering and removing the
        // static listener do not run at the same time.
        if (!(vunglePub == null)) {
            if (!(listener == null)) {
                // Clearing the field lets the next load register a fresh listener bound to
                // its own activity and provider.
                vunglePub.removeEventListeners(listener);
                listener = null;
            }
        }

        // Hides any overlay even when no listener was registered.
        Danmaku.hide();
    }

    @Override
    public boolean isValid(String pid) {
        // Returns false when pid has no config, when the config has no placement under key "4", or
        // when Vungle reports that placement's value as not playable.
        AdConfig cfg = AdConfigHelper.getPById(pid);
        if (cfg == null) {
            return false;
        } else {
            AdEntry entry = cfg.getMplacements().get(getAdType());
            if (entry != null) {
                if (vunglePub != null) {
                    if (vunglePub.isAdPlayable(entry.getValue())) {
                        return true;
                    }
                }
            }
            return false;
        }
    }
}
