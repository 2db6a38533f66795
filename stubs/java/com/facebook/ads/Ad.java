// Stand-in for the Facebook Audience Network SDK's Ad: only the members this project calls; nothing is fetched.
package com.facebook.ads;

/** An Audience Network ad; listeners receive the ad an event is about. */
public interface Ad {
    void loadAd();

    void destroy();
}
