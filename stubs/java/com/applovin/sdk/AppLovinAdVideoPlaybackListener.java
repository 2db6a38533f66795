// Stand-in for the AppLovin SDK's AppLovinAdVideoPlaybackListener: only the members this project calls; nothing is fetched.
package com.applovin.sdk;

/** Receives the start and the end of a video ad's playback. */
public interface AppLovinAdVideoPlaybackListener {
    void videoPlaybackBegan(AppLovinAd ad);

    void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched);
}
