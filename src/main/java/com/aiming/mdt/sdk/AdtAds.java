/*
 * Starts the SDK: init records the app key, asks NetworkExecutor for the shell config on a
 * background thread, lets AdConfigHelper parse and hold it, then runs prepare, and only after that
 * answers the Callback on the main thread. Parsing already stores the config, so isInitialized
 * turns true before prepare finishes and before the callback runs. runOnUiThread is the hop to the
 * main thread that answer uses.
 */
package com.aiming.mdt.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.aiming.mdt.sdk.common.network.NetCallback;
import com.aiming.mdt.sdk.common.network.NetworkExecutor;
import com.aiming.mdt.sdk.common.network.NetworkInfo;
import com.aiming.mdt.sdk.shell.AdConfigHelper;
import com.pelderix.ads.AdWebViewManager;
import com.pelderix.ads.ErrorLogger;
import com.pelderix.ads.InterActiveAdService;
import com.pelderix.ads.Settings2;
import com.pelderix.ads.VideoAdManager2;
import com.pelderix.ads.VungleInitializer;

import java.util.Collections;

/**
 * Entry point of the SDK. init fetches the shell config with GET {serverUrl}init?k={appKey}; a 200
 * reply is the JSON that AdConfigHelper parses (see there), and the config is then held in memory.
 */
public class AdtAds {
    /** Address of the ad server, ending in '/'. */
    public static String serverUrl = "http://127.0.0.1:18081/";
    /** The 16-byte AES key of the ad protocol (/cl, /lr, /vpc bodies), shared with the ad server. */
    public static String protocolKey = "pelderix-adt-key";

    /**
     * volatile so that a read on another thread sees the key that init stored.
     */
    private static volatile String appKey;

    /** Fetches the shell config on LoadExecutor; the callback answers on the main thread. */
    public static void init(Context context, String appKey, final Callback callback) {
        // Stored before the request is sent, so getAppKey returns the key even when the fetch then
        // fails; a second init overwrites it.
        AdtAds.appKey = appKey;
        // The url is serverUrl plus init, with the app key added by Uri.Builder as the encoded
        // query parameter k.
        NetworkInfo info = NetworkInfo.buildGetInfo(serverUrl + "init", null, Collections.singletonMap("k", appKey));
        NetworkExecutor.getInstance().doNetRequest(context, info, new NetCallback() {
            @Override
            public void onResp(NetworkInfo info) {
                Settings2 config;
                try {
                    // A body that is not the expected JSON throws here and becomes onError; on
                    // success the config is already held by AdConfigHelper.
                    config = AdConfigHelper.parseShellConfig(info.getRespMsg());
                } catch (Exception e) {
                    answer(callback, "init failed: " + e);
                    return;
                }
                // Runs on the executor thread, not the main thread, and must finish before the
                // callback is posted.
                prepare(context, config);
                answer(callback, null);
            }

            @Override
            public void onFail(NetworkInfo info, Exception e) {
                // The message is the failure text that NetworkExecutor wrote into info, such as
                // network unavailable; the exception is not used.
                answer(callback, "init failed: " + info.getRespMsg());
            }
        });
    }

    /**
     * The SDK-wide work that needs the config, done before init answers so that no load meets the preloads
     * halfway: Vungle's init, the shared web view and the own campaigns' preloads.
     */
    private static void prepare(Context context, Settings2 config) {
        VungleInitializer.init2(context, config);
        AdWebViewManager.getInstance().initWebView(context);
        // A failing preload is only logged, so init still reports success.
        try {
            InterActiveAdService.getInstance().preload(context);
            VideoAdManager2.getInstance().preloadVideos(context);
        } catch (Exception e) {
            ErrorLogger.error("preload error", e);
        }
    }

    /**
     * A null error means success; any text goes to onError.
     */
    private static void answer(final Callback callback, final String error) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    callback.onSuccess();
                } else {
                    callback.onError(error);
                }
            }
        });
    }

    public static boolean isInitialized() {
        // getShellConfig does not use its Context, so null is passed.
        return AdConfigHelper.getShellConfig(null) != null;
    }

    /** Runs the task directly on the main thread, otherwise posts it to the main looper. */
    public static void runOnUiThread(Runnable task) {
        // On the main thread the task runs before this returns; from any other thread it runs
        // later, after tasks already posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }

    /** The app key given to init, null before it. */
    public static String getAppKey(Context context) {
        // The context is not used.
        return appKey;
    }
}
