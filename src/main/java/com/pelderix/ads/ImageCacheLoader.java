/*
 * Returns the bytes behind a URL, from a file cache when one exists and from the network
 * otherwise. loadBitmap first looks for a file in FileUtil's root directory named by
 * CacheKeyBuilder.md5Hex(url), and on a hit it calls onLoaded at once on the caller's thread. On a
 * miss, executeDownload queues a task on LoadExecutor that fetches the URL, writes the body to the
 * cache file, and then reports through the callback from that worker thread. The shared instance
 * holds no fields, so all caching state lives on the file system.
 */
package com.pelderix.ads;

import android.content.Context;

import com.aiming.mdt.sdk.shell.LoadExecutor;
import com.aiming.mdt.sdk.util.FileUtil;
import com.aiming.mdt.sdk.util.IOUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageCacheLoader {

    private static final ImageCacheLoader instance = new ImageCacheLoader();

    public static ImageCacheLoader getInstance() {
        return instance;
    }

    /**
     * The callback may be null. Errors thrown while queuing the download are logged and reported
     * through onError here, while network errors arrive later and asynchronously.
     */
    public void loadBitmap(Context ctx, String url, LoadCallback callback) {
        byte[] data = readCachedFile(ctx, url);
        if (data != null) {
            if (callback != null) {
                callback.onLoaded(data);
            }
        } else {
            try {
                executeDownload(ctx, url, callback);
            } catch (Throwable e) {
                if (callback != null) {
                    callback.onError(e.getMessage());
                }
                ErrorLogger.error("load Bitmap error", e);
            }
        }
    }

    private byte[] readCachedFile(Context ctx, String url) {
        // The file name comes from CacheKeyBuilder.md5Hex(url). writeCache must build the same
        // name, or cached data is never found.
        File file = new File(FileUtil.getRootFile(ctx), CacheKeyBuilder.md5Hex(url));
        if (file.exists()) {
            return IOUtil.toBytes(file);
        }

        return null;
    }

    private void executeDownload(final Context ctx, final String url, final LoadCallback callback) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                byte[] data;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setDoInput(true);
                    conn.setUseCaches(true);
                    conn.setConnectTimeout(30000);
                    conn.setReadTimeout(60000);
                    conn.connect();

                    int res = conn.getResponseCode();
                    // Only status 200 counts as success; any other code goes to onError together
                    // with the response message.
                    if (res == 200) {
                        InputStream is = conn.getInputStream();
                        ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
                        IOUtil.copy(is, baos);
                        is.close();
                        conn.disconnect();

                        data = baos.toByteArray();
                        // The cache is written before onLoaded so the next call for the same URL
                        // is served from disk. An exception from writeCache or onLoaded falls into
                        // the catch below and triggers onError.
                        writeCache(ctx, data, url);

                        if (callback != null) {
                            callback.onLoaded(data);
                        }
                    } else {
                        if (callback != null) {
                            callback.onError(String.format("response error %s", conn.getResponseCode() + " " + conn.getResponseMessage()));
                        }
                    }
                } catch (Exception e) {
                    ErrorLogger.debug("cl " + e.toString());
                    if (callback != null) {
                        callback.onError(String.format("response error %s", e.toString()));
                    }
                } finally {
                    IOUtil.close(conn);
                }
            }
        };

        try {
            // If the executor rejects the task, it never runs, so the failure is reported here as
            // "execute error".
            LoadExecutor.execute(run);
        } catch (Exception e) {
            ErrorLogger.debug("load execute error " + e.toString());
            if (callback != null) {
                callback.onError("execute error");
            }
        }
    }

    private void writeCache(Context ctx, byte[] data, String url) {
        File file = new File(FileUtil.getRootFile(ctx), CacheKeyBuilder.md5Hex(url));
        IOUtil.cacheFile(file, data);
    }

    public interface LoadCallback {
        void onLoaded(byte[] data);

        void onError(String msg);
    }
}
