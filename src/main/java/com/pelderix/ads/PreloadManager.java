/*
 * Keeps per-placement queues of resource URLs and drains them through ResourceLoader with a cap on
 * downloads in flight, then reports the batch to a one-shot callback. addUrls fills both a queue
 * and a pending list for a placement, addCallback registers a listener, and startTask pulls URLs,
 * skipping those already cached and starting downloads for the rest. Each download reports back
 * through onDownloaded or onError, which free a slot and call startTask again with the stored
 * application context, so the queue keeps draining. When startTask finds the queue empty it
 * removes the callback and hands it the pending list; clearPlacement drops all three entries for a
 * placement.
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
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Implements LoadListener so that every download started here reports back to the same singleton,
 * which then frees a slot and keeps the queue moving.
 */
public class PreloadManager implements ResourceLoader.LoadListener {
    private static final String TAG;
    // Both sequence fields are remixed on every call; some parities lead into deliberately failing branches.
    private static int sequenceState;
    @SuppressLint("StaticFieldLeak")
    private static final PreloadManager INSTANCE;
    private static int sequenceCounter;

    static {
        // Used only as the log tag in onError.
        TAG = "ao";
        sequenceState = 1;
        // Created eagerly during class initialization, so getInstance never builds or checks
        // anything.
        INSTANCE = new PreloadManager();
        int sum = sequenceState + 46;
        int next = ~sum + ((sum & ~0) << 1);
        // Traced: sequenceState is 1, so sum is 47, and ~sum + 2*sum is sum - 1, which gives 46;
        // the value is even, so the branch below is skipped.
        sequenceCounter = next % 128;
        if ((next % 2 == 0 ? 0 : 1) != 0) {
            int length = ((Object[]) null).length;
        }
    }

    /**
     * Application context stored by startTask and reused by onDownloaded and onError when they
     * restart the loop. It is shared by all placements, and each startTask call overwrites it.
     */
    private Context context;
    /**
     * Downloads started but not yet reported back. It is incremented after each download call and
     * decremented in onDownloaded and onError.
     */
    private AtomicInteger requestCount = new AtomicInteger(0);
    /**
     * Per-placement FIFO of URLs still to be checked. poll removes each one, so a URL is looked at
     * once per addUrls call.
     */
    private volatile Map<String, ConcurrentLinkedQueue<URL>> urlQueues = new ConcurrentHashMap<>();
    /**
     * At most one listener per placement; startTask removes it when it fires.
     */
    private volatile Map<String, PreloadManager.PreloadCallback> callbacks = new ConcurrentHashMap<>();
    /**
     * Every URL added for a placement since the last delivery, handed whole to the callback.
     */
    private volatile Map<String, List<URL>> pendingUrls = new ConcurrentHashMap<>();

    private PreloadManager() {
    }

    /**
     * The arithmetic only rewrites sequenceCounter. With state 1, x is 1 ^ 0x6d = 108 and y is 2,
     * and the sum is 110, which is simply state + 0x6d.
     */
    public static PreloadManager getInstance() {
        int state = sequenceState;
        int x = state & ~0x6d | ~state & 0x6d;
        int y = -(-((state & 0x6d) << 1));
        int next = (x ^ y) + ((y & x) << 1);
        sequenceCounter = next % 128;
        int bit = next % 2;
        PreloadManager instance = INSTANCE;
        int stateNow = sequenceState;
        int after = ((stateNow | 0x63) << 1) - (stateNow ^ 0x63);
        sequenceCounter = after % 128;
        int afterBit = after % 2;
        return instance;
    }

