/*
 * Records ad impressions. display() checks an in-memory set of campaigns already shown; for a new
 * campaign it updates a per-day, per-placement counter in SharedPreferences, then sends each
 * impression tracker URL on a background executor. The holder class creates the single instance on
 * first use. The shown set lives only as long as that instance, while the stored counters persist.
 */
package com.pelderix.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.aiming.mdt.sdk.shell.LoadExecutor;
import com.aiming.mdt.sdk.util.IOUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

import org.json.JSONObject;

// 广告展示上报
public class ImpressionTracker {

    public static ImpressionTracker getInstance() {
        return Holder.INSTANCE;
    }

    private final static class Holder {
        private static final ImpressionTracker INSTANCE = new ImpressionTracker();
    }

    /**
     * Membership uses AdInfo2's equals and hashCode, and entries are never removed, so each
     * campaign is reported at most once per instance.
     */
    private final Set<AdInfo2> shownCampaigns = new HashSet<>();

    // 按 日期_广告位_活动ID 记录展示次数和最后展示时间
    private void saveImpressionInfo(Context context, AdInfo2 adInfo2, String placement) {
        SharedPreferences sh;
        String dayPlmCmpgKey;

        JSONObject clObj;
        try {
            sh = context.getSharedPreferences("c_cache", Context.MODE_PRIVATE);
            // The key joins the yyyyMMdd date, the placement and the campaign id with underscores,
            // so counts start over each day and are kept apart per placement.
            dayPlmCmpgKey = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + "_" + placement + "_" + adInfo2.getCampaignId();

            JSONObject jSONObject;
            // A missing key gives an empty string and a fresh object. Stored text that is not
            // valid JSON throws, which the catch below logs, and nothing is saved.
            String tmp = sh.getString(dayPlmCmpgKey, "");
            if (TextUtils.isEmpty(tmp)) {
                jSONObject = new JSONObject();

            } else {
                jSONObject = new JSONObject(tmp);

            }
            clObj = jSONObject;
        } catch (Throwable th) {

            ErrorLogger.error("saveClInfo error :", th);
            return;

        }

        try {
            clObj.put("cid", adInfo2.getCampaignId());
            // optInt yields 0 when the field is absent, so the first impression stores 1 and the
            // next stores 2.
            int impc = clObj.optInt("impr_count");
            clObj.put("impr_count", impc + 1);
            clObj.put("last_impr", System.currentTimeMillis());
            String jsonString = clObj.toString();
            SharedPreferences.Editor edit = sh.edit();
            edit.putString(dayPlmCmpgKey, jsonString);
            // apply commits the change in memory and writes it to disk asynchronously, so this
            // method does not block on storage.
            edit.apply();
        } catch (Throwable th2) {

            ErrorLogger.error("saveClInfo error :", th2);
        }

    }

    private ImpressionTracker() {
    }

    void requestImpressionUrl(final String impressionUrl) {

        LoadExecutor.execute(new Runnable() {

            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {

                    connection = (HttpURLConnection) new URL(
                            impressionUrl.trim()).openConnection();
                    connection.setConnectTimeout(30000);
                    connection.setReadTimeout(30000);
                    connection.setInstanceFollowRedirects(true);
                    // Only the status line is read, through getResponseCode; the response body is
                    // never consumed.
                    connection.connect();
                    ErrorLogger.debug("impr success :"
                            + connection.getResponseCode() + " "
                            + connection.getResponseMessage());

                } catch (Throwable t) {
                    ErrorLogger.error("impr error :", t);

                } finally {
                    if (connection != null) {
                        try {
                            // getInputStream throws an IOException for error statuses such as 404.
                            // The catch keeps that from skipping the disconnect below.
                            connection.getInputStream().close();
                        } catch (IOException e) {
                            ErrorLogger.error("imprRequest error", e);
                        }
                    }
                    IOUtil.close(connection);
                }

            }
        });
    }

    public void display(Context context, AdInfo2 adInfo2, String placement) {
        ErrorLogger.debug(String.format("disp placement : %s", placement));
        if (adInfo2 == null) {
            ErrorLogger.debug("campaign not exist in click param");
            return;
        }
        if (!this.shownCampaigns.contains(adInfo2)) {
            saveImpressionInfo(context, adInfo2, placement);
            Iterator<String> it = adInfo2.getImpTrackers().iterator();
            while (it.hasNext()) {
                try {
                    // An exception while queuing one URL ends the loop before the campaign is
                    // added to the set, so a later call counts and reports it again.
                    requestImpressionUrl(it.next());
                } catch (Exception e) {
                    ErrorLogger.error("dispUrls error", e);
                    return;
                }
            }
            this.shownCampaigns.add(adInfo2);
            return;
        }
        ErrorLogger.debug("campaign has show");
    }
}
