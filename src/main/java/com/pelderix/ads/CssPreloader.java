/*
 * Finds the resources that markup or stylesheet text points to and hands them to a download queue.
 * Each entry point first gets a local copy of a starting url, either by requesting it from
 * DownloadCache when FileUtil reports no cache path or by scanning the cached copy for css links
 * through loadCachedUrls. It then rereads every cached file through readUrls and extractUrls to
 * gather the urls that file references. preloadResource gives the gathered set to DownloadManager,
 * and preloadPlacement gives it to PreloadManager under the placement name. Cached files are named
 * by the md5 hex of their url and kept under FileUtil's root directory.
 */
package com.pelderix.ads;

import android.content.Context;
import android.text.TextUtils;

import com.aiming.mdt.sdk.util.FileUtil;
import com.aiming.mdt.sdk.util.IOUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CssPreloader {

    /**
     * Each pattern captures the reference in group 1: a link tag's href, any src attribute
     * preceded by whitespace, and a css url(...) with optional quotes. For example,
     * url('img/b.png') yields img/b.png.
     */
    private static final Pattern[]   patterns         = {
                                                      Pattern.compile("<link[^>]*href=['\"]([^'\"]+)['\"]"),
                                                      Pattern.compile("\\s+src=['\"]([^'\"]+)['\"]"),
                                                      Pattern.compile("url\\(['\"]?([^'\")]+)['\"]?\\)")
                                                 };
    /**
     * Values inside nopreload="..." are resolved the same way and then excluded from the other
     * patterns' results; only double quotes match here.
     */
    private static final Pattern     nopreloadPattern = Pattern.compile("nopreload=\"([^\"]+)\"");

    // Collects the urls referenced by a cached file and downloads the referenced css files,
    // adding their own references once they arrive.
    static Set<URL> loadCachedUrls(final Context context, URL url, File file) {
        // The set is final so the download callback can add to it; urls from onComplete appear
        // only once that callback runs.
        final Set<URL> resultSet = new HashSet<URL>();

        // A null context or file gives an empty set, never null.
        if (context != null) {
            if (file != null) {
                try {
                    // For an empty file readUrls returns null, so calling iterator() throws; the
                    // catch below logs it and the empty set is returned.
                    Iterator<URL> iterator = readUrls(url, new FileInputStream(file)).iterator();

                    while (iterator.hasNext()) {
                        final URL cssUrl = iterator.next();
                        // getFile keeps the query string, so /p/a.css matches but /p/a.css?v=2
                        // does not.
                        if (cssUrl.getFile().endsWith("css")) {
                            // This uses the same md5 naming as the cache lookups in
                            // preloadResource and preloadPlacement, so the downloaded stylesheet
                            // lands where those lookups look for it.
                            String key = CacheKeyBuilder.md5Hex(cssUrl.toString());
                            ErrorLogger.debug("download css file url:" + cssUrl.toString());

                            DownloadCache.getInstance().enqueue(cssUrl, FileUtil.getRootFile(context), key, new DownloadCache.DownloadCallback() {
                                @Override
                                public void onComplete(File cssFile) {
                                    resultSet.add(cssUrl);
                                    // Recursing into the downloaded stylesheet resolves its own
                                    // references against the stylesheet's url rather than the
                                    // page's.
                                    resultSet.addAll(loadCachedUrls(context, cssUrl, cssFile));
                                }

                                @Override
                                public void onError(String s) {
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    ErrorLogger.error("preLoadCss error", e);
                }
            }
        }

        return resultSet;
    }

    /**
     * Returns null for null or empty text; otherwise returns an insertion-ordered set of resolved
     * urls.
     */
    private static Set<URL> extractUrls(URL dataUri, String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }

        // The exclusion set is built first because collectMatches checks it while adding matches
        // from the main patterns.
        HashSet<URL> nopreloaded = new HashSet<URL>();
        collectMatches(dataUri, data, nopreloadPattern, nopreloaded, null);

        Set<URL> urls = new LinkedHashSet<URL>();
        for (Pattern pattern : patterns) {
            collectMatches(dataUri, data, pattern, urls, nopreloaded);
        }

        return urls;
    }

    /**
     * Adds each match of the pattern to urls after resolving it against dataUri. A null
     * nopreloaded filters nothing. References starting with data: are skipped, and malformed ones
     * are logged and skipped without stopping the scan.
     */
    private static void collectMatches(URL dataUri, String data, Pattern pattern, Set<URL> urls,
            Set<URL> nopreloaded) {
        Matcher matcher = pattern.matcher(data);

        while (matcher.find()) {
            String reference = matcher.group(1);
            if (reference != null) {
                reference = reference.trim();

                try {
                    if (!reference.startsWith("data:")) {
                        // drop the fragment part
                        int fragmentPos = reference.indexOf('#');
                        if (fragmentPos != -1) {
                            reference = reference.substring(0, fragmentPos);
                        }
                        URL url = new URL(dataUri, reference);
                        if (nopreloaded != null) {
                            // The check uses URL equality after the same fragment stripping, so a
                            // nopreload value blocks a match only when both resolve to the same
                            // url.
                            if (!nopreloaded.contains(url)) {
                                urls.add(url);
                            }
                        } else {
                            urls.add(url);
                        }
                    }
                } catch (MalformedURLException e) {
                    ErrorLogger.error("create url error", e);
                }
            }
        }
    }

    /**
     * Gathers the urls referenced by one resource and the css it links, then starts
     * DownloadManager with them. Throws if resourceUrl is malformed or a cached file cannot be
     * read.
     */
    public static void preloadResource(Context context, String name, String resourceUrl,
            DownloadManager.Callback2 callback) throws Exception {
        String key = CacheKeyBuilder.md5Hex(resourceUrl);
        ErrorLogger.debug("download resourceUrl:" + resourceUrl);
        // An empty cache path means there is no local copy, so the file is requested. Otherwise
        // the cached copy is scanned for css right away.
        final String resourceCache = FileUtil.getCachePath(context, resourceUrl);
        final Set<URL> needRequestUrl = new HashSet<URL>();
        // The resource itself is always in the set, so its own file is scanned in the loop below
        // next to any css it yielded.
        needRequestUrl.add(new URL(resourceUrl));

        ErrorLogger.debug("download css for url:" + resourceUrl);

        if (TextUtils.isEmpty(resourceCache)) {
            // The callback adds the css urls it finds to needRequestUrl, the same set the loop
            // below walks.
            DownloadCache.getInstance().requestFile(resourceUrl, FileUtil.getRootFile(context), key, new CssPreloaderCallback(needRequestUrl, context, resourceUrl));
        } else {
            ErrorLogger.debug(resourceUrl + " file exits use cahce");
            Set<URL> cssUrls = loadCachedUrls(context, new URL(resourceUrl), new File(
                    FileUtil.getRootFile(context), key));
            needRequestUrl.addAll(cssUrls);
        }

        Set<URL> urls = new HashSet<URL>();

        Iterator iterator2 = needRequestUrl.iterator();
        while (iterator2.hasNext()) {
            URL url = (URL) iterator2.next();
            ErrorLogger.debug("get res url for file:" + url.toString());

            key = CacheKeyBuilder.md5Hex(url.toString());

            String fileDir = FileUtil.getRootFile(context) + File.separator;
            File cache = new File(fileDir, key);
            // Files not yet on disk are skipped, so only references from cached files are
            // gathered.
            if (cache.exists()) {
                FileInputStream in = new FileInputStream(cache);
                // For an empty file readUrls returns null, and it adds nothing.
                Set<URL> fileUrls = readUrls(url, in);
                if (fileUrls != null) {
                    urls.addAll(fileUrls);
                }
                IOUtil.close(in);
            }
        }

        DownloadManager.getInstance().reset();
        DownloadManager.getInstance().addUrls(urls);
        if (callback != null) {
            DownloadManager.getInstance().setCallback(callback);
        }
        DownloadManager.getInstance().startTask(context, name);
    }

    /**
     * Does the same gathering as preloadResource for each url in the list, skipping null or empty
     * entries. It merges every result into one set that is registered with PreloadManager under
     * name.
     */
    public static void preloadPlacement(final Context context, final String name, List<String> requestUrls,
            PreloadManager.PreloadCallback callback) throws Exception {
        Set<URL> urls = new HashSet<URL>();

        for (Iterator iterator = requestUrls.iterator(); iterator.hasNext();) {
            final String resourceUrl = (String) iterator.next();
            if (TextUtils.isEmpty(resourceUrl)) {
                continue;
            }

            String key = CacheKeyBuilder.md5Hex(resourceUrl);

            ErrorLogger.debug(" placement : " + name + "download resourceUrl:" + resourceUrl);
            final String resourceCache = FileUtil.getCachePath(context, resourceUrl);
            // A fresh set for each url, so each pass scans only that url's file and the css it
            // yielded.
            final Set<URL> needRequestUrl = new HashSet<URL>();
            needRequestUrl.add(new URL(resourceUrl));
            if (TextUtils.isEmpty(resourceCache)) {
                DownloadCache.getInstance().requestFile(resourceUrl, FileUtil.getRootFile(context), key, new DownloadCache.DownloadCallback() {

                    @Override
                    public void onComplete(File file) {
                        try {
                            needRequestUrl.addAll(loadCachedUrls(context, new URL(resourceUrl), file));
                        } catch (MalformedURLException err) {
                            ErrorLogger.debug(resourceUrl + " error");
                        }
                    }

                    @Override
                    public void onError(String s) {
                    }
                });
            } else {
                ErrorLogger.debug(" placement : " + name + " " + requestUrls
                        + " file exits use cahce");
                Set<URL> cssUrls = loadCachedUrls(context, new URL(resourceUrl), new File(
                        FileUtil.getRootFile(context), key));
                needRequestUrl.addAll(cssUrls);
            }

            Iterator iterator2 = needRequestUrl.iterator();

            while (iterator2.hasNext()) {
                URL url = (URL) iterator2.next();
                ErrorLogger.debug("get res url for file:" + url.toString());

                key = CacheKeyBuilder.md5Hex(url.toString());

                String fileDir = FileUtil.getRootFile(context) + File.separator;
                File cache = new File(fileDir, key);
                if (cache.exists()) {
                    FileInputStream in = new FileInputStream(cache);
                    Set<URL> fileUrls = readUrls(url, in);
                    if (fileUrls != null) {
                        urls.addAll(fileUrls);
                    }
                    IOUtil.close(in);
                }
            }
        }

        // The placement's previous urls are cleared before this call's urls are added and its task
        // is started.
        PreloadManager.getInstance().clearPlacement(name);
        PreloadManager.getInstance().addUrls(name, urls);
        if (callback != null) {
            PreloadManager.getInstance().addCallback(name, callback);
        }

        PreloadManager.getInstance().startTask(context, name);
    }

    /**
     * Reads the whole stream as UTF-8 text; the caller closes the stream.
     */
    private static Set<URL> readUrls(URL dataUri, InputStream in) throws Exception {
        String data = new String(IOUtil.readInputStream(in), "utf-8");
        return extractUrls(dataUri, data);
    }
}
