// Stand-in for the AppLovin SDK's AppLovinSdk: only the members this project calls; nothing is fetched.
package com.applovin.sdk;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/** One SDK instance per SDK key; without a key there is none (null). */
public final class AppLovinSdk {
    private static final Map<String, AppLovinSdk> instances = new HashMap<>();

    private final AppLovinAdService adService;

    /**
     * The key and settings are ignored here; the SDK configures itself from them.
     */
    private AppLovinSdk(String sdkKey, AppLovinSdkSettings settings) {
        this.adService = new AppLovinAdService();
    }

    public static synchronized AppLovinSdk getInstance(String sdkKey, AppLovinSdkSettings settings, Context context) {
        if (TextUtils.isEmpty(sdkKey)) {
            return null;
        }
        AppLovinSdk sdk = instances.get(sdkKey);
        if (sdk == null) {
            sdk = new AppLovinSdk(sdkKey, settings);
            instances.put(sdkKey, sdk);
        }
        return sdk;
    }

    public AppLovinAdService getAdService() {
        return adService;
    }
}
