/*
 * Sends blocking HTTP POST and GET requests through HttpURLConnection on the calling thread and
 * reports each outcome to a ResultCallback. The short sendPost encodes its text as UTF-8 and
 * passes it to the full sendPost, which writes it as the body. Both request methods set headers,
 * capture the request properties, connect, read the reply and pass a req/resp JSON object built by
 * buildRespData to onSuccess or onFailure. A throwable caught before a callback runs becomes an
 * onFailure object with a single "request error" key, and the connection is closed in finally on
 * every path.
 */
package com.pelderix.ads;

import android.text.TextUtils;

import com.aiming.mdt.sdk.util.Constants;
import com.aiming.mdt.sdk.util.IOUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpHelper {
    /**
     * onSuccess always receives the req/resp object; onFailure receives either that object or the
     * one-key "request error" object, so a receiver must handle both shapes.
     */
    public interface ResultCallback {
        void onSuccess(JSONObject data);

        void onFailure(JSONObject data);
    }

    // 1 sends form data, 2 sends raw bytes, anything else sends JSON
    private static String getContentType(int bodyType) {
        // Any value other than 1 or 2, for example 0 or 3, gets JSON.
        switch (bodyType) {
            case 1:
                return "application/x-www-form-urlencoded";
            case 2:
                return "application/octet-stream";
            default:
                return "application/json";
        }
    }

    /**
     * Builds {"req":{"url","headers","content"},"resp":{"headers","content"}}. Request headers go
     * in as a map, while response headers are stored as the map's toString text. If a put throws,
     * the partly filled object is still returned.
     */
    private static JSONObject buildRespData(String url, String content, HttpURLConnection conn, Map<String, List<String>> reqProperties, String respContent) {
        JSONObject respData = new JSONObject();
        JSONObject request = new JSONObject();
        JSONObject response = new JSONObject();
        try {
            request.put("url", url);
            request.put("headers", reqProperties);
            request.put("content", content);
            response.put("headers", conn.getHeaderFields().toString());
            response.put("content", respContent);
            respData.put("req", request);
            respData.put("resp", response);
        } catch (JSONException e) {
            ErrorLogger.debug("report errpr");
        }
        return respData;
    }

    public static void sendPost(final String url, final int bodyType, final String content, final ResultCallback resultCallback, AdConfig2 config, final String authorization) {
        // content must be non-null because its UTF-8 bytes become the body, and the same text is
        // logged and reported as the request content.
        sendPost(url, bodyType, null, content, content.getBytes(Constants.UTF_8), resultCallback, config, authorization);
    }

    /** Sends body as it is, with the headers (may be null); content is only logged and reported. */
    public static void sendPost(final String url, final int bodyType, Map<String, String> headers, final String content, byte[] body, final ResultCallback resultCallback, AdConfig2 config, final String authorization) {
        HttpURLConnection httpURLConnection = null;
        // Set once a callback has been called, so that one throwing is not also told of a failure.
        boolean answered = false;
        try {
            URL url2 = new URL(url);
            httpURLConnection = (HttpURLConnection) url2.openConnection();
            // Content-Type is set before the caller's headers, and setRequestProperty replaces
            // earlier values, so a Content-Type entry in headers wins. The Client-SDK and
            // Authorization values set afterwards override the same keys from headers.
            httpURLConnection.setRequestProperty("Content-Type", getContentType(bodyType));
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    httpURLConnection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (config != null && config.getMid() == 2) {
                httpURLConnection.setRequestProperty("Client-SDK", config.getClientSdk());
                if (!TextUtils.isEmpty(authorization)) {
                    httpURLConnection.setRequestProperty("Authorization", authorization);
                }
            }
            // The connect limit is 30 seconds and the read limit 60 seconds. A timeout throws into
            // the catch below.
            httpURLConnection.setConnectTimeout(30000);
            httpURLConnection.setReadTimeout(60000);
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setUseCaches(false);
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(true);
            // Read before connect, because HttpURLConnection throws IllegalStateException for this
            // call once connected.
            Map<String, List<String>> requestProperties = httpURLConnection.getRequestProperties();
            httpURLConnection.connect();
            OutputStream outputStream = httpURLConnection.getOutputStream();
            // The whole body is written in one call, and getResponseCode then blocks until the
            // status line arrives.
            outputStream.write(body);
            outputStream.close();
            int responseCode = httpURLConnection.getResponseCode();
            ErrorLogger.debug("code:" + responseCode);
            ErrorLogger.debug("url:" + url2);
            ErrorLogger.debug("content:" + content);
            // Any non-200 status other than the session 500 below goes to onFailure with its
            // status message.
            if (responseCode != 200) {
                // a server error on a session request is still handed back with its body
                if (responseCode == 500 && config != null && config.getMid() == 2 && url.contains("session")) {
                    if (resultCallback != null) {
                        // The body of a 500 is read from the error stream, because getInputStream
                        // throws for status codes of 400 and above.
                        InputStream errorStream = httpURLConnection.getErrorStream();
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(1024);
                        IOUtil.copy(errorStream, byteArrayOutputStream);
                        String errorBody = byteArrayOutputStream.toString("UTF-8");
                        byteArrayOutputStream.close();
                        errorStream.close();
                        answered = true;
                        resultCallback.onSuccess(buildRespData(url, content, httpURLConnection, requestProperties, errorBody));
                    }
                } else if (resultCallback != null) {
                    answered = true;
                    // The content here is the status message, for example "Not Found" for a 404,
                    // not the body.
                    resultCallback.onFailure(buildRespData(url, content, httpURLConnection, requestProperties, httpURLConnection.getResponseMessage()));
                }
            } else if (resultCallback != null) {
                // The whole body is buffered in memory and decoded as UTF-8 before the callback
                // runs.
                InputStream inputStream = httpURLConnection.getInputStream();
                ByteArrayOutputStream byteArrayOutputStream3 = new ByteArrayOutputStream(1024);
                IOUtil.copy(inputStream, byteArrayOutputStream3);
                String responseBody = byteArrayOutputStream3.toString("UTF-8");
                byteArrayOutputStream3.close();
                inputStream.close();
                answered = true;
                resultCallback.onSuccess(buildRespData(url, content, httpURLConnection, requestProperties, responseBody));
            }
        } catch (Throwable th) {
            if (resultCallback != null && !answered) {
                try {
                    // If the throwable has no message, org.json drops the null value and onFailure
                    // gets an empty object.
                    resultCallback.onFailure(new JSONObject().put("request error", th.getMessage()));
                } catch (JSONException e2) {
                    ErrorLogger.error("json error", e2);
                }
            }
        } finally {
            // Runs on every path, including when openConnection threw and the reference is still
            // null.
            IOUtil.close(httpURLConnection);
        }
    }

    /**
     * Same flow as the full sendPost, but with no body and no Content-Type. The request content is
     * reported as an empty string, and "Connection: close" asks the server not to keep the socket
     * open.
     */
    public static void sendGet(String url, ResultCallback resultCallback, AdConfig2 config, String authorization) {
        HttpURLConnection httpURLConnection = null;
        boolean answered = false;
        try {
            httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.setConnectTimeout(30000);
            httpURLConnection.setReadTimeout(60000);
            httpURLConnection.setRequestProperty("Connection", "close");
            httpURLConnection.setUseCaches(false);
            if (config != null && config.getMid() == 2) {
                httpURLConnection.setRequestProperty("Client-SDK", config.getClientSdk());
                if (!TextUtils.isEmpty(authorization)) {
                    httpURLConnection.setRequestProperty("Authorization", authorization);
                }
            }
            Map<String, List<String>> requestProperties = httpURLConnection.getRequestProperties();
            httpURLConnection.connect();
            // Only exactly 200 counts as success, so a 204 or other 2xx status goes to onFailure.
            if (httpURLConnection.getResponseCode() == 200) {
                // Unlike the POST path, the body is read even when no callback is given.
                InputStream inputStream = httpURLConnection.getInputStream();
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(1024);
                IOUtil.copy(inputStream, byteArrayOutputStream);
                String responseBody = byteArrayOutputStream.toString("UTF-8");
                byteArrayOutputStream.close();
                inputStream.close();
                if (resultCallback != null) {
                    answered = true;
                    resultCallback.onSuccess(buildRespData(url, "", httpURLConnection, requestProperties, responseBody));
                }
            } else if (resultCallback != null) {
                // A failed GET reports the status message rather than the response body, and it
                // goes to onFailure, as a failed POST does.
                answered = true;
                resultCallback.onFailure(buildRespData(url, "", httpURLConnection, requestProperties, httpURLConnection.getResponseMessage()));
            }
        } catch (Throwable th) {
            // Only the GET path prints the stack trace; both paths report the failure the same
            // way.
            th.printStackTrace();
            if (resultCallback != null && !answered) {
                try {
                    resultCallback.onFailure(new JSONObject().put("request error", th.getMessage()));
                } catch (JSONException e2) {
                    ErrorLogger.error("json error", e2);
                }
            }
        } finally {
            IOUtil.close(httpURLConnection);
        }
    }
}
