/*
 * Fetches, caches and preloads video ad campaigns, and reports video activity to the ad servers,
 * as one shared instance built on CampaignCache. loadPlacement and preloadVideos pass the same
 * gates: shell config present, the VPN rule and network. Only then do they take an unexpired
 * cached campaign from popCampaign or POST to the sdk host's /cl endpoint through loadCampaign.
 * When preloading, a fetched response is saved with saveCampaigns and popped again before its
 * icon, main image, first resource and video are fetched. checkVideoCache serves a video from the
 * file cache or downloads it, addVideoEvent sends GET pings to the tk host, and requestVideoAd
 * posts an encrypted body to /vpc whose outcome VideoAdResponseHandler delivers on the main
 * thread.
 */
package com.pelderix.ads;

import android.content.Context;
import android.text.TextUtils;

import com.aiming.mdt.sdk.AdtAds;
import com.aiming.mdt.sdk.ad.videoad.VideoAdListener;
import com.aiming.mdt.sdk.common.network.NetworkExecutor;
import com.aiming.mdt.sdk.common.network.NetworkInfo;
import com.aiming.mdt.sdk.shell.AdConfigHelper;
import com.aiming.mdt.sdk.shell.LoadExecutor;
import com.aiming.mdt.sdk.util.DeviceStatus;
import com.aiming.mdt.sdk.util.FileUtil;
import com.aiming.mdt.sdk.util.IOUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * popCampaign, saveCampaigns and parseCampaigns come from CampaignCache and form the per-placement
 * campaign store that the methods below read and fill.
 */
public class VideoAdManager2 extends CampaignCache {
    /**
     * Created eagerly, so every caller of getInstance shares this one object.
     */
    private static final VideoAdManager2 ourInstance = new VideoAdManager2();

    public static VideoAdManager2 getInstance() {
        return ourInstance;
    }

    /**
     * Returns an empty string when no sdk host is configured, which requestVideoAd treats as a
     * failure. Otherwise it returns the host plus /vpc with fixed version parameters and the app
     * key, e.g. host H gives H/vpc?v=4&plat=1&sdkv=4.6.5&k=<app key>&mv=127.
     */
    private String buildVpcUrl(Context context) {
        String host = AdConfigHelper.getHost(context, ConfigKeys.sdk);
        if (TextUtils.isEmpty(host)) {
            return "";
        }
        return host + "/vpc?v=4&plat=1&sdkv=4.6.5&k=" + AdtAds.getAppKey(context) + "&mv=127";
    }

