// Stand-in for the Vungle SDK's AdConfig: only the members this project calls; nothing is fetched.
package com.vungle.publisher;

/** Playback options of one playAd call; this project passes none (null), so it has no options here. */
public class AdConfig {
}
