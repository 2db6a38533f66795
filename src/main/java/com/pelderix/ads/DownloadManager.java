/*
 * Keeps one shared instance that downloads a queue of URLs through ResourceLoader, with a limit on
 * how many downloads can be in flight. addUrls puts URLs into both a queue and a list. startTask
 * takes URLs off the queue until the limit is reached. The onDownloaded and onError callbacks each
 * free a slot and call startTask again, so the queue keeps draining. When the queue is empty and
 * no downloads are pending, the whole URL list goes to the listener once.
 */
package com.pelderix.ads;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.aiming.mdt.sdk.util.FileUtil;
import com.aiming.mdt.sdk.util.IOUtil;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadManager implements ResourceLoader.LoadListener {
    // rolling counters whose parity drives the guard branches below
    private static int stepCounter = 0;
    private static int stepState = 1;
    private static final String TAG;
    @SuppressLint({"StaticFieldLeak"})
    private static final DownloadManager INSTANCE;
    /**
     * Application context saved by startTask and reused by the callbacks to continue the queue;
     * until startTask has succeeded it is null, so the callbacks' restart returns at once.
     */
    private Context appContext;
    private volatile Callback2 listener;
    /**
     * Downloads passed to ResourceLoader that have not yet reported back through onDownloaded or
     * onError.
     */
    private AtomicInteger pendingCount = new AtomicInteger(0);
    /**
     * The queue loses one URL per pass of startTask, while the list keeps every added URL, cached
     * ones included, until it is delivered to the listener or reset.
     */
    private final ConcurrentLinkedQueue<URL> urlQueue = new ConcurrentLinkedQueue<>();
    private volatile List<URL> urlList = new ArrayList<>();

    static {
        TAG = "ah";
        INSTANCE = new DownloadManager();
        int step = stepCounter + 83;
        stepState = step % 128;
        if (step % 2 == 0) {
            ((DownloadManager) null).hashCode();
        }
    }

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        stepCounter = (stepState + 19) % 128;
        DownloadManager downloadManager = INSTANCE;
        stepCounter = (stepState + 107) % 128;
        return downloadManager;
    }

    /**
     * Both collections receive the same URLs. Duplicates are removed only within one set, so a URL
     * added in two calls is queued twice. Adding URLs starts no downloads; startTask has to run.
     */
    public void addUrls(Set<URL> urls) {
        int step = stepState + 99;
        stepCounter = step % 128;
        this.urlQueue.addAll(urls);
        this.urlList.addAll(urls);
        if (step % 2 != 0) {
            int length = ((Object[]) null).length;
        }

    }

    // true while URLs are still waiting in the queue
    public boolean isQueueEmpty() {
        boolean result;
        stepCounter = (stepState + 49) % 128;

        if (this.urlQueue.size() == 0) {
            stepCounter = (stepState + 13) % 128;
            result = false;
        } else {
            stepState = (stepCounter + 111) % 128;
            stepCounter = (stepState + 57) % 128;
            result = true;
        }

        stepCounter = (stepState + 121) % 128;
        return result;
    }

    @Override
    public void onDownloaded(String name, URL url) {
        this.pendingCount.decrementAndGet();
        ErrorLogger.debug("req_count:" + this.pendingCount.get());
        this.startTask(this.appContext, name);
        int step = stepState + 117;
        stepCounter = step % 128;
        if (step % 2 != 0) {
            ((DownloadManager) null).hashCode();
        }

    }

    public void reset() {
        stepState = (stepCounter + 77) % 128;

        // Queued URLs and the listener are dropped; downloads already started still report back
        // here, so they stay counted until they do.
        this.urlQueue.clear();
        this.urlList.clear();
        this.listener = null;
    }

    /**
     * Loops over the queue, starting one download per pass until it is busy, offline, out of URLs
     * or an exception occurs.
     */
    public void startTask(Context context, String name) {
        stepState = (stepCounter + 117) % 128;
        if (context == null) {
            int step = stepCounter + 9;
            stepState = step % 128;
            if (step % 2 == 0) {
                int length = ((Object[]) null).length;
            }
            return;
        }

        try {
            this.appContext = context.getApplicationContext();
        } catch (Exception e) {
            ErrorLogger.error("startTask error", e);
            return;
        }
        stepState = (stepCounter + 115) % 128;

        Exception error;
        while (true) {
            boolean busy;
            boolean offline;
            boolean queueEmpty;
            try {
                // Starting from zero, the passes that see counts 0 to 4 each start a download, so
                // five are in flight before a pass sees 5 and returns.
                busy = this.pendingCount.get() > 4;
                // The network is checked only when not busy, and the queue size only when also
                // online.
                offline = !busy && IOUtil.isNetworkUnavailable(this.appContext);
                queueEmpty = !busy && !offline && this.urlQueue.size() == 0;
            } catch (Exception e) {
                error = e;
                break;
            }

            if (busy) {
                stepCounter = (stepState + 119) % 128;
                return;
            }

            if (offline) {
                int step = stepCounter + 111;
                stepState = step % 128;
                if (step % 2 == 0) {
                    int crash = 32 / 0;
                }
                return;
            }

            // If downloads are still pending, this case falls through: poll returns null and the
            // method returns, leaving delivery to the last callback.
            if (queueEmpty) {
                stepCounter = (stepState + 23) % 128;
                if (this.pendingCount.get() == 0) {
                    stepState = (stepCounter + 49) % 128;
                    // With no listener set, urlList is kept and delivered on a later pass once
                    // setCallback has run.
                    if (this.listener != null) {
                        int step = stepCounter + 111;
                        stepState = step % 128;
                        try {
                            // The listener gets the live list, which is cleared as soon as it
                            // returns. Unsetting the listener makes delivery happen once per
                            // setCallback.
                            this.listener.onUrlsReady(this.urlList);
                            this.listener = null;
                            this.urlList.clear();
                            if (step % 2 == 0) {
                                int length = ((Object[]) null).length;
                            }
                        } catch (Exception e) {
                            error = e;
                            break;
                        }
                        stepCounter = (stepState + 75) % 128;
                    }

                    int step = stepState + 53;
                    stepCounter = step % 128;
                    if (step % 2 != 0) {
                        ((DownloadManager) null).hashCode();
                    }
                    return;
                }
            }

            URL url;
            boolean cached;
            try {
                url = this.urlQueue.poll();
                // A URL that already has a non-empty cache path leaves the queue without a
                // download or a pending slot.
                cached = url != null && !TextUtils.isEmpty(FileUtil.getCachePath(context, url.toString()));
                if (cached) {
                    ErrorLogger.debug(url.toString() + " file exits use cahce");
                }
            } catch (Exception e) {
                error = e;
                break;
            }

            if (url == null) {
                int step = stepState + 117;
                stepCounter = step % 128;
                if (step % 2 != 0) {
                    int crash = 23 / 0;
                }
                return;
            }

            if (cached) {
                stepCounter = (stepState + 51) % 128;
            } else {
                int step = stepState + 75;
                stepCounter = step % 128;
                try {
                    // Counted before the download starts, as a quick one may report back before
                    // download returns; a throwing call gives its slot back.
                    this.pendingCount.incrementAndGet();
                    ResourceLoader.getInstance().download(this.appContext, name, url, this);
                    if (step % 2 != 0) {
                        int length = ((Object[]) null).length;
                    }
                } catch (Exception e) {
                    this.pendingCount.decrementAndGet();
                    error = e;
                    break;
                }
                stepCounter = (stepState + 101) % 128;
            }

            stepState = (stepCounter + 45) % 128;
        }

        // Any exception ends this pass after logging. Remaining URLs stay queued until a later
        // callback or call runs startTask again.
        ErrorLogger.error("startTask error", error);
    }

    /**
     * Only stores the listener; delivery waits for the next startTask pass that finds everything
     * finished.
     */
    public void setCallback(Callback2 listener) {
        int step = stepCounter + 101;
        stepState = step % 128;
        this.listener = listener;
        if (step % 2 == 0) {
            int crash = 92 / 0;
        }

        stepCounter = (stepState + 1) % 128;
    }

    @Override
    public void onError(String name, String errorMsg) {
        ErrorLogger.debugTagged(TAG, "onTaskError : " + errorMsg);
        this.pendingCount.decrementAndGet();
        ErrorLogger.debug("req_count:" + this.pendingCount.get());
        this.startTask(this.appContext, name);
        int step = stepCounter + 61;
        stepState = step % 128;
        if (step % 2 == 0) {
            ((DownloadManager) null).hashCode();
        }
    }

    public interface Callback2 {
        void onUrlsReady(List<URL> urls);
    }
}
