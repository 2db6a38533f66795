/*
 * The host is read on the caller's thread; the fields are added to the caller's JSON and the POST
 * is sent later on LoadExecutor, so the report never blocks the caller.
 */
package com.pelderix.ads;

import android.content.Context;
import android.text.TextUtils;

import com.aiming.mdt.sdk.shell.AdConfigHelper;
import com.aiming.mdt.sdk.shell.LoadExecutor;

import org.json.JSONObject;

/**
 * Reports what a mediated network's ad promotes (e.g. "/at/impr" when its ad starts) to the sdk
 * host.
 */
public class ConversionTracker {

    /**
     * Adds store_id (the promoted app's package, may be null), type (the reporting network) and
     * pid to data and POSTs it as JSON to {sdk}path with HttpHelper on LoadExecutor. Fire and
     * forget: the outcome is only logged (HttpHelper gives none for a status other than 200).
     */
    public static void reportData(Context context, final JSONObject data, String path, String storeId, String netId,
            String pid) {
        final String host = AdConfigHelper.getHost(context, ConfigKeys.sdk);
        // With no host nothing is queued and data is left unchanged.
        if (TextUtils.isEmpty(host)) {
            ErrorLogger.debug("empty host");
            return;
        }
        final String url = host + path;
        // data is changed on the executor thread after this method returns, so the caller should
        // not reuse or modify that object.
        LoadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // JSONObject.put with a null value removes the key, so a null storeId sends no
                    // store_id field at all.
                    data.put("store_id", storeId);
                    data.put("type", netId);
                    data.put("pid", pid);
                    HttpHelper.sendPost(url, 0, data.toString(), new HttpHelper.ResultCallback() {
                        @Override
                        public void onSuccess(JSONObject result) {
                            ErrorLogger.debug(path + " : 200");
                        }

                        @Override
                        public void onFailure(JSONObject result) {
                            ErrorLogger.debug(path + " error : " + result);
                        }
                    }, null, null);
                } catch (Throwable e) {
                    ErrorLogger.error(path + " error :", e);
                }
            }
        });
    }
}
