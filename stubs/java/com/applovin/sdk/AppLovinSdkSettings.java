// Stand-in for the AppLovin SDK's AppLovinSdkSettings: only the members this project calls; nothing is fetched.
package com.applovin.sdk;

/** Settings an SDK instance is created with; this project uses the defaults, which the stand-in has no use for. */
public class AppLovinSdkSettings {
}
