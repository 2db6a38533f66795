package com.pelderix.ads;

import android.content.Context;
import android.text.TextUtils;

import com.admuing.danmaku.Danmaku;
import com.aiming.mdt.sdk.shell.AdConfigHelper;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.impl.sdk.AppLovinInternalSdkSettings;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdService;
import com.applovin.sdk.AppLovinSdk;

import java.lang.reflect.Method;

/**
 * AppLovin interstitial adapter for one zone: load loads an ad, show shows it, and results reach
 * the listener as codes or dispatches.
 */
public class InterstitialAd3 extends AbstractTask implements AppLovinAdLoadListener {
    InterstitialAd2 listener;
    AdConfig adConfig;
    boolean enabled;
    private String zoneId;
    private AppLovinSdk sdk;
    private AppLovinAd loadedAd;
    private AppLovinInterstitialAdDialog interstitial;

    public InterstitialAd3(AdConfig config, String zoneId, InterstitialAd2 listener) {
        super(listener);
        this.listener = listener;
        this.adConfig = config;
        this.zoneId = zoneId;
        // Read once here, so later changes to the config do not affect the danmaku calls.
        this.enabled = config.isAdmuing();
    }

    /**
     * Together with sdk, loadedAd and interstitial this decides isReady; load clears it, and so
     * does every show.
     */
    private boolean adReady = false;

    @Override
    public String getAdType() {
        return "7";
    }

    @Override
    public void show(Context context) {
        // A null context returns without reporting a code, unlike load, which reports "2008".
        if (context == null) {
            ErrorLogger.debug("Applovin-interstitialAd empty context");
            return;
        }
        if (!isReady()) {
            if (listener != null) {
                listener.onItemFail(this, "2007");
            }
            ErrorLogger.debug("AppLovin not ready");
            return;
        }
        interstitial.showAndRender(loadedAd);
        // Cleared after showing, so a second show without a new load reports "2007".
        adReady = false;
    }

    @Override
    public void adReceived(AppLovinAd ad) {
        adReady = true;
        ErrorLogger.debug("AppLovin-interstitialad-Loaded");
        final boolean videoReady;
        // Only an ad from this adapter's zone is kept; a null ad or another zone's ad reports
        // "2001" and never dispatches ready.
        if (ad != null && TextUtils.equals(zoneId, ad.getZoneId())) {
            ErrorLogger.debug("AppLovin-interstitialad-Loaded video");
            videoReady = true;
            loadedAd = ad;
        } else {
            videoReady = false;
            ErrorLogger.debug("AppLovin-interstitialad-Loaded is not video");
            if (listener != null) {
                listener.onItemFail(this, "2001");
            }
        }
        if (videoReady && listener != null) {
            listener.onItemSuccess(this);
        }
    }

    @Override
    public void failedToReceiveAd(int errorCode) {
        ErrorLogger.debug("AppLovin-interstitial-failed to load with error code " + errorCode);
        if (listener != null) {
            listener.onItemFail(this, "2001");
        }
    }

    @Override
    public void destroy() {
        if (enabled) {
            Danmaku.hide();
        }
    }

    @Override
    public void load(Context context) {
        // Cleared first so an ad from an earlier load is never shown when this load fails or is
        // still pending.
        adReady = false;
        loadedAd = null;
        if (context == null) {
            if (listener != null) {
                listener.onItemFail(this, "2008");
            }
            ErrorLogger.debug("Applovin interstitialAd empty context");
            return;
        }
        Settings2 shellConfig = AdConfigHelper.getShellConfig(context);
        if (shellConfig == null) {
            if (listener != null) {
                listener.onItemFail(this, "2009");
            }
            ErrorLogger.debug("empty shellConfig");
            return;
        }
        // The SDK key is stored under the same "7" string that getAdType returns.
        String key = shellConfig.getProperties().get("7");
        sdk = AppLovinSdk.getInstance(key, new AppLovinInternalSdkSettings(context), context);
        if (sdk != null) {
            AppLovinAdService adService = sdk.getAdService();
            // A preloaded ad for the zone is used instead of a network load; adReceived then runs
            // synchronously, before interstitial is created below.
            AppLovinAd preloadedAd = AppLovinAdapter.pollAd(zoneId);
            if (preloadedAd != null) {
                ErrorLogger.debug("has preloaded for applovin :" + zoneId);
                adReceived(preloadedAd);
            } else {
                adService.loadNextAdForZoneId(zoneId, this);
            }
            interstitial = AppLovinInterstitialAd.create(sdk, context);
            interstitial.setAdClickListener(new AppLovinAdClickListener() {
                @Override
                public void adClicked(final AppLovinAd appLovinAd) {
                    ErrorLogger.debug("AppLovin-interstitialad-onClicked");
                    if (listener != null) {
                        // The listener is notified before the click action is passed to AdManager.
                        listener.dispatchClick(InterstitialAd3.this);
                    }
                    AdManager.getInstance().handleAdAction(context, InterstitialAd3.this.getAdType(), InterstitialAd3.this.zoneId, ClickUtils.checkFlag(InterstitialAd3.this.adConfig, 3), appLovinAd);
                }
            });

            interstitial.setAdVideoPlaybackListener(new VideoPlaybackListener(this, context));

        } else {
            if (listener != null) {
                listener.onItemFail(this, "2009");
            }
            ErrorLogger.debug("empty Applovin interstitialAd");
        }
    }

    // Reads the store id that follows "details?id=" from the ad's internal data via reflection.
    static String extractDetailsId(Object object) {
        // A null input yields "", and so does any reflection failure, because id keeps its initial
        // value.
        if (object == null) {
            return "";
        }
        String id = "";
        try {
            Method method = object.getClass().getDeclaredMethod("a");
            method.setAccessible(true);
            Object invoke = method.invoke(object);
            if (invoke != null) {
                String toStr;
                Method method1 = invoke.getClass().getDeclaredMethod("a");
                method1.setAccessible(true);
                toStr = method1.invoke(invoke).toString();
                String flag = "details?id=";
                if (toStr.contains(flag)) {
                    int index = toStr.indexOf(flag);
                    if (index != -1) {
                        String rest = toStr.substring(index + flag.length(), toStr.length());
                        // For "...details?id=com.x.y\"..." this gives "com.x.y"; with no closing
                        // quote, end is -1, substring throws and "" is returned.
                        int end = rest.indexOf("\"");
                        id = rest.substring(0, end);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return id;
    }

    @Override
    public boolean isReady() {
        // All four must hold; a load alone is not enough before interstitial exists.
        if (sdk == null || loadedAd == null) {
            return false;
        }
        return interstitial != null
                && adReady;
    }
}
