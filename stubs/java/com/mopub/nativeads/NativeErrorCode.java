// Stand-in for the MoPub SDK's NativeErrorCode: only the members this project calls; nothing is fetched.
package com.mopub.nativeads;

/** Why a native ad request failed. */
public enum NativeErrorCode {
    /** A request without an ad unit id. */
    INVALID_REQUEST_URL,
    /** A request made before any renderer was registered. */
    NATIVE_RENDERER_CONFIGURATION_ERROR
}
