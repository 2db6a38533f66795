/*
 * Builds ordered lists of ad loader objects for a placement, with one builder for each kind of
 * list: native items, video adapters, interactive banners and interstitial tasks. Each builder
 * asks PlacementHelper.pickMediaPlacements for a list of entries, each holding a network key and a
 * value, and walks that list in order. Each built object gets its position in that list through
 * setIndex, so indices can skip numbers when entries are dropped. A null from the picker makes a
 * builder return null rather than an empty list. The class keeps no instance state, only a static
 * singleton and a public static timeout value.
 */
package com.pelderix.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.aiming.mdt.sdk.shell.AdConfigHelper;

import java.util.ArrayList;
import java.util.List;

public class AdLoader3 {
    /**
     * Public and mutable, with a default of 20; nothing in this class reads it.
     */
    public static int itemTimeoutSeconds = 20;
    /**
     * Created eagerly when the class loads, so getInstance returns this same object on every call.
     */
    private static final AdLoader3 instance = new AdLoader3();

    public static AdLoader3 getInstance() {
        return instance;
    }

    /**
     * Returns null when the picker returns null, otherwise a list that may be empty. For example,
     * the entries [("1",a), ("5",b), null] give an AdmobNativeAd with index 0 and a placeholder
     * with index 2, provided "1" is enabled. The "5" entry adds nothing because no switch case
     * matches it.
     */
    public List<NativeAdItem> buildAds(Context context, AdConfig adConfig, NativeAdController controller) {
        List<AdEntry> mps = PlacementHelper.pickMediaPlacements(context, adConfig);
        if (mps == null) {
            ErrorLogger.debug("sorted_mps empty");
            return null;
        }

        List<NativeAdItem> res = new ArrayList<>();
        int size = mps.size();
        for (int i = 0; i < size; i++) {
            AdEntry mp = mps.get(i);
            if (mp == null) {
                // empty slot keeps its position with a placeholder
                NativeAdItem core = new AdNativeEvent(context, adConfig, controller);
                core.setIndex(i);
                res.add(core);
                continue;
            }
            // The key picks the adapter class, and the entry's value is passed to that adapter
            // unchanged.
            String netId = mp.getKey();
            // Types that are not enabled, and enabled types other than "1", "2" and "8", add
            // nothing for this slot.
            if (AdConfigHolder.isEnabled(netId)) {
                NativeAdItem core;
                switch (netId) {
                    case "1":
                        core = new AdmobNativeAd(context, adConfig, mp.getValue(), controller);
                        break;
                    case "2":
                        core = new FacebookNativeLoader(context, adConfig, mp.getValue(), controller);
                        break;
                    case "8":
                        core = new MopubNativeAd(context, adConfig, mp.getValue(), controller);
                        break;
                    default:
                        core = null;
                        break;
                }
                if (core != null) {
                    core.setIndex(i);
                    res.add(core);
                }
            }
        }

        return res;
    }

