/*
 * Builds a weight map from a placement config's mediation entries and hands it to DeviceParams,
 * either for one weighted draw or for a full weighted ordering. In both cases the own slot comes
 * back as null. getPlacementConfig ignores its context and defers to AdConfigHelper, and
 * reportLoadResult passes straight through to AdRequester.
 */
package com.pelderix.ads;

import android.content.Context;
import android.text.TextUtils;

import com.aiming.mdt.sdk.shell.AdConfigHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Placement lookups for the loaders: the config of a placement id, the weighted order of its
 * mediation entries, and the load reports. An entry's count is its weight; entries with a count of
 * 0 are left out. The entry under key "0" is the own (adt) slot and comes back as null.
 */
public class PlacementHelper {

    public static AdConfig getPlacementConfig(Context context, String placementId) {
        return AdConfigHelper.getPById(placementId);
    }

    /**
     * One entry drawn by weight, or null when the own slot is drawn or there is nothing to draw.
     */
    public static AdEntry pickMediaPlacement(Context context, AdConfig adConfig) {
        AdEntry entry = DeviceParams.pickWeighted(weightedEntries(adConfig));
        if (entry == null || TextUtils.equals("0", entry.getKey())) {
            return null;
        }
        return entry;
    }

    /**
     * All entries in weighted random order, the own slot as a null element; null when the config
     * has no entry with a weight.
     */
    public static List<AdEntry> pickMediaPlacements(Context context, AdConfig adConfig) {
        Map<AdEntry, Integer> weights = weightedEntries(adConfig);
        // The map is empty when every entry is null or has a count of 0 or less; null rather than
        // an empty list tells the caller that nothing is configured.
        if (weights.isEmpty()) {
            return null;
        }
        List<AdEntry> sorted = DeviceParams.sampleWithoutReplacement(weights);
        List<AdEntry> res = new ArrayList<>(sorted.size());
        for (AdEntry entry : sorted) {
            // A null keeps the own slot's position in the order, so the caller sees where the own
            // network falls among the others.
            res.add(TextUtils.equals("0", entry.getKey()) ? null : entry);
        }
        return res;
    }

    public static void reportLoadResult(Context context, AdRequestParams params, String netId, String stage) {
        AdRequester.getInstance().requestPlacement(context, params, netId, stage);
    }

    private static Map<AdEntry, Integer> weightedEntries(AdConfig adConfig) {
        Map<AdEntry, Integer> weights = new HashMap<>();
        for (AdEntry entry : adConfig.getMplacements().values()) {
            // Null entries and counts of 0 or less are skipped. With the config in AdtAdsTest,
            // entry "0" at weight 1 and entry "1" at weight 2 both stay.
            if (entry != null && entry.getCount() > 0) {
                // A HashMap keyed by entry, so its own iteration order means nothing; any order in
                // the results comes from DeviceParams.
                weights.put(entry, entry.getCount());
            }
        }
        return weights;
    }
}