    /**
     * Needs a non-null context on the first call, because later restarts from the listener methods
     * reuse the stored one. Any exception ends the run with a log entry instead of propagating.
     */
    public void startTask(Context context, String placementId) {
        int counter = sequenceCounter;
        int flag = 1;
        // The xor plus carry equals counter + 0x58; subtracting 1 makes step counter + 87.
        int step = (counter ^ 0x58) + ((counter & 0x58) << 1) - 0 - 1;
        sequenceState = step % 128;
        Exception error;
        contextReady: {
            if ((step % 2 == 0 ? 1 : 0) != 0) {
                try {
                    int crash = 52 / 0;
                    if (context != null) {
                        break contextReady;
                    }
                } catch (Exception caught) {
                    // The context is left unchanged here, so a later listener callback still uses
                    // whatever was stored before.
                    error = caught;
                    ErrorLogger.error("startTask error", error);
                    return;
                }
            } else if (context != null) {
                break contextReady;
            }
            int state = sequenceState;
            int x = state & ~0x11 | ~state & 0x11;
            int y = (state & 0x11) << 1;
            int next = (x ^ y) + ((y & x) << 1);
            sequenceCounter = next % 128;
            if ((next % 2 != 0 ? 54 : 96) != 54) {
                return;
            }
            int length = ((Object[]) null).length;
            return;
        }
        try {
            // Storing the application context rather than the caller's keeps a long-lived
            // singleton from holding the caller's own context.
            this.context = context.getApplicationContext();
        } catch (Exception caught) {
            error = caught;
            ErrorLogger.error("startTask error", error);
            return;
        }
        int current = sequenceCounter;
        int doubled = (current | 1) << 1;
        int negated = -(current ^ 1);
        // Traced for any counter: 2*(c|1) - (c^1) equals c + 1, so with counter 46 the sum is 47.
        int sum = (doubled ^ negated) + ((negated & doubled) << 1);
        sequenceState = sum % 128;
        int parity = sum % 2;
        // Each pass handles at most one URL. The labeled blocks pick how the pass ends: continue
        // with the next URL, fire the callback, or return.
        while (true) {
            tooManyRequests: {
                networkDown: {
                    noQueue: {
                        queueEmpty: {
                            noUrl: {
                                urlHandled: {
                                    URL url;
                                    notCached: {
                                        try {
                                            // Checked against the count at the start of each pass.
                                            // Starting from zero, five downloads can be started
                                            // before one of them reports back and lets the loop
                                            // resume.
                                            if (requestCount.get() > 4) {
                                                break tooManyRequests;
                                            }
                                            // With no network, the method returns and leaves the
                                            // queue untouched. Nothing restarts the loop until a
                                            // listener callback or another startTask call.
                                            if (IOUtil.isNetworkUnavailable(this.context)) {
                                                break networkDown;
                                            }
                                            // No queue means addUrls was never called for this
                                            // placement or clearPlacement removed it. The method
                                            // returns without firing the callback.
                                            if (urlQueues.get(placementId) == null) {
                                                break noQueue;
                                            }
                                            // An empty queue is the only path that delivers the
                                            // callback, and this can happen while downloads
                                            // started earlier are still in flight.
                                            if ((urlQueues.get(placementId).size() == 0 ? 1 : 0) == 1) {
                                                break queueEmpty;
                                            }
                                            // poll can still return null if another thread emptied
                                            // the queue after the size check. In that case the
                                            // method returns without delivering the callback.
                                            url = urlQueues.get(placementId).poll();
                                            if (url == null) {
                                                break noUrl;
                                            }
                                            // An empty cache path means no local file exists, so
                                            // the URL is downloaded. A non-empty path is only
                                            // logged, and the loop moves on without using a
                                            // request slot.
                                            if ((TextUtils.isEmpty(FileUtil.getCachePath(context, url.toString())) ? 43
                                                    : 17) == 43) {
                                                break notCached;
                                            }
                                            ErrorLogger.debug(" placementId is" + placementId + " " + url.toString() + " file exits use cahce");
                                        } catch (Exception caught) {
                                            error = caught;
                                            break;
                                        }
                                        int state = sequenceState;
                                        int both = state & 0x59;
                                        int either = (state | 0x59) & ~both;
                                        int carry = -(-(both << 1));
                                        int next = (either ^ carry) + ((either & carry) << 1);
                                        sequenceCounter = next % 128;
                                        int bit = next % 2;
                                        break urlHandled;
                                    }
                                    int state = sequenceState;
                                    int mixed = (state ^ 0x48) + ((state & 0x48) << 1) - 0 - 1;
                                    sequenceCounter = mixed % 128;
                                    if ((mixed % 2 != 0 ? 0 : 1) != 0) {
                                        try {
                                            // Passes this as the listener. The count is raised
                                            // only after download returns, so a download call that
                                            // throws does not hold a slot.
                                            ResourceLoader.getInstance().download(this.context, placementId, url, this);
                                            requestCount.incrementAndGet();
                                        } catch (Exception caught) {
                                            error = caught;
                                            break;
                                        }
                                    } else {
                                        try {
                                            ResourceLoader.getInstance().download(this.context, placementId, url, this);
                                            requestCount.incrementAndGet();
                                            ((PreloadManager) null).superHashCode();
                                        } catch (Exception caught) {
                                            error = caught;
                                            break;
                                        }
                                    }
                                }
                                int state = sequenceState;
                                int mixed = (state & 0x5f) - ~-(-(state | 0x5f)) - 1;
                                sequenceCounter = mixed % 128;
                                if (mixed % 2 != 0) {}
                                // Goes back to the top for the next URL. The request cap and
                                // network check are evaluated again before each poll.
                                continue;
                            }
                            int counterNow = sequenceCounter;
                            int both = (counterNow & 0x36) + (counterNow | 0x36);
                            int mixed = ~both + ((both & ~0) << 1);
                            sequenceState = mixed % 128;
                            int bit = mixed % 2;
                            return;
                        }
                        int mixed = sequenceState + 115;
                        sequenceCounter = mixed % 128;
                        int bit = mixed % 2;
                        int hasCallback;
                        try {
                            // Checks for a listener first, so an empty queue with no callback
                            // registered just returns, and the pending list stays in place.
                            hasCallback = callbacks.get(placementId) != null ? 1 : 0;
                        } catch (Exception caught) {
                            error = caught;
                            break;
                        }
                        if (hasCallback == 1) {
                            int counterNow = sequenceCounter;
                            int either = counterNow | 0x35;
                            int shifted = either << 1;
                            int negatedBoth = -(~(counterNow & 0x35) & either);
                            int next = (shifted ^ negatedBoth) + ((negatedBoth & shifted) << 1);
                            sequenceState = next % 128;
                            int nextBit = next % 2;
                            try {
                                // The callback gets the list object taken from pendingUrls.
                                // Only the thread that removes the callback calls it, so it fires
                                // at most once; a later addCallback is needed for the next batch.
                                PreloadManager.PreloadCallback callback = callbacks.remove(placementId);
                                if (callback != null) {
                                    callback.onLoaded(pendingUrls.remove(placementId));
                                }
                            } catch (Exception caught) {
                                error = caught;
                                break;
                            }
                            int latest = sequenceCounter;
                            int both = latest & 0x4b;
                            int after = both - ~-(-(latest ^ 0x4b | both)) - 1;
                            sequenceState = after % 128;
                            int afterBit = after % 2;
                        }
                        int state = sequenceState;
                        int total = (state & 0x2a) + (state | 0x2a);
                        int next = (total & ~0) + (total | 0xffffffff);
                        sequenceCounter = next % 128;
                        if ((next % 2 != 0 ? 0 : flag) != 0) {
                            return;
                        }
                        int crash = 70 / 0;
                        return;
                    }
                    int state = sequenceState;
                    int x = state & ~0x4b | ~state & 0x4b;
                    int carry = -(-((state & 0x4b) << 1));
                    int next = (x ^ carry) + ((carry & x) << 1);
                    sequenceCounter = next % 128;
                    if ((next % 2 != 0 ? 18 : 1) != 1) {
                        ((PreloadManager) null).superHashCode();
                    }
                    return;
                }
                int counterNow = sequenceCounter;
                int both = counterNow & 0x31;
                int either = (counterNow | 0x31) & ~both;
                int carry = both << 1;
                int next = ((either | carry) << 1) - (either ^ carry);
                sequenceState = next % 128;
                if ((next % 2 == 0 ? 89 : 6) != 89) {
                    return;
                }
                ((PreloadManager) null).superHashCode();
                return;
            }
            int counterNow = sequenceCounter;
            int both = counterNow & 0x43;
            int either = (counterNow | 0x43) & ~both;
            int carry = -(-(both << 1));
            int next = ((either | carry) << 1) - (either ^ carry);
            sequenceState = next % 128;
            if ((next % 2 == 0 ? 50 : 10) != 50) {
                return;
            }
            ((PreloadManager) null).superHashCode();
            return;
        }
        // Reached only when an exception broke out of the loop.
        ErrorLogger.error("startTask error", error);
    }

