// Stand-in for the Facebook Audience Network SDK's AdError: only the members this project calls; nothing is fetched.
package com.facebook.ads;

/** Why an ad failed to load. */
public class AdError {
    /** The code for a request that gets no ad (the stand-in's answer to an empty placement id). */
    public static final int NO_FILL_ERROR_CODE = 1001;

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
