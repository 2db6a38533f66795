/*
 * Fetches a file over HTTP into a directory and runs at most one fetch per URL at a time,
 * reporting the one result to every callback waiting on that URL. enqueue records each callback in
 * the shared pendingCallbacks map. Only the first caller for a URL checks free space and
 * downloads. A 200 response saves the Content-Type value to a "<name>-header" JSON file, streams
 * the body into "<name>cache", then renames that file to the target name. dispatchSuccess or
 * dispatchError removes the URL's queue under the map lock and notifies every callback in it, so a
 * later request for the URL starts over.
 */
package com.pelderix.ads;

import com.aiming.mdt.sdk.util.IOUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONException;
import org.json.JSONObject;

public final class DownloadCache {
    /**
     * Tag passed to ErrorLogger.debugTagged for the disk-space and HTTP status messages.
     */
    private static final String LOG_TAG = "cf";

    /**
     * A URL key exists only from the first enqueue for it until a dispatch removes it. The map is
     * a plain HashMap, so every read and write here runs inside synchronized on it; the field is
     * never reassigned, so that lock object stays the same.
     */
    private volatile Map<URL, ConcurrentLinkedQueue<DownloadCallback>> pendingCallbacks = new HashMap<>();

    /**
     * Eager singleton with a private constructor, so all callers share one map; that shared map is
     * what lets requests for the same URL join one download.
     */
    private static final DownloadCache INSTANCE = new DownloadCache();

    private DownloadCache() {
    }

    public static DownloadCache getInstance() {
        return INSTANCE;
    }

    /**
     * A malformed string throws before enqueue runs, so no callback is registered for it.
     */
    public void requestFile(String url, File destDir, String fileName, DownloadCallback callback) throws MalformedURLException {
        enqueue(new URL(url), destDir, fileName, callback);

    }

    /**
     * Only the first request for a URL downloads, on the caller's thread, so this call blocks
     * until it ends; later requests for the same URL only add their callback and are told when
     * that download finishes. The look-up and the add or put are one step under the map's lock,
     * as is a dispatch's removal, so a callback joins a download that has yet to dispatch or
     * starts a new one.
     */
    public void enqueue(URL url, File localFileDir, String fileName, DownloadCallback callback) {
        ConcurrentLinkedQueue<DownloadCallback> callbackList;
        synchronized (pendingCallbacks) {
            // The value from before the put decides the role: null means this caller is first and
            // owns the download below.
            callbackList = pendingCallbacks.get(url);
            if (callbackList == null) {
                pendingCallbacks.put(url, new ConcurrentLinkedQueue<DownloadCallback>());
            }
            pendingCallbacks.get(url).add(callback);
        }
        if (callbackList != null) {
            ErrorLogger.debug("already exist : " + url.toString()
                    + " callback size : " + callbackList.size());
        } else {
            // Only the owning caller reaches this check; joiners return at once after logging.
            boolean isCacheDiskAvailable = preallocateCacheFile(localFileDir,
                    fileName);
            if (!isCacheDiskAvailable) {
                dispatchError(url, "no more free space to cache file");
            } else {
                download(url, localFileDir, fileName);
            }
        }
    }