    /**
     * Posts the encrypted placement and device JSON to host/cl. It returns the raw response bytes
     * only when a campaign could be parsed from them. Each failure path calls
     * cacheListener.onError with a short reason and returns null, so callers need only a null
     * check. The listener is optional: preloadVideos passes null and relies on the return value
     * alone.
     */
    private ByteArrayOutputStream loadCampaign(Context context, AdRequestParams adRequestParams, String host, CacheListener cacheListener) {
        ErrorLogger.debug(String.format("loadCampaign : %s", adRequestParams.toString()));
        String url = host + "/cl?v=6&plat=1&mv=127&sdkv=4.6.5";
        DeviceParams deviceParams = DeviceParams.getInstance(context);
        Map hashMap = new HashMap<>();
        String placementId = adRequestParams.getPlacementId();
        hashMap.put("pid", placementId);
        hashMap.put("width", Integer.toString(adRequestParams.getWidth()));
        hashMap.put("height", Integer.toString(adRequestParams.getHeight()));
        hashMap.put("device_id", deviceParams.getParam("gaid"));
        hashMap.put("con_type", DeviceParams.getConnType(context));
        hashMap.put("maker", deviceParams.getParam("device_manufacturer"));
        hashMap.put("model", deviceParams.getParam("model"));
        hashMap.put("brand", deviceParams.getParam("brand"));
        hashMap.put("osv", deviceParams.getParam("os_version"));
        // The JSON is built from the map before cids is added, so a failure while collecting cids
        // still leaves the other fields in the request.
        JSONObject jSONObject = new JSONObject(hashMap);
        try {
            AdConfig pById = AdConfigHelper.getPById(placementId);
            // With no config or an extra slot of 0, no cids field is sent at all.
            if (pById != null && pById.getExtraSlot() != 0) {
                jSONObject.put("cids", collectCids(context, pById));
            }
        } catch (JSONException e) {
            ErrorLogger.debug("cids error");
        }
        HttpURLConnection httpURLConnection = null;
        try {
            // encryptString signals failure with null, which is checked before any connection is
            // opened.
            byte[] body = AesCipher.encryptString(jSONObject.toString());
            ErrorLogger.debug(jSONObject.toString());
            if (body == null) {
                if (cacheListener != null) {
                    cacheListener.onError("build req data error");
                }
                ErrorLogger.debug("build req data error");
                return null;
            }
            httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setUseCaches(false);
            httpURLConnection.setRequestProperty("Connection", "close");
            httpURLConnection.setRequestProperty("Content-Type", "application/octet-stream");
            httpURLConnection.setRequestProperty("User-Agent", DeviceParams.getInstance(context).getParam("ua"));
            // 30 seconds to connect and 60 to read; a timeout surfaces as an exception and ends in
            // the catch below as "cl error".
            httpURLConnection.setConnectTimeout(30000);
            httpURLConnection.setReadTimeout(60000);
            httpURLConnection.connect();
            OutputStream outputStream = httpURLConnection.getOutputStream();
            outputStream.write(body);
            outputStream.flush();
            outputStream.close();
            // Any status other than 200 is reported as the code and message joined by a space, for
            // example "500 Internal Server Error".
            if (httpURLConnection.getResponseCode() != 200) {
                String status = httpURLConnection.getResponseCode() + " " + httpURLConnection.getResponseMessage();
                ErrorLogger.debug("cl : " + status);
                if (cacheListener != null) {
                    cacheListener.onError(status);
                }
                return null;
            }
            InputStream inputStream = httpURLConnection.getInputStream();
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(1024);
            IOUtil.copy(inputStream, byteArrayOutputStream);
            inputStream.close();
            httpURLConnection.disconnect();
            // The body is decoded only to test for emptiness and to parse it; the returned stream
            // still holds the original bytes, which preloadVideos stores.
            String content = byteArrayOutputStream.toString("UTF-8");
            if (TextUtils.isEmpty(content)) {
                if (cacheListener != null) {
                    cacheListener.onError("empty body");
                }
                ErrorLogger.debug("empty body");
                return null;
            }
            PlacementConfig parseCampaigns = parseCampaigns(content);
            // Only one campaign is popped and handed to the listener, even if the response held
            // more; the whole response is what gets returned.
            if (parseCampaigns != null && parseCampaigns.getCampaigns().size() > 0) {
                AdInfo2 campaign = parseCampaigns.getCampaigns().pop();
                if (campaign != null) {
                    ErrorLogger.debug("campaign:" + campaign.toString());
                    if (cacheListener != null) {
                        cacheListener.onCampaign(campaign);
                    }
                    return byteArrayOutputStream;
                }
            }
            if (cacheListener != null) {
                cacheListener.onError("empty campaign");
            }
            ErrorLogger.debug("empty campaign");
            return null;
        } catch (Throwable th) {
            ErrorLogger.error("cl error:", th);
            if (cacheListener != null) {
                cacheListener.onError("cl error");
            }
            return null;
        } finally {
            if (httpURLConnection != null) {
                try {
                    httpURLConnection.getInputStream().close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            IOUtil.close(httpURLConnection);
        }
    }

    /**
     * Queues the preload on TaskExecutor and returns at once. Failures are only logged, and the
     * null listener passed to preloadPlacement means no result is reported to anyone.
     */
    private void loadVideoResources(final Context context, final String placementId, final AdInfo2 adInfo2) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    List arrayList = new ArrayList<>();
                    // only the first resource of the campaign is preloaded
                    if (!adInfo2.getResources().isEmpty()) {
                        arrayList.add(adInfo2.getResources().get(0));
                    }
                    CssPreloader.preloadPlacement(context, placementId, arrayList, null);
                } catch (Exception e) {
                    ErrorLogger.error("load video res error : ", e);
                }
            }
        });
    }

    /**
     * The download runs on LoadExecutor. The listener hears the download's result, or an error when
     * requestFile throws (a video url that is not a URL); a rejected task leaves it uncalled.
     */
    private void downloadVideo(final Context context, final String videoUrl, final VideoLoadListener videoLoadListener) {
        Runnable downloadTask = new Runnable() {
            @Override
            public void run() {
                try {
                    // The file goes into the root cache directory, named by the md5 hex of the
                    // url. preloadVideos uses the same name for the same video.
                    DownloadCache.getInstance().requestFile(videoUrl, FileUtil.getRootFile(context), CacheKeyBuilder.md5Hex(videoUrl), new DownloadCache.DownloadCallback() {
                        @Override
                        public void onComplete(File file) {
                            ErrorLogger.debug("downloadVideo success: " + file.length());
                            if (videoLoadListener != null) {
                                videoLoadListener.onSuccess(file.getAbsolutePath());
                            }
                        }

                        @Override
                        public void onError(String str) {
                            ErrorLogger.debugTagged("downloadVideo error", str);
                            if (videoLoadListener != null) {
                                videoLoadListener.onError("down load video error");
                            }
                        }
                    });
                } catch (Exception e) {
                    ErrorLogger.debug("downloadVideo exception " + e);
                    if (videoLoadListener != null) {
                        videoLoadListener.onError("down load video error");
                    }
                }
            }
        };
        try {
            LoadExecutor.execute(downloadTask);
        } catch (Exception e) {
            ErrorLogger.debug("execute error " + e);
        }
    }

    /**
     * Runs on the calling thread, and so does loadCampaign's blocking network I/O. loadPlacement
     * instead moves the fetch onto LoadExecutor.
     */
    public void preloadVideos(Context context) throws MalformedURLException {
        ErrorLogger.debug("VideoService start dopreload-----------");
        Settings2 shellConfig = AdConfigHelper.getShellConfig(context);
        if (shellConfig == null) {
            ErrorLogger.debug("initinfo is null return");
            return;
        }
        // A VPN stops preloading only when the config is not enabled; with an enabled config the
        // preload goes ahead over a VPN.
        if (!shellConfig.isEnabled() && DeviceStatus.isVpnUsed()) {
            ErrorLogger.debug("dopreload vpn not allowed");
            return;
        }
        if (IOUtil.isNetworkUnavailable(context)) {
            ErrorLogger.debug("dopreload network unavailable");
            return;
        }
        String host = AdConfigHelper.getHost(context, ConfigKeys.sdk);
        if (TextUtils.isEmpty(host)) {
            ErrorLogger.debug("dopreload empty host");
            return;
        }
        // Ids are gathered first and each placement is then handled in turn. A placement whose
        // fetch fails is logged, and the loop moves on to the next one.
        ArrayList arrayList = new ArrayList<>();
        Iterator<AdConfig> it = shellConfig.getItemsById().values().iterator();
        while (it.hasNext()) {
            AdConfig next = it.next();
            // only placements of type 2 are preloaded
            if (next.getType() == 2) {
                arrayList.add(next.getIdStr());
            }
        }
        ErrorLogger.debug("preload idList size:" + arrayList.size());
        Iterator idIterator = arrayList.iterator();
        while (idIterator.hasNext()) {
            String placementId = (String) idIterator.next();
            AdRequestParams adRequestParams = new AdRequestParams();
            adRequestParams.setPlacementId(placementId);
            ErrorLogger.debug(String.format("preload placement : %s", adRequestParams.toString()));
            AdInfo2 popCampaign = popCampaign(context, placementId);
            // now minus expireAt <= 0 keeps a campaign whose expiry equals the current
            // millisecond, e.g. expireAt 1000 at time 1000 is reused here. loadPlacement's strict
            // comparison treats that same campaign as expired.
            if (popCampaign != null && System.currentTimeMillis() - popCampaign.getExpireAt() <= 0L) {
                ErrorLogger.debug("preload use cache campaign :" + popCampaign.getCampaignId());
            } else {
                ByteArrayOutputStream loadCampaign = loadCampaign(context, adRequestParams, host, null);
                if (loadCampaign != null) {
                    // The response is stored first and then read back through popCampaign, so
                    // preloading works on the stored campaign rather than the copy loadCampaign
                    // parsed.
                    saveCampaigns(context, placementId, loadCampaign);
                    popCampaign = popCampaign(context, placementId);
                }
            }
            if (popCampaign != null) {
                cacheCreatives(context, popCampaign);
                loadVideoResources(context, placementId, popCampaign);
                String videoUrl = popCampaign.getVideoUrl();
                // A non-empty cache path means the video is already on disk, so no download is
                // started.
                String cachePath = FileUtil.getCachePath(context, videoUrl);
                if (!TextUtils.isEmpty(cachePath)) {
                    ErrorLogger.debug("use old Video path :" + cachePath);
                } else {
                    // The download result is only logged. The loop goes on to the next placement
                    // without waiting for it.
                    DownloadCache.getInstance().requestFile(videoUrl, FileUtil.getRootFile(context), CacheKeyBuilder.md5Hex(videoUrl), new DownloadCache.DownloadCallback() {
                        @Override
                        public void onComplete(File file) {
                            ErrorLogger.debug("download preloadVideo file success");
                        }

                        @Override
                        public void onError(String str) {
                            ErrorLogger.debug("download preloadVideo file error : " + str);
                        }
                    });
                }
            } else {
                ErrorLogger.debug("preload loadCampaign error");
            }
        }
    }

    /**
     * Best effort: a missing tk host, a url without a query string, or any exception means nothing
     * is sent. The request itself is fired with no callback.
     */
    public void addVideoEvent(Context context, String event, String videoUrl) {
        try {
            String host = AdConfigHelper.getHost(context, ConfigKeys.tk);
            if (TextUtils.isEmpty(host)) {
                return;
            }
            // videoUrl must contain a query string. Everything from its first "?" on is appended
            // to /videotr, followed by the event name. For example, "a?id=5" with event "start"
            // gives host + "/videotr?id=5&event=start".
            if (!TextUtils.isEmpty(videoUrl) && videoUrl.contains("?")) {
                String url = host + "/videotr" + videoUrl.substring(videoUrl.indexOf("?")) + "&event=" + event;
                ErrorLogger.debug(String.format("video event url %s", url));
                NetworkInfo networkInfo = NetworkInfo.buildGetInfo(url, null, null);
                NetworkExecutor.getInstance().doNetRequest(context, networkInfo, null);
            }
        } catch (Exception e) {
            ErrorLogger.error("addVideoEvent error", e);
        }
    }

    /**
     * Checks run in order, and the first one that fails reports its reason through cacheListener
     * and stops. An unexpired cached campaign is delivered on the calling thread, while a fresh
     * fetch runs on LoadExecutor and its listener calls come from that worker.
     */
    public void loadPlacement(final Context context, final AdRequestParams adRequestParams, final CacheListener cacheListener) {
        ErrorLogger.debug(String.format("load placement : %s", adRequestParams.toString()));
        Settings2 shellConfig = AdConfigHelper.getShellConfig(context);
        if (shellConfig == null) {
            if (cacheListener != null) {
                cacheListener.onError("empty init info");
            }
            ErrorLogger.debug("initinfo is null return");
            return;
        }
        if (!shellConfig.isEnabled() && DeviceStatus.isVpnUsed()) {
            if (cacheListener != null) {
                cacheListener.onError("vpn not allowed");
            }
            return;
        }
        if (IOUtil.isNetworkUnavailable(context)) {
            if (cacheListener != null) {
                cacheListener.onError("network unavailable");
            }
            return;
        }
        AdInfo2 popCampaign = popCampaign(context, adRequestParams.getPlacementId());
        // The test is strict: at exactly expireAt the cached campaign is passed over and a new
        // fetch starts.
        if (popCampaign != null && System.currentTimeMillis() < popCampaign.getExpireAt()) {
            ErrorLogger.debug("use cache campaign :" + popCampaign.getCampaignId());
            if (cacheListener != null) {
                cacheListener.onCampaign(popCampaign);
            }
            return;
        }
        // Unlike preloadVideos, the host is checked after the cache, so a valid cached campaign is
        // served even when no sdk host is configured.
        final String host = AdConfigHelper.getHost(context, ConfigKeys.sdk);
        if (TextUtils.isEmpty(host)) {
            ErrorLogger.debug("empty host");
            if (cacheListener != null) {
                cacheListener.onError("empty host");
            }
            return;
        }
        try {
            // If the executor rejects the task, execute throws and the listener receives "execute
            // error" instead of a fetch result.
            LoadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    loadCampaign(context, adRequestParams, host, cacheListener);
                }
            });
        } catch (Exception e) {
            ErrorLogger.debug("load execute error " + e.toString());
            if (cacheListener != null) {
                cacheListener.onError("execute error");
            }
        }
    }

    /**
     * Every failure before the request is sent reports the same code "2016" through onADFail, so
     * the listener cannot tell which check failed. customData is required, and an empty value
     * fails the call just as an empty placement id does.
     */
    public void requestVideoAd(Context context, String placementId, String customData, VideoAdListener videoAdListener, boolean rewarded) {
        if (TextUtils.isEmpty(placementId)) {
            ErrorLogger.debug("placementId is empty");
            if (videoAdListener != null) {
                videoAdListener.onADFail("2016");
            }
            return;
        }
        if (TextUtils.isEmpty(customData)) {
            ErrorLogger.debug("extId is empty");
            if (videoAdListener != null) {
                videoAdListener.onADFail("2016");
            }
            return;
        }
        Map hashMap = new HashMap<>();
        // t is the current time in milliseconds, sent in the encrypted body with the placement id
        // and custom data.
        hashMap.put("t", Long.toString(System.currentTimeMillis()));
        hashMap.put("p", placementId);
        hashMap.put("content", customData);
        NetworkInfo buildPostInfo;
        try {
            String buildVpcUrl = buildVpcUrl(context);
            if (TextUtils.isEmpty(buildVpcUrl)) {
                ErrorLogger.debug("empty url");
                if (videoAdListener != null) {
                    videoAdListener.onADFail("2016");
                }
                return;
            }
            // Headers come from DeviceParams; the encrypted JSON is attached as the request body
            // just below.
            buildPostInfo = NetworkInfo.buildPostInfo(buildVpcUrl, DeviceParams.getInstance(context).getHeaders(context), null);
            byte[] reqContent = AesCipher.encryptString(new JSONObject(hashMap).toString());
            // A body that could not be encrypted is a build error, reported below.
            if (reqContent == null) {
                throw new IllegalStateException("build req data error");
            }
            buildPostInfo.setReqContent(reqContent);
        } catch (Throwable e) {
            ErrorLogger.error("networkInfo build error", e);
            if (videoAdListener != null) {
                videoAdListener.onADFail("2016");
            }
            return;
        }
        // The handler carries the placement id and rewarded through to onAdFinish.
        NetworkExecutor.getInstance().doNetRequest(context, buildPostInfo, new VideoAdResponseHandler(this, videoAdListener, placementId, rewarded));
    }

    /**
     * A cache hit calls onSuccess on the calling thread with the stored path. A miss hands off to
     * downloadVideo, whose listener calls come later from the LoadExecutor task.
     */
    public void checkVideoCache(Context context, String videoUrl, VideoLoadListener videoLoadListener) {
        ErrorLogger.debug(String.format("check video url : %s", videoUrl));
        try {
            String cachePath = FileUtil.getCachePath(context, videoUrl);
            if (TextUtils.isEmpty(cachePath)) {
                downloadVideo(context, videoUrl, videoLoadListener);
                return;
            }
            ErrorLogger.debug(String.format("use cache video path : %s", cachePath));
            if (videoLoadListener != null) {
                videoLoadListener.onSuccess(cachePath);
            }
        } catch (Throwable e) {
            // getMessage can be null for an exception, so onError may receive a null reason here.
            if (videoLoadListener != null) {
                videoLoadListener.onError(e.getMessage());
            }
            ErrorLogger.error("downloadVideo error", e);
        }
    }

    /**
     * Warms the image cache for the icon and main image, skipping empty urls. The null callback
     * means nothing waits for the loads to finish.
     */
    private void cacheCreatives(Context context, AdInfo2 adInfo2) {
        if (adInfo2 == null) {
            return;
        }
        String iconUrl = adInfo2.getIconUrl();
        if (!TextUtils.isEmpty(iconUrl)) {
            ImageCacheLoader.getInstance().loadBitmap(context, iconUrl, null);
        }
        String imageUrl = adInfo2.getMainImgUrl();
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageCacheLoader.getInstance().loadBitmap(context, imageUrl, null);
        }
    }

    /**
     * Callback for checkVideoCache: onSuccess receives a local file path and onError a short
     * reason.
     */
    public interface VideoLoadListener {
        void onError(String error);

        void onSuccess(String path);
    }
}
