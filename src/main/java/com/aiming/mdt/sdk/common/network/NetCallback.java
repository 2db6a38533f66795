package com.aiming.mdt.sdk.common.network;

/** Outcome of NetworkExecutor.doNetRequest, called on the executor's thread. */
public interface NetCallback {
    /** A 200 response; its body is NetworkInfo.getRespMsg. */
    void onResp(NetworkInfo networkInfo);

    /** Any other outcome; NetworkInfo.getRespMsg tells why. */
    void onFail(NetworkInfo networkInfo, Exception exception);
}
