package com.aiming.mdt.sdk.common.network;

import android.content.Context;

import com.aiming.mdt.sdk.shell.LoadExecutor;
import com.aiming.mdt.sdk.util.Constants;
import com.aiming.mdt.sdk.util.IOUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/** Runs NetworkInfo requests with HttpURLConnection on LoadExecutor. */
public class NetworkExecutor {
    private static final NetworkExecutor INSTANCE = new NetworkExecutor();

    public static NetworkExecutor getInstance() {
        return INSTANCE;
    }

    /** The callback may be null; it is called on the executor's thread. */
    public void doNetRequest(final Context context, final NetworkInfo info, final NetCallback callback) {
        LoadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    if (IOUtil.isNetworkUnavailable(context)) {
                        throw new IOException("network unavailable");
                    }
                    conn = (HttpURLConnection) new URL(info.getUrl()).openConnection();
                    conn.setConnectTimeout(30000);
                    conn.setReadTimeout(60000);
                    conn.setRequestMethod(info.getMethod());
                    if (info.getHeaders() != null) {
                        for (Map.Entry<String, String> header : info.getHeaders().entrySet()) {
                            conn.setRequestProperty(header.getKey(), header.getValue());
                        }
                    }
                    if (info.getReqContent() != null) {
                        conn.setDoOutput(true);
                        OutputStream out = conn.getOutputStream();
                        out.write(info.getReqContent());
                        IOUtil.close(out);
                    }
                    int code = conn.getResponseCode();
                    InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
                    info.setResponse(code, in == null ? conn.getResponseMessage()
                            : new String(IOUtil.readInputStream(in), Constants.UTF_8));
                } catch (Exception e) {
                    info.setResponse(0, e.toString());
                    if (callback != null) {
                        callback.onFail(info, e);
                    }
                    return;
                } finally {
                    IOUtil.close(conn);
                }
                if (callback != null) {
                    callback.onResp(info);
                }
            }
        });
    }
}
