/*
 * Storage and display helpers: the cache folders are cleared and measured by walking them
 * recursively, and the status bar height is read from the platform's dimension resource.
 */
package com.braranor.games.util;

import android.content.Context;
import android.text.format.Formatter;

import java.io.File;

public class SystemUtils {

    /** Deletes everything in the app's cache folders (internal and external). */
    public static void clearCache(Context context) {
        delete(context.getCacheDir());
        delete(context.getExternalCacheDir());
    }

    /** The size of the cache folders, as text such as "1.2 MB". */
    public static String getCacheSize(Context context) {
        // Directories add only the sizes of their children, e.g. a folder with files of 1000 and
        // 500 bytes counts 1500.
        long size = size(context.getCacheDir()) + size(context.getExternalCacheDir());
        return Formatter.formatFileSize(context, size);
    }

    /** The status bar height in pixels, 0 when the system has none. */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    private static void delete(File dir) {
        // getExternalCacheDir can return null when external storage is unavailable, and listFiles
        // returns null for a missing path, so either ends the walk.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            // Children go first because File.delete removes a directory only when it is empty; the
            // top cache folders themselves are kept.
            if (file.isDirectory()) delete(file);
            file.delete();
        }
    }

    private static long size(File file) {
        if (file == null) return 0;
        File[] files = file.listFiles();
        // A null listing marks a plain file, whose length is taken.
        if (files == null) return file.length();
        long size = 0;
        for (File child : files) size += size(child);
        return size;
    }
}
