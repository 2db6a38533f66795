/*
 * Loads ad campaigns for placements from the configured host and keeps them in the campaign cache
 * this class extends. Both public entry points first run shouldAbort on the shell settings and
 * host, then try popCampaign for an unexpired cached campaign before going to the network.
 * loadPlacement builds a JSON request, gzips and encrypts it and posts it on LoadExecutor, handing
 * the first parsed campaign to the CacheListener. preload works on the caller's thread: for the
 * app wall placement it posts an encrypted but uncompressed request through fetchCampaign, stores
 * the raw response with saveCampaigns and downloads the first resource of the popped campaign.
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
import java.util.Iterator;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class InterActiveAdService extends CampaignCache {

   /**
    * Holds the single instance; the JVM initializes this nested class, and so builds the instance,
    * only on the first getInstance call, under its class-initialization locking, so concurrent
    * first callers share one object.
    */
   private static final class InstanceHolder {
      private static InterActiveAdService instance = new InterActiveAdService();
   }

   /**
    * Private so that InstanceHolder is the only place an instance is created.
    */
   private InterActiveAdService() {
   }

   public static InterActiveAdService getInstance() {
      return InstanceHolder.instance;
   }

   /**
    * Gzips data in memory; on IOException the error is only logged and whatever bytes reached the
    * buffer are returned, so callers never see an exception from it.
    */
   private static byte[] gzipCompress(byte[] data) {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();

      try {
         GZIPOutputStream gzos = new GZIPOutputStream(baos);
         gzos.write(data);
         // Closing the gzip stream writes its trailer into baos, which is why toByteArray is read
         // only after close.
         gzos.close();
      } catch (IOException e) {
         ErrorLogger.error("gzip compress error.", e);
      }

      return baos.toByteArray();
   }

   // Requests a campaign synchronously; returns the raw response only when it holds at least one campaign.
   private ByteArrayOutputStream fetchCampaign(final Context context, final AdRequestParams params, String host) {
      ErrorLogger.debug(String.format("loadCampaign : %s", new Object[]{params.toString()}));
      // Unlike loadPlacement, this request is marked v=6 and its body is the encrypted JSON string
      // without gzip.
      final String clUrl = host + "/cl?v=6&plat=1&mv=127&sdkv=4.6.5";
      final DeviceParams deviceParams = DeviceParams.getInstance(context);
      // Every request field is a string; width and height are sent as text, so a width of 320
      // becomes "320".
      HashMap map = new HashMap();
      String id = params.getPlacementId();
      map.put("pid", id);
      map.put("width", Integer.toString(params.getWidth()));
      map.put("height", Integer.toString(params.getHeight()));
      map.put("device_id", deviceParams.getParam("gaid"));
      map.put("con_type", DeviceParams.getConnType(context));
      map.put("maker", deviceParams.getParam("device_manufacturer"));
      map.put("model", deviceParams.getParam("model"));
      map.put("brand", deviceParams.getParam("brand"));
      map.put("osv", deviceParams.getParam("os_version"));
      final JSONObject requestJson = new JSONObject(map);

      try {
         AdConfig adConfig = AdConfigHelper.getPById(id);
         // A placement with no config, or with its cids switch 0, is requested without "cids". A
         // JSONException here only drops "cids", and the request is still sent.
         if(adConfig != null && adConfig.getExtraSlot() != 0) {
            requestJson.put("cids", collectCids(context, adConfig));
         }
      } catch (JSONException e) {
         ErrorLogger.debug("cids error");
      }

      HttpURLConnection connection = null;

      try {
         // A null from encryption ends the attempt before any connection is opened.
         byte[] body = AesCipher.encryptString(requestJson.toString());
         ErrorLogger.debug(requestJson.toString());
         if(body == null) {
            ErrorLogger.debug("build req data error");
            return null;
         }

         connection = (HttpURLConnection)(new URL(clUrl)).openConnection();
         connection.setDoInput(true);
         connection.setDoOutput(true);
         connection.setUseCaches(false);
         connection.setRequestProperty("Connection", "close");
         connection.setRequestProperty("Content-Type", "application/octet-stream");
         connection.setRequestProperty("User-Agent", DeviceParams.getInstance(context).getParam("ua"));
         connection.setConnectTimeout(30000);
         connection.setReadTimeout(60000);
         connection.connect();
         OutputStream os = connection.getOutputStream();
         os.write(body);
         os.flush();
         os.close();
         // Only status 200 reads a body; any other status is logged with its message and the
         // method falls through to return null.
         if(connection.getResponseCode() == 200) {
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream response = new ByteArrayOutputStream(1024);
            IOUtil.copy(in, response);
            in.close();
            connection.disconnect();
            String content = response.toString("UTF-8");
            if(TextUtils.isEmpty(content)) {
               ErrorLogger.debug("empty body");
               return null;
            }

            // The response is parsed only to check that it holds a non-null campaign; that popped
            // campaign is discarded and the caller receives the unparsed bytes, which preload
            // hands to saveCampaigns.
            PlacementConfig result = parseCampaigns(content);
            if(result != null && result.getCampaigns().size() > 0) {
               AdInfo2 campaign = result.getCampaigns().pop();
               if(campaign != null) {
                  ErrorLogger.debug("campaign:" + campaign.getCampaignId());
                  return response;
               }
            }

            ErrorLogger.debug("empty campaign");
         } else {
            String status = connection.getResponseCode() + " " + connection.getResponseMessage();
            ErrorLogger.debug("cl : " + status);
         }
      } catch (Throwable e) {
         // Any Throwable, whether from the network, encryption or parsing, is logged and becomes a
         // null return.
         ErrorLogger.error("cl error:", e);
      } finally {
         // Runs on every path after the connection is opened, including the empty-body return; an
         // IOException from this close attempt is only logged before IOUtil.close releases the
         // connection.
         if(connection != null) {
            try {
               connection.getInputStream().close();
            } catch (IOException e) {
               ErrorLogger.error(" interactive loadAd: ", e);
            }
         }

         IOUtil.close(connection);
      }

      return null;
   }

   // Returns true when loading must stop; the listener, if any, is told why.
   private boolean shouldAbort(final Context context, final Settings2 settings, final String host, final CacheListener listener) {
      if(settings == null) {
         if(listener != null) {
            listener.onError("empty init info");
         }

         ErrorLogger.debug("initinfo is null return");
         return true;
      }

      // The VPN rule applies only when settings are not enabled; with them enabled a VPN does not
      // stop loading. Checks run in order and the first hit wins, so with null settings the
      // listener hears only "empty init info" even if the network is also down.
      if(!settings.isEnabled() && DeviceStatus.isVpnUsed()) {
         if(listener != null) {
            listener.onError("vpn not allowed");
         }

         return true;
      }

      if(IOUtil.isNetworkUnavailable(context)) {
         if(listener != null) {
            listener.onError("network unavailable");
         }

         return true;
      }

      // The host is checked last, so an empty host is reported only after the settings, VPN and
      // network checks have passed.
      if(TextUtils.isEmpty(host)) {
         ErrorLogger.debug("empty host");
         if(listener != null) {
            listener.onError("empty host");
         }

         return true;
      }

      return false;
   }

   /**
    * Passes null as the last argument of preloadResource and lets any exception propagate to
    * preload's caller.
    */
   private void downloadResource(Context context, String placement, String url) throws Exception {
      CssPreloader.preloadResource(context, placement, url, null);
   }

   public void preload(Context context) throws Exception {
      ErrorLogger.debug("InterActiveAdService start dopreload-----------");
      // Returns at once when DownloadManager reports an empty queue; the rest runs only while that
      // queue has entries.
      if(DownloadManager.getInstance().isQueueEmpty()) {
         return;
      }

      Settings2 config = AdConfigHelper.getShellConfig(context);
      String host = AdConfigHelper.getHost(context, ConfigKeys.sdk);
      // With a null listener, aborts here are only logged for null settings or an empty host and
      // are silent otherwise.
      if(this.shouldAbort(context, config, host, null)) {
         return;
      }

      Iterator<AdConfig> i = config.getItemsById().values().iterator();
      // The last item of type 3 is the app wall placement.
      AdConfig appWall = null;

      while(i.hasNext()) {
         AdConfig item = i.next();
         if(item.getType() == 3) {
            appWall = item;
         }
      }

      if(appWall != null) {
         ErrorLogger.debug("preload appwall" + appWall.getIdStr());
         String pid = appWall.getIdStr();
         AdRequestParams params = new AdRequestParams();
         params.setPlacementId(pid);
         ErrorLogger.debug(String.format("preload placement : %s", new Object[]{params.toString()}));
         AdInfo2 campaign = this.popCampaign(context, pid);
         // A cached campaign counts as fresh while now is at or before getExpireAt: with expireAt
         // 1000 and now 1000 the difference is 0, so it is reused here, whereas loadPlacement's
         // strict comparison would fetch again.
         if(campaign != null && System.currentTimeMillis() - campaign.getExpireAt() <= 0L) {
            ErrorLogger.debug("preload use cache campaign :" + campaign.toString());
         } else {
            // On a miss or expired entry the raw response is stored with saveCampaigns and a
            // campaign is then taken back out with popCampaign; if fetchCampaign returns null, an
            // expired cached campaign stays in campaign and its resource is still preloaded.
            ByteArrayOutputStream response = this.fetchCampaign(context, params, host);
            if(response != null) {
               this.saveCampaigns(context, pid, response);
               campaign = this.popCampaign(context, pid);
            }
         }

         if(campaign == null) {
            ErrorLogger.debug("preload loadCampaign error");
            return;
         }

         if(campaign.getResources() == null || campaign.getResources().isEmpty()) {
            ErrorLogger.debug("empty resources stop preload");
            return;
         }

         // Only the first resource URL is preloaded; any others in the list are left alone.
         this.downloadResource(context, pid, campaign.getResources().get(0));
      }
   }

   /**
    * Cache hits and aborts call the listener on the caller's thread before returning, while
    * network results arrive from the task that LoadExecutor runs. A campaign fetched over the
    * network is delivered straight to the listener and is not stored with saveCampaigns.
    */
   public void loadPlacement(final Context context, final AdRequestParams adReqParams, final CacheListener listener) {
      ErrorLogger.debug(String.format("load placement : %s", new Object[]{adReqParams.toString()}));
      final Settings2 config = AdConfigHelper.getShellConfig(context);
      String host = AdConfigHelper.getHost(context, ConfigKeys.sdk);
      if(this.shouldAbort(context, config, host, listener)) {
         return;
      }

      AdInfo2 campaign = this.popCampaign(context, adReqParams.getPlacementId());
      // Reuse requires now to be strictly before getExpireAt; an expired popped campaign is
      // dropped and a new one is requested.
      if(campaign != null && System.currentTimeMillis() < campaign.getExpireAt()) {
         ErrorLogger.debug("use cache campaign :" + campaign.getCampaignId());
         if(listener != null) {
            listener.onCampaign(campaign);
         }

         return;
      }

      // This request is marked v=7 and its body is gzipped before encryption, unlike
      // fetchCampaign's v=6 request with an uncompressed body.
      final String clUrl = host + "/cl?v=7&plat=1&mv=127&sdkv=4.6.5";
      final DeviceParams deviceParams = DeviceParams.getInstance(context);
      final HashMap map = new HashMap();
      final String id = adReqParams.getPlacementId();
      map.put("pid", id);
      map.put("width", Integer.toString(adReqParams.getWidth()));
      map.put("height", Integer.toString(adReqParams.getHeight()));
      map.put("device_id", deviceParams.getParam("gaid"));
      map.put("con_type", DeviceParams.getConnType(context));
      map.put("maker", deviceParams.getParam("device_manufacturer"));
      map.put("model", deviceParams.getParam("model"));
      map.put("brand", deviceParams.getParam("brand"));
      map.put("osv", deviceParams.getParam("os_version"));
      final JSONObject requestJson = new JSONObject(map);

      try {
         AdConfig adConfig = AdConfigHelper.getPById(id);
         if(adConfig != null && adConfig.getExtraSlot() != 0) {
            requestJson.put("cids", this.collectCids(context, adConfig));
         }
      } catch (JSONException e) {
         ErrorLogger.debug("cids error");
      }

      // The user agent is read here, before scheduling, so the task works only with values
      // captured as final locals.
      final String userAgent = deviceParams.getParam("ua");
      Runnable loadTask = new Runnable() {
         @Override
         public void run() {
            HttpURLConnection connection = null;

            try {
               // The JSON is turned into UTF-8 bytes, gzipped, then encrypted; a null result is
               // reported as "build req data error" and nothing is sent.
               byte[] body = AesCipher.encryptBytes(gzipCompress(requestJson.toString().getBytes(Constants.UTF_8)));
               ErrorLogger.debug(requestJson.toString());
               if(body == null) {
                  if(listener != null) {
                     listener.onError("build req data error");
                  }

                  return;
               }

               connection = (HttpURLConnection)(new URL(clUrl)).openConnection();
               connection.setDoInput(true);
               connection.setDoOutput(true);
               connection.setUseCaches(false);
               connection.setRequestProperty("Connection", "close");
               connection.setRequestProperty("Content-Type", "application/octet-stream");
               connection.setRequestProperty("User-Agent", userAgent);
               connection.addRequestProperty("Connection", "Keep-Alive");
               connection.setConnectTimeout(30000);
               connection.setReadTimeout(60000);
               connection.connect();
               OutputStream os = connection.getOutputStream();
               os.write(body);
               os.flush();
               os.close();
               // A non-200 status, a body without a campaign and any thrown error all reach the
               // listener as "empty campaign"; only an empty body and an encryption failure get
               // their own messages.
               if(connection.getResponseCode() == 200) {
                  InputStream in = connection.getInputStream();
                  ByteArrayOutputStream response = new ByteArrayOutputStream(1024);
                  IOUtil.copy(in, response);
                  in.close();
                  connection.disconnect();
                  String content = response.toString("UTF-8");
                  if(TextUtils.isEmpty(content)) {
                     if(listener != null) {
                        listener.onError("empty body");
                     }

                     return;
                  }

                  // Only the first campaign popped from the parsed result is delivered; the rest
                  // of the parsed list is not cached.
                  PlacementConfig result = parseCampaigns(content);
                  if(result != null && result.getCampaigns().size() > 0) {
                     AdInfo2 loaded = result.getCampaigns().pop();
                     if(loaded != null) {
                        ErrorLogger.debug("campaign:" + loaded.getCampaignId());
                        if(listener != null) {
                           listener.onCampaign(loaded);
                        }

                        return;
                     }
                  }

                  if(listener != null) {
                     listener.onError("empty campaign");
                  }
               } else {
                  String status = connection.getResponseCode() + " " + connection.getResponseMessage();
                  ErrorLogger.debug("cl : " + status);
                  if(listener != null) {
                     listener.onError("empty campaign");
                  }
               }
            } catch (Throwable e) {
               ErrorLogger.error("cl error:", e);
               if(listener != null) {
                  listener.onError("empty campaign");
               }
            } finally {
               if(connection != null) {
                  try {
                     connection.getInputStream().close();
                  } catch (IOException e) {
                     ErrorLogger.error(" interactive loadAd: ", e);
                  }
               }

               IOUtil.close(connection);
            }
         }
      };

      try {
         // If LoadExecutor throws while accepting the task, no request is sent and the listener
         // gets "load execute error".
         LoadExecutor.execute(loadTask);
      } catch (Throwable e) {
         ErrorLogger.error("load execute error :", e);
         if(listener != null) {
            listener.onError("load execute error");
         }
      }
   }
}
