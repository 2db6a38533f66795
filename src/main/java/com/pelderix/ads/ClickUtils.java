/*
 * Every method ends in a fire-and-forget request through ImpressionTracker or an activity start;
 * nothing is returned, and failures are only logged.
 */
package com.pelderix.ads;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.aiming.mdt.sdk.shell.AdConfigHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static helpers for ad events and clicks: the event report to the tk host, the placement's
 * switch bits, the own campaigns' trackers and opening an ad's landing page.
 */
public class ClickUtils {

    /**
     * Fire-and-forget GET of one ad event to {tk}/tr with the event's fields as query parameters.
     * An empty host only logs.
     */
    public static void uploadClickInfo(Context context, String netId, String event, int code, String pid,
            int format, long elapsedMs, int index, String unitId) {
        // The host comes from the shell config; while it is empty every report is dropped.
        final String host = AdConfigHelper.getHost(context, ConfigKeys.tk);
        if (TextUtils.isEmpty(host)) {
            ErrorLogger.debug("empty tk host");
            return;
        }
        // Gives e.g. {tk}/tr?plat=1&sdkv=4.6.5&mapp=3&event=click&code=7&pid=...; plat and sdkv
        // are fixed, the other values come from the caller.
        final String url = host + "/tr?" + new QueryParams().add("plat", 1).add("sdkv", "4.6.5")
                .add("mapp", netId).add("event", event).add("code", code).add("pid", pid)
                .add("format", format).add("dur", elapsedMs).add("index", index).add("uid", unitId).build();
        ImpressionTracker.getInstance().requestImpressionUrl(url);
    }

    /**
     * Tests bit {@code bit} of the placement's "weights" int, which holds one on/off switch per ad
     * kind (bit 2 for Facebook ads, bit 3 for video and video interstitial ads).
     */
    public static boolean checkFlag(AdConfig config, int bit) {
        // >> binds tighter than &, so this shifts then masks: weights 12 (binary 1100) gives true
        // for bits 2 and 3 and false for bits 0 and 1.
        return (config.getWeights() >> bit & 1) == 1;
    }

    /** reportImpression of a campaign whose impression trackers the caller has given the ad url. */
    public static void dispatchClick(Context context, String pid, AdInfo2 campaign) {
        // Sends no click trackers of its own; it only delegates to reportImpression.
        reportImpression(context, pid, campaign);
    }

    /**
     * Sends the campaign's impression trackers and counts the impression for the placement, once
     * per campaign, through ImpressionTracker.
     */
    public static void reportImpression(Context context, String pid, AdInfo2 campaign) {
        ImpressionTracker.getInstance().display(context, campaign, pid);
    }

    /**
     * Sends the campaign's click trackers and opens the own ad's landing page: in the SDK's web view
     * activity when the campaign asks for a web view, otherwise in the browser; with no ad url, the
     * app store page of the package.
     */
    public static void openWebView(Context context, String pid, String adUrl, boolean isWebview, int sc, String pkg,
            String key) {
        ErrorLogger.debug(String.format("click placement : %s sc : %d url : %s", pid, sc, adUrl));
        try {
            // key is the campaign's JSON text; its click trackers are sent before the page opens
            JSONArray clkTrackers = new JSONObject(key).optJSONArray("clktrackers");
            // A missing clktrackers array ends the loop at once, and empty entries are skipped.
            for (int i = 0; clkTrackers != null && i < clkTrackers.length(); i++) {
                if (!TextUtils.isEmpty(clkTrackers.optString(i))) {
                    ImpressionTracker.getInstance().requestImpressionUrl(clkTrackers.optString(i));
                }
            }
        } catch (Exception e) {
            ErrorLogger.error("click trackers error", e);
        }
        try {
            // Order of choice: no ad url opens the store page of pkg, or nothing when pkg is empty
            // too; otherwise the webview flag picks the SDK activity, else a plain VIEW intent.
            if (TextUtils.isEmpty(adUrl)) {
                if (!TextUtils.isEmpty(pkg)) {
                    try {
                        startView(context, "market://details?id=" + pkg);
                    } catch (ActivityNotFoundException e) {
                        // Falls back to the web store page when no app handles market links.
                        startView(context, "https://play.google.com/store/apps/details?id=" + pkg);
                    }
                }
            } else if (isWebview) {
                AdTInteractive.startActivity(context, pid, key, adUrl, true);
            } else {
                startView(context, adUrl);
            }
        } catch (Exception e) {
            // Other failures to start an activity, such as no app for the ad url, are only logged.
            ErrorLogger.error("open ad url error", e);
        }
    }

    private static void startView(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets a non-activity context, such as the application, start the activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