    /**
     * Returns null in three cases: no config exists for placementId, the config's type is not 2,
     * or the picker returns null. Unlike the other builders, it loads its own config instead of
     * taking one as a parameter.
     */
    public List<AdAdapter> buildAdsForPlacement(Context context, String placementId, VideoAdManager listener) {
        AdConfig pById = AdConfigHelper.getPById(placementId);
        if (pById == null) {
            return null;
        }
        if (pById.getType() != 2) {
            return null;
        }
        List<AdEntry> mps = PlacementHelper.pickMediaPlacements(context, pById);
        if (mps == null) {
            ErrorLogger.debug("sorted_mps empty");
            return null;
        }

        List<AdAdapter> res = new ArrayList<>();
        int size = mps.size();
        for (int i = 0; i < size; i++) {
            AdEntry mp = mps.get(i);
            if (mp == null) {
                // empty slot keeps its position with a placeholder
                AdAdapter core = new PendingMediationAd(pById, pById.isAdmuing(), listener);
                core.setIndex(i);
                res.add(core);
                continue;
            }
            String netId = mp.getKey();
            // Disabled keys are logged before being skipped. An enabled key with no matching case
            // is skipped with no log.
            if (!AdConfigHolder.isEnabled(netId)) {
                Log.d("adt_ads", netId + " not exits");
                continue;
            }
            AdAdapter core;
            switch (netId) {
                case "6":
                    core = new AdColonyAds(pById, mp.getValue(), pById.isAdmuing(), listener);
                    break;
                case "7":
                    core = new AppLovinAdapter(pById, mp.getValue(), pById.isAdmuing(), listener);
                    break;
                case "3":
                    // Only some adapters receive the config's isAdmuing flag: UnityAdapter and
                    // AdmobVideoAdapter do not. FacebookRewardedVideo gets the context instead of
                    // the config.
                    core = new UnityAdapter(pById, mp.getValue(), listener);
                    break;
                case "4":
                    core = new VungleAdProvider(pById, mp.getValue(), pById.isAdmuing(), listener);
                    break;
                case "2":
                    core = new FacebookRewardedVideo(context, mp.getValue(), pById.isAdmuing(), listener);
                    break;
                case "1":
                    core = new AdmobVideoAdapter(pById, mp.getValue(), listener);
                    break;
                default:
                    core = null;
                    break;
            }
            if (core != null) {
                core.setIndex(i);
                res.add(core);
            }
        }

        return res;
    }

    /**
     * Only null entries produce anything here, and entries that carry a key are ignored whatever
     * their network. For example, [("1",a), null, null] gives two AdTInteractive objects with
     * indices 1 and 2. The context is used only by the picker call.
     */
    public List<BannerAdBase> buildInteractiveAds(Context context, AdConfig adConfig, InteractiveAd loader) {
        List<AdEntry> mps = PlacementHelper.pickMediaPlacements(context, adConfig);
        if (mps == null) {
            ErrorLogger.debug("sorted_mps empty");
            return null;
        }

        List<BannerAdBase> res = new ArrayList<>();
        int size = mps.size();
        for (int i = 0; i < size; i++) {
            // only empty slots get an entry here
            if (mps.get(i) == null) {
                BannerAdBase core = new AdTInteractive(adConfig, loader);
                core.setIndex(i);
                res.add(core);
            }
        }
        return res;
    }

    public List<AbstractTask> buildAdItems(Context context, AdConfig adConfig, InterstitialAd2 taskListener) {
        List<AdEntry> mps = PlacementHelper.pickMediaPlacements(context, adConfig);
        if (mps == null) {
            ErrorLogger.debug("sorted_mps empty");
            return null;
        }

        List<AbstractTask> res = new ArrayList<>();
        int size = mps.size();
        for (int i = 0; i < size; i++) {
            AdEntry mp = mps.get(i);
            if (mp == null) {
                // empty slot keeps its position with a placeholder
                AbstractTask ads = new AdTInterstitial(adConfig, taskListener);
                ads.setIndex(i);
                res.add(ads);
                continue;
            }
            String netId = mp.getKey();
            if (AdConfigHolder.isEnabled(netId)) {
                AbstractTask core;
                switch (netId) {
                    case "1":
                        core = new AdmobInterstitial(context, adConfig, mp.getValue(), taskListener);
                        break;
                    case "2":
                        core = new FacebookInterstitial(context, adConfig, mp.getValue(), taskListener);
                        break;
                    case "8":
                        // this adapter needs an Activity
                        if (context instanceof Activity) {
                            core = new MopubInterstitialAdapter((Activity) context, adConfig, mp.getValue(), taskListener);
                        } else {
                            core = null;
                        }
                        break;
                    case "3":
                        core = new HtmlAd(adConfig, mp.getValue(), taskListener);
                        break;
                    case "7":
                        core = new InterstitialAd3(adConfig, mp.getValue(), taskListener);
                        break;
                    default:
                        core = null;
                        break;
                }
                // core is null here when the key matches no case, or when key "8" came with a
                // context that is not an Activity.
                if (core != null) {
                    core.setIndex(i);
                    res.add(core);
                }
            }
        }
        return res;
    }
}
