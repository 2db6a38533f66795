package com.pelderix.ads;

import android.content.Context;
import android.text.TextUtils;

import com.aiming.mdt.sdk.shell.AdConfigHelper;
import com.aiming.mdt.sdk.shell.LoadExecutor;
import com.aiming.mdt.sdk.util.Constants;
import com.aiming.mdt.sdk.util.IOUtil;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Reports what a mediated network's ad promotes (e.g. "/at/impr" when its ad starts) to the sdk
 * host.
 */
public class ConversionTracker {

    /**
     * Adds store_id (the promoted app's package, may be null), type (the reporting network) and
     * pid to data and POSTs it as JSON to {sdk}path on LoadExecutor. Fire and forget: failures
     * are only logged.
     */
    public static void reportData(Context context, final JSONObject data, String path, String storeId, String type,
            String pid) {
        final String host = AdConfigHelper.getHost(context, ConfigKeys.sdk);
        if (TextUtils.isEmpty(host)) {
            ErrorLogger.debug("empty host");
            return;
        }
        final String url = host + path;
        LoadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    data.put("store_id", storeId);
                    data.put("type", type);
                    data.put("pid", pid);
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "application/json");
                    conn.setConnectTimeout(30000);
                    conn.setReadTimeout(30000);
                    OutputStream out = conn.getOutputStream();
                    out.write(data.toString().getBytes(Constants.UTF_8));
                    out.close();
                    ErrorLogger.debug(path + " : " + conn.getResponseCode());
                } catch (Throwable e) {
                    ErrorLogger.error(path + " error :", e);
                } finally {
                    IOUtil.close(conn);
                }
            }
        });
    }
}
