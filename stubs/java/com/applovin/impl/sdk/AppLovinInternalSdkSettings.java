// Stand-in for the AppLovin SDK's internal AppLovinInternalSdkSettings: only the members this project calls; nothing is fetched.
package com.applovin.impl.sdk;

import android.content.Context;

import com.applovin.sdk.AppLovinSdkSettings;

/** The SDK's settings made from a context; the stand-in keeps the defaults. */
public class AppLovinInternalSdkSettings extends AppLovinSdkSettings {
    public AppLovinInternalSdkSettings(Context context) {
    }
}