    /**
     * Intended to be called before the queue runs empty; otherwise the batch is delivered only on
     * a later startTask.
     */
    public void addCallback(String placementId, PreloadManager.PreloadCallback callback) {
        int counter = sequenceCounter;
        int step = ((counter | 0x78) << 1) - (counter ^ 0x78) - 1;
        sequenceState = step % 128;
        int parity = step % 2;
        // Stores the callback only when none is registered for the placement. A second callback
        // added while one is pending is dropped, and the first one is kept.
        if ((callbacks.get(placementId) == null ? 98 : 88) == 98) {
            int state = sequenceState;
            int low = state & 0x5b;
            int high = -(-(state | 0x5b));
            int next = (low & high) + (high | low);
            sequenceCounter = next % 128;
            if ((next % 2 != 0 ? 0 : 1) != 1) {
                callbacks.put(placementId, callback);
                ((PreloadManager) null).superHashCode();
            } else {
                callbacks.put(placementId, callback);
            }
        }
        int state = sequenceState;
        int sum = ((state | 0x58) << 1) - (state ^ 0x58);
        int next = (sum & ~0) + (sum | 0xffffffff);
        sequenceCounter = next % 128;
        if ((next % 2 != 0 ? 64 : 52) != 52) {
            int crash = 16 / 0;
        }
    }

