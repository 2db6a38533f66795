// Stand-in for the Google Mobile Ads SDK's AdRequest: only the members this project calls; nothing is fetched.
package com.google.android.gms.ads;

/** An ad request; this project sends plain requests without targeting. */
public final class AdRequest {
    /** Error code the SDK reports for a request it cannot send (e.g. no ad unit id). */
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
