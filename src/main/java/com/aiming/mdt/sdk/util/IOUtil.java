/*
 * Stream and file helpers: copy is the shared loop under readInputStream and writeToFile, the
 * close overloads swallow errors so cleanup never throws, cacheFile writes through a temporary
 * file, and isNetworkUnavailable asks ConnectivityManager. The reading helpers return null on
 * failure rather than throwing.
 */
package com.aiming.mdt.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pelderix.ads.ErrorLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

public class IOUtil {

    public static void copy(InputStream in, OutputStream out) throws IOException {
        // Copies in 8 KB chunks until read returns -1; neither stream is closed here.
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }

    /** Closes quietly; null is ignored. */
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // Logged and swallowed, so a finally block that calls this does not hide the
                // exception already in flight.
                ErrorLogger.error("close error", e);
            }
        }
    }

    public static void close(HttpURLConnection connection) {
        if (connection != null) {
            // disconnect releases the connection; null is ignored.
            connection.disconnect();
        }
    }

    public static boolean isNetworkUnavailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network, or one that is not yet connected, both count as unavailable.
        return info == null || !info.isConnected();
    }

    /** Reads the stream to its end and closes it. */
    public static byte[] readInputStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            copy(in, out);
        } finally {
            // The input is closed even when copying fails.
            close(in);
        }
        return out.toByteArray();
    }

    /** Writes the stream to file; false when that failed. The stream is left open. */
    public static boolean writeToFile(InputStream in, File file) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            copy(in, out);
            return true;
        } catch (IOException e) {
            ErrorLogger.error("write file error", e);
            return false;
        } finally {
            // The file stream is closed on both paths; a failed write can leave a partial file
            // behind.
            close(out);
        }
    }

    public static boolean writeToFile(byte[] data, File file) {
        return writeToFile(new ByteArrayInputStream(data), file);
    }

    /** Writes data beside file and renames it into place, so readers never see a partial file. */
    public static void cacheFile(File file, byte[] data) {
        // The temporary name is the target path plus .tmp, in the same folder.
        File tmp = new File(file.getPath() + ".tmp");
        if (writeToFile(data, tmp)) {
            // The rename result is not checked; when writing fails, the old file is left as it
            // was.
            tmp.renameTo(file);
        }
    }

    /** The file's content, or null when it can't be read. */
    public static byte[] toBytes(File file) {
        try {
            // A missing file throws FileNotFoundException, which is an IOException, so it also
            // gives null.
            return readInputStream(new FileInputStream(file));
        } catch (IOException e) {
            ErrorLogger.error("read file error", e);
            return null;
        }
    }

    public static String toString(File file, String charset) {
        byte[] data = toBytes(file);
        try {
            // An unknown charset name throws UnsupportedEncodingException, which also gives null.
            return data == null ? null : new String(data, charset);
        } catch (IOException e) {
            return null;
        }
    }
}
