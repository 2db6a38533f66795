/*
 * Download callback that, once the resource file arrives, scans it for css links and adds what
 * loadCachedUrls returns to a set shared with its creator.
 */
package com.pelderix.ads;

import android.content.Context;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Set;

final class CssPreloaderCallback implements DownloadCache.DownloadCallback {
    /**
     * The creator's own set, filled in place by onComplete.
     */
    final Set urls;
    final Context context;
    final String resourceUrl;

    CssPreloaderCallback(Set urls, Context context, String resourceUrl) {
        this.urls = urls;
        this.context = context;
        this.resourceUrl = resourceUrl;
    }

    @Override
    public void onComplete(File file) {
        try {
            urls.addAll(CssPreloader.loadCachedUrls(context, new URL(resourceUrl), file));
        } catch (MalformedURLException e) {
            ErrorLogger.debug(resourceUrl + " error");
        }
    }

    @Override
    public void onError(String s) {
    }
}
