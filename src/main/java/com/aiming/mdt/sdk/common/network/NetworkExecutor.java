/*
 * Runs a NetworkInfo request on the background pool: it checks connectivity, sends a GET or POST
 * through HttpHelper, whose result callback writes the status and body into the same NetworkInfo,
 * then sends 200 to onResp and anything else to onFail. The status is read right after the send
 * call returns, so only a result delivered during that call is seen.
 */
package com.aiming.mdt.sdk.common.network;

import android.content.Context;

import com.aiming.mdt.sdk.shell.LoadExecutor;
import com.aiming.mdt.sdk.util.IOUtil;
import com.pelderix.ads.HttpHelper;

import java.io.IOException;

import org.json.JSONObject;

/** Runs NetworkInfo requests with HttpHelper on LoadExecutor. */
public class NetworkExecutor {
    /**
     * One shared instance; it holds no state of its own.
     */
    private static final NetworkExecutor INSTANCE = new NetworkExecutor();

    public static NetworkExecutor getInstance() {
        return INSTANCE;
    }

    /** The callback may be null; it is called on the executor's thread. */
    public void doNetRequest(final Context context, final NetworkInfo info, final NetCallback callback) {
        LoadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                HttpHelper.ResultCallback result = new HttpHelper.ResultCallback() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        // Success is recorded as 200, and the body is read from resp.content of
                        // the result.
                        info.setResponse(200, data.optJSONObject("resp").optString("content"));
                    }

                    @Override
                    public void onFailure(JSONObject data) {
                        // another status comes with its status message, an exception with its message
                        info.setResponse(0, data.has("resp") ? data.optJSONObject("resp").optString("content")
                                : data.optString("request error"));
                    }
                };
                // Without an active, connected network nothing is sent and the status becomes 0.
                if (IOUtil.isNetworkUnavailable(context)) {
                    info.setResponse(0, "network unavailable");
                } else if ("GET".equals(info.getMethod())) {
                    // A GET sends neither headers nor a body.
                    HttpHelper.sendGet(info.getUrl(), result, null, null);
                } else {
                    // A POST carries the headers and the body held in info.
                    HttpHelper.sendPost(info.getUrl(), 2, info.getHeaders(), null, info.getReqContent(), result, null, null);
                }
                // With no callback, the outcome stays in info only.
                if (callback == null) {
                    return;
                }
                // Any status other than 200, including the 0 of a failure, goes to onFail with an
                // IOException carrying the message.
                if (info.getResponseCode() == 200) {
                    callback.onResp(info);
                } else {
                    callback.onFail(info, new IOException(info.getRespMsg()));
                }
            }
        });
    }
}
