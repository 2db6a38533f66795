/*
 * Adapts AdColony interstitials to the AdAdapter contract and reports events back to
 * VideoAdManager. load registers this object as the reward listener and requests an ad for the
 * zone; the request listener forwards fill, no-fill, click and close to the callback. On open it
 * reports an impression, using a product id read from AdColony's cached data, and shows a Danmaku
 * overlay when enabled. show plays the held interstitial only when isValid finds one that has not
 * expired. onReward sets the rewarded flag and onClosed clears it, so a reward counts only if it
 * arrives before the close.
 */
package com.pelderix.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyZone;
import com.admuing.danmaku.Danmaku;
import com.aiming.mdt.sdk.AdtAds;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AdColonyAds extends AdAdapter implements AdColonyRewardListener {
    private String zoneId;
    AdConfig config;
    VideoAdManager callback;
    boolean danmakuEnabled;

    AdColonyInterstitial interstitial = null;
    /**
     * Set by onReward on a successful reward and read, then cleared, by onClosed.
     */
    boolean rewarded = false;

    public AdColonyAds(AdConfig config, String zoneId, boolean danmakuEnabled, VideoAdManager callback) {
        this.callback = callback;
        this.danmakuEnabled = danmakuEnabled;
        this.config = config;
        this.zoneId = zoneId;
    }

    @Override
    public String getAdType() {
        // The same type code "6" is passed to Danmaku.show when the ad opens.
        return "6";
    }

    // Extracts the product id from AdColony's cached data file, or "" if absent
    private static String readProductId(Context context)
    {
        try
        {
            // If this file is absent under the app's internal files directory, the method returns
            // "".
            File file = new File(context.getFilesDir().getAbsolutePath() + "/adc3/data/422de421e0f4e019426b9abfd780746bc40740eb");
            if ( file.exists() )
            {
                StringBuilder sb = new StringBuilder();
                InputStream stream = new FileInputStream(file);
                BufferedReader reader = new BufferedReader( new InputStreamReader( stream ) );
                String line = reader.readLine();

                // Lines are joined without separators, so the searches below run over one
                // continuous string.
                while ( line != null )
                {
                    sb.append(line);
                    line = reader.readLine();
                }

                reader.close();
                stream.close();

                String acdData = sb.toString();
                if (acdData.contains("product_id")) {
                    int index = 0;
                    // Three encodings are tried in order: JSON, URL-encoded and plain query. The
                    // offsets 13, 13 and 11 are the lengths of the matched prefixes. For example,
                    // the text `"product_id":"abc",` gives a tail starting at abc, which is cut at
                    // the next quote to return "abc".
                    if ((index = acdData.indexOf("product_id\":\"")) != -1) {
                        String tail = acdData.substring(index + 13, acdData.length());
                        // If no closing delimiter follows, indexOf returns -1 and substring
                        // throws, so the catch block yields "".
                        return tail.substring(0, tail.indexOf("\""));
                    } else if ((index = acdData.indexOf("product_id%3D")) != -1) {
                        String tail = acdData.substring(index + 13, acdData.length());
                        return tail.substring(0, tail.indexOf("%"));
                    } else if ((index = acdData.indexOf("product_id=")) != -1) {
                        String tail = acdData.substring(index + 11, acdData.length());
                        return tail.substring(0, tail.indexOf("&"));
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Any read or parse failure falls through to the empty result.
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void load(final Activity activity) {
        if (activity == null)
        {
            Log.d("adt_ads","empty activity");
            return;
        }

        // Clearing the previous interstitial makes isValid return false until this request is
        // filled.
        interstitial = null;

        AdColonyInterstitialListener adColonyInterstitialListener = new AdColonyInterstitialListener() {
            @Override
            public void onRequestFilled(AdColonyInterstitial ad) {
                // Ad passed back in request filled callback, ad can now be shown
                ErrorLogger.debug("AdColony-onRequestFilled");
                // Storing the ad here makes isValid true, so show can play it.
                interstitial = ad;
                final AdColonyAds self = AdColonyAds.this;
                if (self.callback != null) {
                    self.callback.playUnit(activity, self, ad.getZoneID());
                }
            }

            @Override
            public void onRequestNotFilled(AdColonyZone zone) {
                // Ad request was not filled
                ErrorLogger.debug("AdColony-onRequestNotFilled");
                final AdColonyAds self = AdColonyAds.this;
                if (self.callback != null) {
                    // A no-fill is reported with code "2001" and the zone id.
                    self.callback.notifyFail(activity, self, "2001", zone.getZoneID());
                }
            }

            @Override
            public void onOpened(AdColonyInterstitial ad) {
                ErrorLogger.debug("AdColony-onOpened");
                // The id is read again each time an ad opens, so data cached after load is picked
                // up.
                String pid = readProductId(activity);
                // The impression carries an empty JSON payload, the product id (possibly "") and
                // the config id.
                ConversionTracker.reportData(activity, new JSONObject(), "/at/impr", pid, Integer.toString(5), config.getIdStr());

                if (danmakuEnabled) {
                    Danmaku.show(activity, config.getIdStr(), "6", pid);
                }
            }

            @Override
            public void onClicked(AdColonyInterstitial ad) {
                ErrorLogger.debug("AdColony-onClicked");
                final AdColonyAds self = AdColonyAds.this;
                if (self.callback != null) {
                    self.callback.notifyClick(activity, self, ad.getZoneID());
                }
            }

            @Override
            public void onClosed(AdColonyInterstitial ad) {
                ErrorLogger.debug("AdColony-onClosed");
                // 回调
                final AdColonyAds self = AdColonyAds.this;
                if (self.callback != null) {
                    self.callback.notifyFinish(activity, ad.getZoneID(), rewarded);
                }

                // Here Danmaku.hide is posted to the UI thread, while destroy calls it directly on
                // the calling thread.
                AdtAds.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (danmakuEnabled) {
                            Danmaku.hide();
                        }
                    }
                });

                // This reset runs after notifyFinish has read the flag, so the closing ad still
                // reports its reward and the next ad starts unrewarded.
                rewarded = false;
            }
        };

        // The listener is registered before the request so that a reward for this ad reaches
        // onReward.
        AdColony.setRewardListener(this);
        AdColony.requestInterstitial(zoneId, adColonyInterstitialListener);
    }

    @Override
    public void show(final Activity activity) {
        if (activity == null)
        {
            Log.d("adt_ads","empty activity");
            return;
        }
        // isValid ignores its argument. Readiness depends only on holding an interstitial that
        // has not expired.
        if (this.isValid(this.config.getIdStr()) == false) {
            ErrorLogger.debug("AdColony show but not ready");
            return;
        }
        // The interstitial is not cleared after showing; the next load resets it.
        interstitial.show();
    }

    @Override
    public void destroy(Context context){
        // The reference is kept after destroy, so isValid keeps reading it until the next load
        // replaces it.
        if (interstitial != null) {
            interstitial.destroy();
        }

        if(danmakuEnabled == true) {
            Danmaku.hide();
        }
    }

    @Override
    public boolean isValid(String pId) {
        boolean isReady;
        // Null until onRequestFilled runs, and reset to null at the start of each load.
        if ((interstitial != null) && !interstitial.isExpired()) {
            isReady = true;
        } else {
            isReady = false;
        }
        return isReady;
    }

    public void onReward(AdColonyReward reward) {
        // An unsuccessful reward leaves the flag unchanged rather than clearing it.
        if (reward.success()) {
            rewarded = true;
        }
    }
}
