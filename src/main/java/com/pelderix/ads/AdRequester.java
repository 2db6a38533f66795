/*
 * Sends placement requests to an ad server whose host comes from the shell config.
 * requestPlacement posts device and placement fields and checks only the reply's status code,
 * while loadCampaigns posts the same fields and passes one parsed campaign to a CacheListener.
 * Both methods run their guard checks and build the request map on the calling thread, then hand a
 * Runnable to LoadExecutor that does all network I/O. Each body is JSON turned into UTF-8 bytes,
 * gzip-compressed by gzipCompress, passed to AesCipher.encryptBytes and sent as an octet-stream.
 * One shared instance is exposed through getInstance.
 */
package com.pelderix.ads;

import android.content.Context;
import android.text.TextUtils;

import com.aiming.mdt.sdk.shell.AdConfigHelper;
import com.aiming.mdt.sdk.shell.LoadExecutor;
import com.aiming.mdt.sdk.util.Constants;
import com.aiming.mdt.sdk.util.DeviceStatus;
import com.aiming.mdt.sdk.util.IOUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gets parseCampaigns and collectCids, which loadCampaigns relies on, from the CampaignCache
 * hierarchy.
 */
public class AdRequester extends CampaignCache {


    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares this one object.
     */
    private static final AdRequester instance = new AdRequester();

    public static AdRequester getInstance() {
        return instance;
    }

    /**
     * Closing the GZIP stream writes the gzip trailer, so the buffer is read only after close. If
     * any step throws IOException, the error is logged and whatever bytes the buffer holds at that
     * point are returned, so callers never see an exception from here.
     */
    static byte[] gzipCompress(byte[] data) {
        ByteArrayOutputStream byteOutput;
        byteOutput = new ByteArrayOutputStream();
        try {
            GZIPOutputStream gzipOs = new GZIPOutputStream(byteOutput);
            gzipOs.write(data);
            gzipOs.close();
        } catch (IOException e) {
            ErrorLogger.error("gzip compress error.",e);
        }
        return byteOutput.toByteArray();
    }


    /**
     * Each guard that fails only logs at debug level and returns. There is no callback, so the
     * caller cannot tell whether a request was scheduled.
     */
    public void requestPlacement(final Context context, AdRequestParams adRequestParams,
                                 String mapp, String timeStamp) {

        ErrorLogger.debug(String.format("callLR placement : %s", adRequestParams.toString()));
        if (null == AdConfigHelper.getShellConfig(context)) {
            ErrorLogger.debug("initinfo is null return");
        }else if(IOUtil.isNetworkUnavailable(context)) {
            ErrorLogger.debug("network unavailable");
        }else {
            final String host = AdConfigHelper.getHost(context, ConfigKeys.sdk);
            if (TextUtils.isEmpty(host)) {
                ErrorLogger.debug("empty host");
            }else{
                // timeStamp is appended to the query as the t value exactly as given, with no
                // encoding.
                final String url = host + "/lr?v=2&plat=1&mv=127&sdkv=4.6.5&t=" + timeStamp;
                final DeviceParams deviceParams = DeviceParams.getInstance(context);
                final Map<String, String> info = new HashMap<>();

                info.put("pid", adRequestParams.getPlacementId());
                info.put("width", Integer.toString(adRequestParams.getWidth()));
                info.put("height", Integer.toString(adRequestParams.getHeight()));
                info.put("device_id", deviceParams.getParam("gaid"));
                info.put("con_type", DeviceParams.getConnType(context));
                info.put("maker", deviceParams.getParam("device_manufacturer"));
                info.put("model", deviceParams.getParam("model"));
                info.put("brand", deviceParams.getParam("brand"));
                info.put("osv", deviceParams.getParam("os_version"));

                // A null or empty mapp is left out of the body rather than sent as an empty
                // string.
                if (!TextUtils.isEmpty(mapp)) {
                    info.put("mapp",  mapp);
                }

                // The task captures only final locals built above. Nothing touches the network
                // until LoadExecutor runs it.
                Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        HttpURLConnection conn = null;
                        try {
                            JSONObject body = new JSONObject(info);
                            // request body is gzip-compressed first, then encrypted
                            byte[] reqData = AesCipher.encryptBytes(gzipCompress(body.toString()
                                    .getBytes(Constants.UTF_8)));
                            // A null result from encryption ends the task before any connection is
                            // opened.
                            if (null == reqData){
                                ErrorLogger.debug("build req data error");
                                return;
                            }
                            conn = (HttpURLConnection) new URL(url).openConnection();
                            conn.setDoInput(true);
                            conn.setDoOutput(true);
                            conn.setUseCaches(false);
                            conn.setRequestProperty("Connection", "close");
                            conn.setRequestProperty("Content-Type", "application/octet-stream");
                            // The user agent is read inside the task here, whereas loadCampaigns
                            // reads it before scheduling.
                            conn.setRequestProperty("User-Agent",
                                    DeviceParams.getInstance(context).getParam("ua"));
                            // Both timeouts are in milliseconds: 30 s to connect and 60 s for each
                            // read.
                            conn.setConnectTimeout(30000);
                            conn.setReadTimeout(60000);
                            conn.connect();

                            // The body has to be fully written and the stream closed before
                            // getResponseCode, which completes the request and reads the status
                            // line.
                            OutputStream outputStream = conn.getOutputStream();

                            outputStream.write(reqData);
                            outputStream.flush();
                            outputStream.close();

                            // The reply body is never read, and a non-200 status is only logged.
                            if (conn.getResponseCode() != 200) {
                                final String msg =
                                conn.getResponseCode() + " " + conn.getResponseMessage();
                                ErrorLogger.debug("callLR : " + msg);
                            }
                        } catch (Throwable e) {
                            // Any Throwable, whether from JSON, compression, encryption or the
                            // connection, is logged and swallowed so it does not escape into the
                            // executor.
                            ErrorLogger.error("callLR error :",e);
                        } finally {
                            // Closing the input stream releases the response. If getInputStream
                            // itself throws an IOException, as it can for an error status, it is
                            // printed and cleanup still goes on to IOUtil.close.
                            if (conn != null) {
                                try {
                                    conn.getInputStream().close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            IOUtil.close(conn);
                        }
                    }
                    };

                try {
                    // A failure to schedule the task is only logged.
                    LoadExecutor.execute(task);
                } catch (Throwable e) {
                    ErrorLogger.error("m load execute error :", e);
                }
            }
        }
    }