    private void download(final URL url, final File localFileDir,
                          final String fileName) {
        File partialFile = null;
        File localFile = null;
        HttpURLConnection conn = null;
        // Starting at 0 means that if connecting or getResponseCode throws, the finally block does
        // not touch the body stream.
        int statusCode = 0;
        try {
            conn = openConnection(url);
            statusCode = conn.getResponseCode();
            if (statusCode == HttpURLConnection.HTTP_OK) {

                ErrorLogger.debug("download header : "
                        + conn.getHeaderFields().toString());

                // Headers are written before the body; a JSONException here goes to the catch,
                // which deletes both files and reports an error to every waiting callback.
                saveHeaders(localFileDir, fileName,
                        conn.getHeaderFields());
                localFile = new File(localFileDir, fileName);
                partialFile = new File(localFileDir,
                        String.format("%scache", fileName));

                // getContentLength returns -1 when the server sends no usable length, and then no
                // existing partial file is reused.
                int contentLength = conn.getContentLength();
                boolean fullCacheExist = false;
                if (contentLength != -1) {
                    // For example, with a Content-Length of 1048576 and a "<name>cache" file of
                    // exactly 1048576 bytes on disk, that file is renamed to the target instead of
                    // fetched again.
                    fullCacheExist = partialFile.length() == contentLength;
                }

                if (!fullCacheExist) {
                    if (partialFile.exists()) {
                        partialFile.delete();
                    }

                    partialFile = new File(localFileDir,
                            String.format("%scache", fileName));
                    InputStream input = conn.getInputStream();
                    writeToCache(url, partialFile, localFile, input,
                            contentLength);
                } else {
                    partialFile.renameTo(localFile);
                    dispatchSuccess(url, localFile);
                }
            } else {
                // The message carries the status code and every response header, and it goes to
                // all waiting callbacks.
                String errMsg = String.format(Locale.getDefault(),
                        "Http response error code:%d info:%s",
                        statusCode, conn.getHeaderFields().toString());
                ErrorLogger.debugTagged(LOG_TAG, errMsg);
                dispatchError(url, errMsg);
            }
        } catch (Exception e) {
            // Any exception ends here, whether from opening the connection, saving headers or
            // streaming. Deleting both names leaves no partial result behind before the error goes
            // out.
            ErrorLogger.error("download file exception ", e);
            deleteFiles(localFile, partialFile);
            dispatchError(url, e.getMessage());
        } finally {
            if (conn != null) {
                // The body stream is only closed for a 200 response, because only that branch
                // reads it.
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    try {
                        IOUtil.close(conn.getInputStream());
                    } catch (IOException e) {
                        ErrorLogger.error(
                                "download close inputStream error : ",
                                e);
                    }
                }
            }

            // Each dispatch has removed the URL's callbacks, so the next request for the URL
            // starts a fresh download.
            IOUtil.close(conn);

        }
    }

    private HttpURLConnection openConnection(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // 30 s to connect; the 600 s read timeout caps each wait for data, not the whole transfer.
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(600000);
        connection.setUseCaches(true);
        connection.connect();

        return connection;
    }

    /**
     * The rename happens before the length check, so the check reads the final file. For example,
     * 1500 bytes written against a Content-Length of 2048 deletes the target and reports an error.
     */
    private void writeToCache(URL url, File cacheFile, File localFile,
                              InputStream input, int contentLength) {

        IOUtil.writeToFile(input, cacheFile);
        IOUtil.close(input);

        cacheFile.renameTo(localFile);

        // With an unknown length, any written file counts as success; a short one is not kept.
        if (contentLength == -1 || (localFile.length() == contentLength)) {
            dispatchSuccess(url, localFile);
        } else {
            localFile.delete();
            dispatchError(url, "download file write error");
        }
    }

    /**
     * The removal returns null once the URL has already been dispatched, so a second dispatch for
     * the same download notifies no one.
     */
    private void dispatchError(URL url, String err) {
        ConcurrentLinkedQueue<DownloadCallback> callbackList;
        synchronized (pendingCallbacks) {
            callbackList = pendingCallbacks.remove(url);
        }

        if (callbackList != null && !callbackList.isEmpty()) {
            // The queue left the map under its lock, so no callback joins it while this runs.
            Iterator<DownloadCallback> iterator = callbackList.iterator();
            while (iterator.hasNext()) {
                DownloadCallback cb = iterator.next();
                if (cb != null)
                    cb.onError(err);
            }
        }
    }

    /**
     * Every waiting callback receives the same File object, on the thread that ran the download.
     */
    private void dispatchSuccess(URL url, File file) {
        ConcurrentLinkedQueue<DownloadCallback> callbackList;
        synchronized (pendingCallbacks) {
            callbackList = pendingCallbacks.remove(url);
        }
        if (callbackList == null || callbackList.isEmpty()) {
            return;
        }

        Iterator<DownloadCallback> iterator = callbackList.iterator();
        while (iterator.hasNext()) {
            DownloadCallback cb = iterator.next();
            if (cb != null)
                cb.onComplete(file);
        }
    }

    /**
     * Each stored value is the header's first value cut at its first ';' and trimmed, so
     * "text/html; charset=utf-8" is stored as {"Content-Type":"text/html"}.
     */
    private void saveHeaders(File folder, String fileName,
                             Map<String, List<String>> headers) throws JSONException {
        if (headers == null || headers.isEmpty()) {
            return;
        }
        String headerFile = fileName.concat("-header");
        File outFile = new File(folder, headerFile);
        // A non-empty header file from an earlier download is removed before the new one is
        // written.
        if (outFile.length() > 0) {
            outFile.delete();
            outFile = new File(folder, headerFile);
        }

        JSONObject storeHeaders = new JSONObject();

        for (String key : CHECKED_HEADERS) {
            if (headers.containsKey(key)) {
                storeHeaders.put(key, headers.get(key).get(0).split(";")[0].trim());
            }
        }

        IOUtil.writeToFile(storeHeaders.toString().getBytes(Charset.forName("utf-8")), outFile);
    }

    /**
     * The directory needs more than 512000 usable bytes. It must also accept a 512000-byte
     * "<name>cache" file, created with RandomAccessFile.setLength. If either check fails, or any
     * exception is thrown, the result is false.
     */
    private boolean preallocateCacheFile(File directory, String baseName) {
        boolean cacheSpaceOK = true;
        File cacheFile = null;
        try {
            if (directory.getUsableSpace() > 512000) {
                ErrorLogger.debugTagged(LOG_TAG,
                        "check " + directory + " space");

                cacheFile = new File(directory, String.format("%scache",
                        baseName));
                RandomAccessFile randomAccessFile = new RandomAccessFile(
                        cacheFile, "rw");
                randomAccessFile.setLength(512000);
                randomAccessFile.close();

                ErrorLogger.debugTagged(LOG_TAG, "cache file size:"
                        + 512000);
            } else {
                cacheSpaceOK = false;
            }
        } catch (Exception ex) {
            cacheSpaceOK = false;
            if (cacheFile != null && cacheFile.exists()) {
                cacheFile.delete();
                cacheFile = null;
            }
        } finally {
            // the reserved file only proves the space is available; it is removed again
            if (cacheFile != null && cacheFile.exists()) {
                cacheFile.delete();
                cacheFile = null;
            }
        }

        return cacheSpaceOK;
    }

    /**
     * Both arguments may be null, because download can fail before it builds the File objects, for
     * example when openConnection throws.
     */
    private void deleteFiles(File localFile, File partialFile) {
        if (localFile != null && localFile.exists()) {
            localFile.delete();
        }

        if (partialFile != null && (partialFile.exists())) {
            partialFile.delete();
        }
    }

    /**
     * Only the headers listed here are copied into the "-header" file.
     */
    private static final String[] CHECKED_HEADERS = {"Content-Type"};

    /**
     * Callbacks run on the thread performing the download, which for a joining request is another
     * caller's thread.
     */
    public interface DownloadCallback {
        void onComplete(File file);

        void onError(String err);
    }
}
