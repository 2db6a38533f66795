/*
 * Describes one request and receives its outcome: it is built by buildGetInfo or buildPostInfo and
 * handed to NetworkExecutor, which fills responseCode and respMsg through setResponse. The url,
 * method and headers are fixed when it is built; only the POST body can be set later.
 */
package com.aiming.mdt.sdk.common.network;

import android.net.Uri;

import java.util.Map;

/** One HTTP request and, once done, its status (200, or 0 for a failure) and body (or the failure's message). */
public class NetworkInfo {
    /**
     * For a GET this already includes the query built from params.
     */
    private final String url;
    private final String method;
    private final Map<String, String> headers;
    private byte[] reqContent;
    /**
     * 0 until a response arrives and on any failure; 200 on success.
     */
    private int responseCode;
    private String respMsg;

    private NetworkInfo(String url, String method, Map<String, String> headers, byte[] reqContent) {
        this.url = url;
        this.method = method;
        this.headers = headers;
        this.reqContent = reqContent;
    }

    /** A GET; params (may be null) are appended to the url's query. Headers are sent with a POST only. */
    public static NetworkInfo buildGetInfo(String url, Map<String, String> headers, Map<String, String> params) {
        // Query parameters already in url are kept and the new ones are appended; a value with
        // spaces or an ampersand is percent-encoded.
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                builder.appendQueryParameter(param.getKey(), param.getValue());
            }
        }
        // The params reach the request only through the url; the map itself is not kept.
        return new NetworkInfo(builder.build().toString(), "GET", headers, null);
    }

    /** A POST of reqContent (may be null, then set later with setReqContent). */
    public static NetworkInfo buildPostInfo(String url, Map<String, String> headers, byte[] reqContent) {
        // The url is used as given, with no parameters added.
        return new NetworkInfo(url, "POST", headers, reqContent);
    }

    public void setReqContent(byte[] reqContent) {
        this.reqContent = reqContent;
    }

    public int getResponseCode() {
        return responseCode;
    }

    /** The response body, or the message of the failure. */
    public String getRespMsg() {
        return respMsg;
    }

    String getUrl() {
        return url;
    }

    String getMethod() {
        return method;
    }

    Map<String, String> getHeaders() {
        return headers;
    }

    byte[] getReqContent() {
        return reqContent;
    }

    /**
     * Package-private, so only code in this package writes the outcome.
     */
    void setResponse(int responseCode, String respMsg) {
        this.responseCode = responseCode;
        this.respMsg = respMsg;
    }
}
