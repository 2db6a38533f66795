package com.aiming.mdt.sdk.common.network;

/** Outcome of NetworkExecutor.doNetRequest, called on the executor's thread. */
public interface NetCallback {
    /** Any HTTP status; see NetworkInfo.getResponseCode. */
    void onResp(NetworkInfo networkInfo);

    void onFail(NetworkInfo networkInfo, Exception exception);
}