    @Override
    public void onDownloaded(String placementId, URL url) {
        // Decrements before restarting, so the startTask call below sees a free slot. With five in
        // flight, the count drops to four and one more URL can start.
        this.requestCount.decrementAndGet();
        ErrorLogger.debug("placementId is" + placementId + " req_count:" + this.requestCount.get());
        // Uses the stored context. If startTask never ran with a non-null context, this call
        // returns at its null check.
        this.startTask(this.context, placementId);
        int state = sequenceState;
        int sum = ((state | 0x3a) << 1) - (state ^ 0x3a);
        int next = (sum & ~0) + (sum | 0xffffffff);
        sequenceCounter = next % 128;
        if ((next % 2 != 0 ? 1 : 0) != 1) {
            return;
        }
        int crash = 56 / 0;
    }

    /**
     * Can be called repeatedly for one placement. New URLs join the same queue and the same
     * pending list until a delivery or clearPlacement removes them.
     */
    public void addUrls(String placementId, Set<URL> urls) {
        int state = sequenceState;
        int both = state & 0x51;
        int next = ((state ^ 0x51 | both) << 1) - ((state | 0x51) & ~both);
        sequenceCounter = next % 128;
        int bit = next % 2;
        // Reuses the existing queue so that URLs still waiting are kept. The Set drops duplicates
        // within one call, but a URL added in two calls is queued twice.
        ConcurrentLinkedQueue<URL> queue = this.urlQueues.get(placementId);
        if (queue == null) {
            queue = new ConcurrentLinkedQueue<>();
            int stateNow = sequenceState;
            int either = stateNow ^ 0x59;
            int mixed = ((stateNow & 0x59 | either) << 1) - ~-either - 1;
            sequenceCounter = mixed % 128;
            if (mixed % 2 != 0) {}
        }
        queue.addAll(urls);
        this.urlQueues.put(placementId, queue);
        // The list keeps growing across calls until startTask removes it and hands it to the
        // callback. After that, the next addUrls starts a fresh list.
        List<URL> list = this.pendingUrls.get(placementId);
        if (list == null) {
            list = new ArrayList<>();
            int counterNow = sequenceCounter;
            int low = counterNow & 0x1d;
            int high = -(-(counterNow | 0x1d));
            int mixed = ((low | high) << 1) - (high ^ low);
            sequenceState = mixed % 128;
            int mixedBit = mixed % 2;
        }
        list.addAll(urls);
        this.pendingUrls.put(placementId, list);
        int counterNow = sequenceCounter;
        int last = (counterNow ^ 0x5b) + ((counterNow & 0x5b) << 1);
        sequenceState = last % 128;
        int lastBit = last % 2;
    }

