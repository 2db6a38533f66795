/*
 * Stores ad campaign lists per placement as files in the SDK root directory, and reads
 * frequency-capping records from shared preferences. saveCampaigns writes a response body to a
 * file named "P-" plus the placement id. popCampaign reads that file back, parses it with
 * parseCampaigns and returns the first campaign. deleteCampaigns removes the file. All three build
 * the file name with the same "P-%s" format, so changing it in one method means changing it in all
 * three. collectCids works separately on the "c_cache" preferences: it lists channel ids that are
 * capped today and prunes entries from earlier days.
 */
package com.pelderix.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.aiming.mdt.sdk.util.FileUtil;
import com.aiming.mdt.sdk.util.IOUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CampaignCache {

    /**
     * Malformed root JSON throws to the caller. A missing "campaigns" array gives an empty list.
     * Missing string fields become empty strings, missing ints and longs become 0, and a missing
     * rating becomes NaN, following the org.json opt defaults.
     */
    PlacementConfig parseCampaigns(String json) throws Exception {
        JSONObject root = new JSONObject(json);
        PlacementConfig config = new PlacementConfig();
        LinkedList<AdInfo2> campaigns = new LinkedList<AdInfo2>();
        JSONArray campaignArray = root.optJSONArray("campaigns");
        if (campaignArray != null) {
            int length = campaignArray.length();
            for (int index = 0; index < length; index++) {
                // A non-object element comes back as null here, and the toString call below then
                // throws, so the whole parse fails instead of skipping that element.
                JSONObject campaignObject = campaignArray.optJSONObject(index);
                AdInfo2 adInfo = new AdInfo2();
                // The key is the campaign's full JSON text, so two campaigns with identical fields
                // get equal keys.
                adInfo.setKey(campaignObject.toString());
                adInfo.setCampaignId(campaignObject.optString("campaign_id"));
                adInfo.setAdId(campaignObject.optString("ad_id"));
                adInfo.setApkUrl(campaignObject.optString("apk_url"));
                adInfo.setTitle(campaignObject.optString("title"));
                adInfo.setDescription(campaignObject.optString("description"));
                adInfo.setAdUrl(campaignObject.optString("ad_url"));
                adInfo.setCacheVideo(campaignObject.optBoolean("cache_video", false));
                adInfo.setIconUrl(campaignObject.optString("icon_url"));
                adInfo.setChannelId(campaignObject.optString("cid"));
                adInfo.setStatusCode(campaignObject.optInt("sc"));
                adInfo.setVideoUrl(campaignObject.optString("video_url"));
                adInfo.setPlayUrl(campaignObject.optString("play_url"));
                adInfo.setPackageName(campaignObject.optString("app_id"));
                adInfo.setWebview(campaignObject.optBoolean("is_webview", false));
                adInfo.setMainImgUrl(campaignObject.optString("mainimg_url"));
                adInfo.setResourceMd5(campaignObject.optString("resource_md5"));
                adInfo.setGooglePlayId(campaignObject.optString("google_store_id"));
                adInfo.setRating(campaignObject.optDouble("rating"));
                adInfo.setAdType(campaignObject.optString("ad_type"));
                adInfo.setAction(campaignObject.optInt("action"));
                adInfo.setExpireAt(campaignObject.optLong("expire_at"));

                // Empty tracker strings are dropped, so the list holds only the non-empty entries
                // in their original order; the click trackers and resources below are filtered the
                // same way.
                ArrayList<String> impTrackers = new ArrayList<String>();
                JSONArray impArray = campaignObject.optJSONArray("imptrackers");
                if (impArray != null) {
                    int impLength = impArray.length();
                    for (int i = 0; i < impLength; i++) {
                        String tracker = impArray.optString(i);
                        if (!TextUtils.isEmpty(tracker)) {
                            impTrackers.add(tracker);
                        }
                    }
                }
                adInfo.setImpTrackers(impTrackers);

                ArrayList<String> clkTrackers = new ArrayList<String>();
                JSONArray clkArray = campaignObject.optJSONArray("clktrackers");
                if (clkArray != null) {
                    int clkLength = clkArray.length();
                    for (int i = 0; i < clkLength; i++) {
                        String tracker = clkArray.optString(i);
                        if (!TextUtils.isEmpty(tracker)) {
                            clkTrackers.add(tracker);
                        }
                    }
                }
                adInfo.setClickTrackers(clkTrackers);

                ArrayList<String> resources = new ArrayList<String>();
                JSONArray resourceArray = campaignObject.optJSONArray("resources");
                if (resourceArray != null) {
                    int resourceLength = resourceArray.length();
                    for (int i = 0; i < resourceLength; i++) {
                        String resource = resourceArray.optString(i);
                        if (!TextUtils.isEmpty(resource)) {
                            resources.add(resource);
                        }
                    }
                }
                adInfo.setResources(resources);
                campaigns.add(adInfo);
            }
        }
        config.setCampaigns(campaigns);
        // When the key is absent, the skip delay is 0.
        config.setAllowSkipSeconds(root.optInt("placement_conf_allow_skip_seconds"));
        return config;
    }

    /**
     * Nothing is written if the placement id is empty or data is null. An existing file is
     * overwritten, and write errors are logged rather than thrown.
     */
    void saveCampaigns(Context context, String placementId, ByteArrayOutputStream data) {
        ErrorLogger.debug("save campaigns");
        if (TextUtils.isEmpty(placementId)) {
            return;
        }
        if (data != null) {
            // For placement "abc" this is the file "P-abc" under the SDK root directory.
            File file = new File(FileUtil.getRootFile(context), String.format("P-%s", placementId));
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
                data.writeTo(out);
            } catch (IOException e) {
                ErrorLogger.error("write bytes error", e);
            } finally {
                // Closing in finally releases the stream even when writeTo fails partway through.
                IOUtil.close(out);
            }
        }
    }

    public void deleteCampaigns(Context context, String placementId) {
        ErrorLogger.debug("delete campaigns");
        // A null context returns before the root directory is looked up.
        if (context == null) {
            return;
        }
        if (!TextUtils.isEmpty(placementId)) {
            File file = new File(FileUtil.getRootFile(context), String.format("P-%s", placementId));
            if (file.exists()) {
                // The logged value is the boolean delete result, for example "delete cache
                // campaigns true".
                Object[] args = new Object[]{file.delete()};
                ErrorLogger.debug(String.format("delete cache campaigns %s", args));
            }
        }
    }

    // Returns the cids of today's entries for this config that reached the impression limit
    // or were shown within the impression interval; entries from other days are removed.
    JSONArray collectCids(Context context, AdConfig config) {
        JSONArray cids = new JSONArray();
        try {
            SharedPreferences preferences = context.getSharedPreferences("c_cache", 0);
            // The date is formatted in the US locale with the device's default time zone, so
            // "today" changes at local midnight.
            String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
            // Only keys that start with today's date, an underscore, this config's id and an
            // underscore are checked against the limits.
            String prefix = today + "_" + config.getIdStr() + "_";
            Map<String, ?> all = preferences.getAll();
            List<String> staleKeys = new ArrayList<String>();
            Iterator iterator = all.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                String key = (String) entry.getKey();
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                // Keys from other days are removed after the loop, all in one editor and one apply
                // call.
                if (!key.startsWith(today)) {
                    staleKeys.add(key);
                    continue;
                }
                // Keys from today that belong to another config are neither checked nor removed.
                if (key.startsWith(prefix)) {
                    String value = (String) entry.getValue();
                    JSONObject object = new JSONObject(value);
                    int imprCount = object.optInt("impr_count");
                    long lastImpr = object.optLong("last_impr");
                    // For example, with a max of 3 impressions, a count of 3 is capped. With an
                    // interval of 60 s, a last impression 30,000 ms ago is also capped, because
                    // 30,000 < 60,000.
                    if (imprCount >= config.getMaxImpr()
                            || System.currentTimeMillis() - lastImpr < config.getImprInterval() * 1000) {
                        // A record with no cid adds 0.
                        cids.put(object.optLong("cid"));
                    }
                }
            }
            SharedPreferences.Editor editor = preferences.edit();
            Iterator<String> keyIterator = staleKeys.iterator();
            while (keyIterator.hasNext()) {
                editor.remove(keyIterator.next());
            }
            editor.apply();
        } catch (Throwable e) {
            ErrorLogger.error("getCidsByPid error", e);
        }
        return cids;
    }

    AdInfo2 popCampaign(Context context, String placementId) {
        ErrorLogger.debug("get cached campaigns");
        String content = IOUtil.toString(new File(FileUtil.getRootFile(context), String.format("P-%s", placementId)), "UTF-8");
        // A null result from the read ends here and returns no campaign.
        if (content == null) {
            return null;
        }
        PlacementConfig config;
        try {
            config = parseCampaigns(content);
        } catch (Exception e) {
            ErrorLogger.error("convertCampaignList error ", e);
            config = null;
        }
        AdInfo2 adInfo = null;
        if (config != null && config.getCampaigns().size() > 0) {
            // pop takes the head of the freshly parsed list only. The file is not rewritten, so
            // the next call parses the same content again.
            adInfo = config.getCampaigns().pop();
            if (adInfo != null) {
                ErrorLogger.debug("cached campaign:" + adInfo.getCampaignId());
            }
        }
        return adInfo;
    }

    /**
     * Gives callers two outcomes: an error message, or a single campaign.
     */
    public interface CacheListener {
        void onError(String error);

        void onCampaign(AdInfo2 campaignInfo);
    }
}
