/*
 * Turns the init response into a Settings2 and keeps it in one static volatile field shared by all
 * threads; parseShellConfig is the only writer, and the getters read a single snapshot, returning
 * null until a parse has succeeded. parsePlacement and parseEntries build the placements and their
 * mediation entries, and child treats a missing or non-object section as empty, so an absent
 * section gives an empty map rather than an error. getPById searches by placement id first, then
 * by mediation unit id across all placements.
 */
package com.aiming.mdt.sdk.shell;

import android.content.Context;

import com.pelderix.ads.AdConfig;
import com.pelderix.ads.AdEntry;
import com.pelderix.ads.ConfigKeys;
import com.pelderix.ads.Settings2;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Holds the shell config fetched by AdtAds.init. Its JSON, keyed after the fields it fills:
 * {"labels": {"sdk": host, "tk": host}, "properties": {netId: appKey}, "itemsById": {id: placement},
 * "handlersByName": {name: entry}, "timeout": seconds (20), "enabled": VPN allowed}. A placement has
 * the keys of AdConfig.toString (id, type, admuing, pop_space, max_alert, weights, ic_url,
 * video_duration, video_skip, max_impr, impr_interval, ad_mark, cids_type, mplacements {netId: entry});
 * id_str follows id. An entry is {key, value, rank, count, extra}; key defaults to its map key.
 */
public class AdConfigHelper {
    /**
     * Replaced as a whole after a full parse, so readers see either the old or the new config,
     * never a half-built one.
     */
    private static volatile Settings2 shellConfig;

    /** The held config, null before a successful init. */
    public static Settings2 getShellConfig(Context context) {
        return shellConfig;
    }

    /** The placement with this id, else the placement holding a mediation entry with this unit id. */
    public static AdConfig getPById(String id) {
        // Read once into a local, so a concurrent init cannot swap the config in the middle of the
        // search.
        Settings2 config = shellConfig;
        if (config == null) {
            return null;
        }
        AdConfig placement = config.findItemById(id);
        if (placement != null) {
            return placement;
        }
        // Fallback: the first placement with a mediation entry whose value equals id; HashMap
        // order is undefined, so when several match, any of them may be returned.
        for (AdConfig item : config.getItemsById().values()) {
            for (AdEntry entry : item.getMplacements().values()) {
                // A null id never matches an entry.
                if (id != null && id.equals(entry.getValue())) {
                    return item;
                }
            }
        }
        return null;
    }

    /** The sdk or tk host, null before init. */
    public static String getHost(Context context, ConfigKeys key) {
        Settings2 config = shellConfig;
        return config == null ? null : config.getLabel(key);
    }

    /** Parses the shell config JSON and holds the result. */
    public static Settings2 parseShellConfig(String json) throws JSONException {
        // Throws JSONException when the text is not a JSON object, and nothing is stored then.
        JSONObject root = new JSONObject(json);
        Settings2 config = new Settings2();
        Map<ConfigKeys, String> labels = new HashMap<>();
        JSONObject labelsJson = child(root, "labels");
        // Only label names that are ConfigKeys constants are read; other keys under labels are
        // ignored.
        for (ConfigKeys key : ConfigKeys.values()) {
            if (labelsJson.has(key.name())) {
                labels.put(key, labelsJson.getString(key.name()));
            }
        }
        config.setLabels(labels);
        Map<String, String> properties = new HashMap<>();
        JSONObject propertiesJson = child(root, "properties");
        // Every key under properties is kept, mapping a network id to its app key.
        for (Iterator<String> it = propertiesJson.keys(); it.hasNext(); ) {
            String netId = it.next();
            properties.put(netId, propertiesJson.getString(netId));
        }
        config.setProperties(properties);
        Map<Integer, AdConfig> items = new HashMap<>();
        JSONObject itemsJson = child(root, "itemsById");
        for (Iterator<String> it = itemsJson.keys(); it.hasNext(); ) {
            String id = it.next();
            AdConfig item = parsePlacement(itemsJson.getJSONObject(id), id);
            // Stored under the parsed id, so with keys 7 and 8 that both say id 7, only one
            // placement is kept, whichever came last.
            items.put(item.getId(), item);
        }
        config.setItemsById(items);
        config.setHandlersByName(parseEntries(child(root, "handlersByName")));
        // A missing timeout gives 20 seconds.
        config.setTimeout(root.optInt("timeout", 20));
        // A missing enabled gives false.
        config.setEnabled(root.optBoolean("enabled"));
        // Stored only after every section has parsed; a throw above leaves the previous config in
        // place.
        shellConfig = config;
        return config;
    }

    private static AdConfig parsePlacement(JSONObject json, String id) throws JSONException {
        AdConfig item = new AdConfig();
        // Integer.parseInt of the map key runs even when the placement has its own id, so every
        // key of itemsById must be numeric or parsing fails with NumberFormatException.
        item.setId(json.optInt("id", Integer.parseInt(id)));
        item.setType(json.optInt("type"));
        item.setAdmuing(json.optBoolean("admuing"));
        item.setPopSpace(json.optInt("pop_space"));
        item.setMaxAlert(json.optInt("max_alert"));
        item.setWeights(json.optInt("weights"));
        // The null fallback gives null when ic_url is missing.
        item.setIcUrl(json.optString("ic_url", null));
        item.setVideoDuration(json.optInt("video_duration"));
        item.setVideoSkip(json.optInt("video_skip"));
        item.setMaxImpr(json.optInt("max_impr"));
        item.setImprInterval(json.optInt("impr_interval"));
        // ad_mark defaults to 1, while the other numbers default to 0.
        item.setAdMark(json.optInt("ad_mark", 1));
        // The cids_type key fills setExtraSlot.
        item.setExtraSlot(json.optInt("cids_type"));
        item.setMplacements(parseEntries(child(json, "mplacements")));
        return item;
    }

    private static Map<String, AdEntry> parseEntries(JSONObject json) throws JSONException {
        Map<String, AdEntry> entries = new HashMap<>();
        for (Iterator<String> it = json.keys(); it.hasNext(); ) {
            String name = it.next();
            // Each entry must be a JSON object, or the JSONException fails the whole parse.
            JSONObject entryJson = json.getJSONObject(name);
            AdEntry entry = new AdEntry();
            // Example: {"adx": {"value": "u1"}} gives key adx, value u1, rank and count 0, and
            // extra null.
            entry.setKey(entryJson.optString("key", name));
            entry.setValue(entryJson.optString("value", null));
            entry.setRank(entryJson.optInt("rank"));
            entry.setCount(entryJson.optInt("count"));
            entry.setExtra(entryJson.optString("extra", null));
            // Stored under the map key even when the entry's key field differs from it.
            entries.put(name, entry);
        }
        return entries;
    }

    private static JSONObject child(JSONObject json, String key) {
        // optJSONObject gives null when the key is absent or its value is not an object.
        JSONObject child = json.optJSONObject(key);
        return child == null ? new JSONObject() : child;
    }
}