    @Override
    public void onError(String placementId, String message) {
        ErrorLogger.debugTagged(TAG, "placementId is" + placementId + " onTaskError : " + message);
        this.requestCount.decrementAndGet();
        ErrorLogger.debug("req_count:" + this.requestCount.get());
        this.startTask(this.context, placementId);
        int state = sequenceState;
        int both = state & 0x51;
        int next = both + (state ^ 0x51 | both);
        sequenceCounter = next % 128;
        int bit = next % 2;
    }

    /**
     * Removes the queue, the pending list and the callback. Downloads already in flight still
     * report back, and the startTask they trigger finds no queue and returns.
     */
    public void clearPlacement(String placementId) {
        int state = sequenceState;
        int x = state ^ 0x1f;
        int y = -(-((state & 0x1f) << 1));
        int next = (x & y) + (y | x);
        sequenceCounter = next % 128;
        queueRemoved: {
            if ((next % 2 != 0 ? 84 : 6) != 84) {
                if ((this.urlQueues.get(placementId) != null ? 70 : 8) != 70) {
                    break queueRemoved;
                }
            } else {
                Object queue = this.urlQueues.get(placementId);
                int length = ((Object[]) null).length;
                if ((queue != null ? 1 : 0) == 0) {
                    break queueRemoved;
                }
            }
            // Without the queue entry, startTask stops at its missing-queue check for this
            // placement until addUrls creates a new one.
            this.urlQueues.remove(placementId);
            int stateNow = sequenceState;
            int mixed = (stateNow & 4) + (stateNow | 4) - 0 - 1;
            sequenceCounter = mixed % 128;
            if (mixed % 2 != 0) {}
        }
        if ((this.pendingUrls.get(placementId) != null ? 56 : 51) != 51) {
            int stateNow = sequenceState;
            int total = (stateNow & 0x6e) + (stateNow | 0x6e);
            int mixed = (total & ~0) + (total | 0xffffffff);
            sequenceCounter = mixed % 128;
            if ((mixed % 2 != 0 ? 83 : 29) != 29) {
                this.pendingUrls.remove(placementId);
                ((PreloadManager) null).superHashCode();
            } else {
                this.pendingUrls.remove(placementId);
            }
        }
        if ((this.callbacks.get(placementId) != null ? 0 : 1) == 0) {
            int counterNow = sequenceCounter;
            int both = counterNow & 0x7d;
            int mixed = both + (counterNow ^ 0x7d | both);
            sequenceState = mixed % 128;
            if ((mixed % 2 == 0 ? 1 : 0) != 1) {
                // The listener is discarded without being called, so a cleared placement never
                // gets its batch.
                this.callbacks.remove(placementId);
            } else {
                this.callbacks.remove(placementId);
                ((PreloadManager) null).superHashCode();
            }
            int stateNow = sequenceState;
            int total = (stateNow ^ 0x4e) + ((stateNow & 0x4e) << 1);
            int after = ((total | 0xffffffff) << 1) - ~total;
            sequenceCounter = after % 128;
            if (after % 2 != 0) {}
        }
        // sequenceCounter + 91 - 1 - 1 is sequenceCounter + 89; only its remainder and parity are
        // kept.
        int last = sequenceCounter + 91 - 1 - 0 - 1;
        sequenceState = last % 128;
        if ((last % 2 == 0 ? 74 : 95) != 95) {
            int crash = 95 / 0;
        }
    }

    /**
     * Receives the pending list taken out of pendingUrls. The list may be null when no URLs were
     * added since the previous delivery.
     */
    public interface PreloadCallback {
        void onLoaded(List<URL> urls);
    }

    /**
     * Returns Object's identity-based hashCode for this instance, ignoring any override.
     */
    private int superHashCode() {
        return super.hashCode();
    }
}
