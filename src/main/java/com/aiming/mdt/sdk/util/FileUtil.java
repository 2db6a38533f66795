/*
 * Maps urls to files in the SDK's cache folder; getCachePath is the lookup that
 * InteractiveActivity uses to serve cached resources.
 */
package com.aiming.mdt.sdk.util;

import android.content.Context;

import com.pelderix.ads.CacheKeyBuilder;

import java.io.File;

/** The SDK's file cache: one folder under the app's cache dir, files named by the md5 of their url. */
public class FileUtil {

    public static File getRootFile(Context context) {
        File root = new File(context.getCacheDir(), "adt");
        // Created if missing on every call; the result of mkdirs is ignored.
        root.mkdirs();
        return root;
    }

    /** The path of the cached file for url, or "" when it is not cached. */
    public static String getCachePath(Context context, String url) {
        File file = new File(getRootFile(context), CacheKeyBuilder.md5Hex(url));
        // Empty rather than null, so callers test it with TextUtils.isEmpty.
        return file.exists() ? file.getPath() : "";
    }
}
