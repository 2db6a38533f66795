/*
 * Wraps an AppLovin incentivized interstitial as an ad source for VideoAdManager. load takes the
 * SDK key from the shell config's "7" entry, creates the interstitial for the zone and preloads
 * it. A playable video is reported through playUnit, and anything else through notifyFail with
 * "2001" or "2015". show only plays after a load has left an ad ready, because isValid checks the
 * sdk and interstitial fields that load sets. Non-video ads from a load go into a static per-zone
 * map that pollAd drains.
 */
package com.pelderix.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.admuing.danmaku.Danmaku;
import com.aiming.mdt.sdk.shell.AdConfigHelper;
import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class AppLovinAdapter extends AdAdapter {
    // Ads received by a load that a rewarded video cannot play, kept by zone for InterstitialAd3.
    private static final Map<String, AppLovinAd> preloadedAds = new HashMap<>();
    /**
     * Set only by load, and only once the config and SDK checks pass; until then both are null and
     * isValid returns false.
     */
    private AppLovinSdk sdk;
    private AppLovinIncentivizedInterstitial interstitial;

    public AppLovinAdapter(AdConfig config, String zoneId, boolean isEnabled,
                           VideoAdManager adListener) {
        listener = adListener;
        enabled = isEnabled;
        this.config = config;
        this.zoneId = zoneId;
    }

    // Takes the ad kept for the zone out of the store; null when there is none.
    public static AppLovinAd pollAd(String zoneId) {
        return preloadedAds.remove(zoneId);
    }

    // Reads the store package name ("details?id=...") out of the ad's internal data by reflection.
    static String readStorePackageName(Object ad) {
        // Every failure ends in this empty string, including a reflective call that throws and
        // data with no closing quote (indexOf gives -1, so substring throws and is caught).
        String result = "";
        if (ad == null) {
            return result;
        }
        Class clazz;
        try {
        	clazz = ad.getClass();
            // Both steps call a declared no-argument method named "a", first on the ad and then on
            // what it returns; a missing method throws and is caught below.
            Method sdkMethod = clazz.getDeclaredMethod("a");
            sdkMethod.setAccessible(true);
            Object sdk = sdkMethod.invoke(ad);
            if (sdk == null) {
                return result;
            }

            Method dataMethod = sdk.getClass().getDeclaredMethod("a");
            dataMethod.setAccessible(true);
            String data = dataMethod.invoke(sdk).toString();
            if (data.contains("details?id=") == false) {
                return result;
            } else {
                final int idIndex = data.indexOf("details?id=");
                if (idIndex != -1) {
                    // 11 is the length of "details?id=", so the rest begins at the package name:
                    // data holding details?id=com.x.y" becomes com.x.y", and the cut at the first
                    // quote leaves com.x.y.
                    data = data.substring(idIndex + 11, data.length());
                } else {
                    return result;
                }

                return data.substring(
                        0,
                        data.indexOf("\""));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public String getAdType() {
        // Matches the properties key load reads the SDK key from.
        return "7";
    }

    VideoAdManager listener;
    boolean enabled;
    AdConfig config;
    private String zoneId;

    @Override
    public void load(final Activity activity) {
        // 初始化广告组件
        if (activity == null) {
            Log.d("adt_ads", "empty activity");
            return;
        }
        // With no shell config there is no SDK key, so the load fails with "2015" before any SDK
        // call.
        Settings2 shellConfig = AdConfigHelper.getShellConfig(activity);
        if (shellConfig == null) {
            if (listener != null) {
                listener.notifyFail(activity, this, "2015", zoneId);
            }
            ErrorLogger.debug("empty shellConfig");
            return;
        }
        sdk = AppLovinSdk.getInstance(
                shellConfig.getProperties().get("7"),
                new AppLovinSdkSettings(), activity);
        if (sdk == null) {
            if (listener != null) {
                listener.notifyFail(activity, this, "2015", zoneId);
            }
            ErrorLogger.debug("empty lovin");
            return;
        }
        interstitial = AppLovinIncentivizedInterstitial.create(zoneId, sdk);
        interstitial.preload(new AppLovinAdLoadListener() {

            @Override
            public void failedToReceiveAd(int errorCode) {
                ErrorLogger.debug("AppLovin-failed to load with error code "
                        + errorCode);
                if (listener != null) {
                    listener.notifyFail(activity, AppLovinAdapter.this, "2001", zoneId);
                }
            }

            @Override
            public void adReceived(AppLovinAd ad) {
                ErrorLogger.debug("AppLovin-Loaded");
                // A null ad and a non-video ad both fail the load, but only a non-null one is kept
                // for pollAd, keyed by the ad's own zone.
                if (ad == null || ad.isVideoAd() == false) {
                    ErrorLogger.debug("AppLovin-Loaded is not video");
                    if (ad != null) {
                        preloadedAds.put(ad.getZoneId(), ad);
                    }
                    if (listener != null) {
                        listener.notifyFail(activity, AppLovinAdapter.this, "2001",
                                zoneId);
                    }
                } else {
                    ErrorLogger.debug("AppLovin-Loaded video");
                    if (listener != null) {
                        // Success is reported with the ad's zone id, not this adapter's zoneId
                        // field.
                        listener.playUnit(activity, AppLovinAdapter.this,
                                ad.getZoneId());
                    }
                }
            }
        });
    }

    @Override
    public void show(final Activity activity) {
        if (activity == null) {
            Log.d("adt_ads", "empty activity");
            return;
        }
        // isValid ignores its argument and only checks for a ready ad; without it, interstitial
        // could still be null here.
        if (isValid(config.getIdStr())) {
            interstitial
                    .show(activity,
                            null,
                            new VideoPlaybackListener(this, activity),
                            new AppLovinAdDisplayListener() {
                                @Override
                                public void adHidden(AppLovinAd ad) {
                                    // we must pre-load the next ad
                                    interstitial.preload(null);
                                }

                                @Override
                                public void adDisplayed(AppLovinAd ad) {

                                }
                            }, new AppLovinAdClickListener() {
                                @Override
                                public void adClicked(AppLovinAd ad) {
                                    ErrorLogger.debug("AppLovin-onClicked");
                                    if (listener != null) {
                                        listener.notifyClick(activity,
                                                AppLovinAdapter.this,
                                                ad.getZoneId());
                                    }
                                }
                            });
        } else {
            ErrorLogger.debug("AppLovin show but not ready");
        }
    }

    @Override
    public void destroy(Context context) {
        // Only the overlay is hidden, and only when the adapter was created enabled.
        if (enabled) {
            Danmaku.hide();
        }
    }

    @Override
    public boolean isValid(String zoneId) {
        // interstitial is checked before isAdReadyToDisplay is called, so before any load this
        // returns false instead of throwing.
        return sdk != null
                && interstitial != null
                && interstitial.isAdReadyToDisplay();
    }

}