    /**
     * Each guard failure reports a short reason through cacheListener.onError when the listener is
     * non-null, and a parsed campaign arrives through onCampaign. With a null listener the call
     * gives no feedback at all.
     */
    public void loadCampaigns(final Context context,
                              final AdRequestParams adRequestParams,
                              final CacheListener cacheListener) {

        ErrorLogger.debug(String.format("load placement : %s", adRequestParams.toString()));

        final Settings2 shellConfig = AdConfigHelper.getShellConfig(context);
        if (null == shellConfig){
            if (null != cacheListener) {
                cacheListener.onError("empty init info");
            }
            ErrorLogger.debug("initinfo is null return");
        }else if(!shellConfig.isEnabled() && DeviceStatus.isVpnUsed()) {
            // Reached only when the config exists, isEnabled() is false and a VPN is detected.
            // When isEnabled() is true, VPN use does not block the load.
            if (null != cacheListener) {
                cacheListener.onError("vpn not allowed");
            }
        }else if(IOUtil.isNetworkUnavailable(context)) {
            if (null != cacheListener) {
                cacheListener.onError("network unavailable");
            }
        }else {

            final String host = AdConfigHelper.getHost(context, ConfigKeys.sdk);
            if (TextUtils.isEmpty(host)){
                ErrorLogger.debug("empty host");
                if (null != cacheListener) {
                    cacheListener.onError("empty host");
                }
            }else{
                // Unlike requestPlacement, this URL carries no timestamp and the body has no mapp
                // field.
                final String url = host + "/cl?v=7&plat=1&mv=127&sdkv=4.6.5";

                final DeviceParams deviceParams = DeviceParams.getInstance(context);
                final Map<String, String> info = new HashMap<>();
                final String pid = adRequestParams.getPlacementId();
                info.put("pid",  pid);
                info.put("width", Integer.toString(adRequestParams.getWidth()));
                info.put("height", Integer.toString(adRequestParams.getHeight()));
                info.put("device_id", deviceParams.getParam("gaid"));
                info.put("con_type", DeviceParams.getConnType(context));
                info.put("maker", deviceParams.getParam("device_manufacturer"));
                info.put("model", deviceParams.getParam("model"));
                info.put("brand", deviceParams.getParam("brand"));
                info.put("osv", deviceParams.getParam("os_version"));

                // The JSON object is built here on the calling thread so that cids can be added
                // before the task captures it.
                final JSONObject body = new JSONObject(info);
                {
                    try {
                        final AdConfig config = AdConfigHelper.getPById(pid);
                        // cids is sent only when the placement's cids switch is nonzero. A
                        // JSONException drops cids, but the request is still sent.
                        if (config != null && 0 != config.getExtraSlot()) {
                            body.put("cids", collectCids(context, config));
                        }
                    } catch (JSONException e) {
                        ErrorLogger.debug("cids error");
                    }
                }

                // Read once before scheduling, so the task reuses this value rather than querying
                // DeviceParams again.
                final String ua = deviceParams.getParam("ua");
                Runnable task = new Runnable() {
                    @Override
                    public void run() {
                    HttpURLConnection conn = null;

                    try {
                        // Same pipeline as requestPlacement: JSON text, UTF-8 bytes, gzip, then
                        // AES. The plain body is logged before the null check.
                        byte[] reqData = AesCipher.encryptBytes(gzipCompress(body.toString()
                                .getBytes(Constants.UTF_8)));

                        ErrorLogger.debug(body.toString());
                        if (null == reqData) {
                            if (null != cacheListener) {
                                cacheListener.onError("build req data error");
                            }
                            return;
                        }
                        conn = (HttpURLConnection) new URL(url).openConnection();
                        conn.setDoInput(true);
                        conn.setDoOutput(true);
                        conn.setUseCaches(false);
                        conn.setRequestProperty("Connection", "close");
                        conn.setRequestProperty("Content-Type", "application/octet-stream");
                        conn.setRequestProperty("User-Agent", ua);
                        conn.setConnectTimeout(30000);
                        conn.setReadTimeout(60000);
                        conn.connect();

                        OutputStream outputStream = conn.getOutputStream();

                        outputStream.write(reqData);
                        outputStream.flush();
                        outputStream.close();

                        // Only status 200 leads to parsing, and every other status goes to the
                        // else branch.
                        if (conn.getResponseCode() == 200) {
                            InputStream responseStream = conn.getInputStream();
                            ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
                            IOUtil.copy(responseStream, baos);
                            responseStream.close();
                            // The connection is disconnected once the whole reply is in memory.
                            // The finally block still calls getInputStream().close(), and any
                            // IOException from that call is printed and ignored.
                            conn.disconnect();
                            String data = baos.toString("UTF-8");
                            if (TextUtils.isEmpty(data)) {
                                if (null != cacheListener) {
                                    cacheListener.onError("empty body");
                                }
                                return;
                            }
                            // parseCampaigns may return null. A null result and an empty campaign
                            // list both report "empty campaign".
                            PlacementConfig campaigns = parseCampaigns(data);

                            if (null == campaigns || campaigns.getCampaigns().size() <= 0) {
                                if (null != cacheListener) {
                                    cacheListener.onError("empty campaign");
                                }

                                return;
                            }

                            // Only the campaign that pop removes is delivered. Any other campaigns
                            // in this response stay in the local object and are dropped when the
                            // task ends.
                            final AdInfo2 adInfo = campaigns.getCampaigns().pop();

                            if(adInfo == null) {
                                if (null != cacheListener) {
                                    cacheListener.onError("empty campaign");
                                }
                                return;
                            }

                            ErrorLogger.debug("campaign:"+adInfo.getCampaignId());
                            if (null != cacheListener) {
                                cacheListener.onCampaign(adInfo);
                            }
                        } else {
                            // A non-200 status reports "empty campaign", the same reason used for
                            // thrown errors, so the listener cannot tell the two apart. The status
                            // line goes only to the debug log.
                            final String msg =
                            conn.getResponseCode() + " " + conn.getResponseMessage();
                            ErrorLogger.debug("cl : "+msg);
                            if (null != cacheListener) {
                                cacheListener.onError("empty campaign");
                            }
                        }
                    } catch (Throwable e) {
                        // Any Throwable inside the try lands here, including one thrown by a
                        // listener callback. For example, if onCampaign throws, the same listener
                        // then also receives onError("empty campaign").
                        ErrorLogger.error("cl error:",e);
                        if (null != cacheListener) {
                            cacheListener.onError("empty campaign");
                        }
                    } finally {
                        if (conn != null) {
                            try {
                                conn.getInputStream().close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        IOUtil.close(conn);
                    }
                }};

                // If LoadExecutor throws while accepting the task, the listener receives "load
                // execute error" instead of a campaign.
                try {
                    LoadExecutor.execute(task);
                } catch (Throwable e) {
                    ErrorLogger.error("load execute error :",e);
                    if (null != cacheListener) {
                        cacheListener.onError("load execute error");
                    }
                }
            }
        }
    }
}
