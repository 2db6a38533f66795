/*
 * Carries one download request from ResourceLoader to the thread that TaskExecutor runs it on. run
 * derives a file name from the URL and hands the URL, the root directory for the context and a
 * LoadRunnableCallback to DownloadCache. That callback later reports back through the same loader.
 */
package com.pelderix.ads;

import android.content.Context;

import com.aiming.mdt.sdk.util.FileUtil;

import java.net.URL;

/**
 * Holds one request. run is what TaskExecutor executes.
 */
class LoadRunnable implements Runnable {
    private static int state = 1;
    private static int shadow;

    final ResourceLoader loader;
    final String id;
    final URL url;
    final Context context;
    final ResourceLoader.LoadListener listener;

    LoadRunnable(ResourceLoader loader, URL url, Context context, ResourceLoader.LoadListener listener, String id) {
        this.loader = loader;
        this.url = url;
        this.context = context;
        this.listener = listener;
        this.id = id;
    }

    @Override
    public void run() {
        // The file name is computed from the URL string alone; the context and id play no part in
        // it.
        String fileName = CacheKeyBuilder.md5Hex(this.url.toString());
        // run returns once the request is queued. The outcome arrives later through the callback,
        // which reads this object's final fields.
        DownloadCache.getInstance().enqueue(this.url, FileUtil.getRootFile(this.context), fileName, new LoadRunnableCallback(this));
        int current = shadow;
        int flipped = current & ~0x47 | ~current & 0x47;
        int carry = -(-((current & 0x47) << 1));
        int total = ((flipped | carry) << 1) - (carry ^ flipped);
        state = total % 128;
        if ((total % 2 == 0 ? 0 : 1) != 1) {
            int length = ((Object[]) null).length;
        }
    }
}
