/*
 * Starts the Vungle SDK with the app ID and placement IDs that the settings keep under key "4". A
 * static flag records the outcome, set later by the SDK callback, or at once if setup throws. Any
 * setup exception is logged rather than passed on.
 */
package com.pelderix.ads;

import android.content.Context;

import com.vungle.publisher.VungleInitListener;
import com.vungle.publisher.VunglePub;

import java.util.ArrayList;

public class VungleInitializer {
    public static boolean initialized;

    public static void init2(final Context context, final Settings2 settings) {
        try {
            ErrorLogger.debug("init Vungle");
            final String vungleGameId = settings.getProperties().get("4");
            final ArrayList<String> placements = new ArrayList<>();
            // Example: with three configs, one lacking a "4" entry and one whose entry has count
            // 0, only the third one's value is added.
            for (final AdConfig config : settings.getItemsById().values()) {
                final AdEntry adEntry = config.getMplacements().get("4");
                if (adEntry != null && adEntry.getCount() != 0) {
                    placements.add(adEntry.getValue());
                }
            }

            final String[] placementArray = placements.toArray(new String[placements.size()]);
            // The SDK receives the application context, which outlives any activity passed in.
            VunglePub.getInstance().init(context.getApplicationContext(), vungleGameId, placementArray, new VungleInitListener() {
                @Override
                public void onFailure(Throwable throwable) {
                    // The flag is set asynchronously, so init2 returns before it reflects the
                    // result.
                    initialized = false;
                    ErrorLogger.debug("vunglePub init failure: ");
                }

                @Override
                public void onSuccess() {
                    initialized = true;
                    ErrorLogger.debug("vunglePub init success");
                }
            });
        } catch (Exception ex) {
            // A failed settings lookup, such as a missing map, lands here and leaves the flag
            // false.
            initialized = false;
            ErrorLogger.error("Vungle seup error", ex);
        }
    }
}
