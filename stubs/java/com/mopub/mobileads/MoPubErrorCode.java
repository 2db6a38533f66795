// Stand-in for the MoPub SDK's MoPubErrorCode: only the members this project calls; nothing is fetched.
package com.mopub.mobileads;

/** Why a banner or interstitial failed to load. */
public enum MoPubErrorCode {
    /** The stand-in's answer to a load without an ad unit id. */
    MISSING_AD_UNIT_ID
}
