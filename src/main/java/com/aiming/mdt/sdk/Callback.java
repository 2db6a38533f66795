/*
 * Receives the outcome of AdtAds.init on the main thread: onSuccess, or onError with a message.
 */
package com.aiming.mdt.sdk;

/** Result of AdtAds.init, called on the main thread. */
public interface Callback {
    void onSuccess();

    void onError(String error);
}
