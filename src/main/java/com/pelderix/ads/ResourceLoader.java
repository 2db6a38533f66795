/*
 * Starts downloads and reports each outcome to a listener. download checks url and context, then
 * gives a LoadRunnable to TaskExecutor. That runnable queues the file in DownloadCache, and
 * LoadRunnableCallback calls back into notifySuccess or notifyError, which forward to the
 * LoadListener. The static state and shadow fields are rewritten on each call and steer several
 * branches by their parity.
 */
package com.pelderix.ads;

import android.content.Context;

import java.net.URL;

/**
 * Process-wide singleton that starts downloads on TaskExecutor and reports each outcome to a
 * LoadListener.
 */
public class ResourceLoader {
    static int state = 1;
    static int shadow;
    /**
     * Created eagerly when the class loads; the private constructor leaves getInstance as the only
     * way to obtain a loader.
     */
    private static final ResourceLoader INSTANCE = new ResourceLoader();

    static {
        int current = state;
        int sum = (current & 0xa) + (current | 0xa);
        int next = (sum & ~0) + (sum | 0xffffffff);
        shadow = next % 128;
        if ((next % 2 != 0 ? 1 : 0) != 0) {
            int length = ((Object[]) null).length;
        }
    }

    /**
     * Receives the results of one download, matched by the id the caller gave to download. onError
     * carries a short message: url, empty context or download error.
     */
    public interface LoadListener {
        void onDownloaded(String id, URL url);

        void onError(String id, String message);
    }

    private ResourceLoader() {
    }

    public static ResourceLoader getInstance() {
        int current = shadow;
        int sum = (current & 0xb) + (current | 0xb);
        state = sum % 128;
        int parity = sum % 2;
        ResourceLoader instance;
        if ((parity == 0 ? 0 : 1) != 1) {
            instance = INSTANCE;
            int length = ((Object[]) null).length;
        } else {
            instance = INSTANCE;
        }
        int other = state;
        int next = (other ^ 0x1f) + ((other & 0x1f) << 1);
        shadow = next % 128;
        if ((next % 2 == 0 ? 1 : 0) != 1) {
            int length = ((Object[]) null).length;
        }
        return instance;
    }

    /**
     * url is checked before context, so a call with both null reports only "url". Neither check
     * throws: the failure goes to the listener and the method returns. Otherwise the work runs on
     * TaskExecutor and this method returns before the download ends.
     */
    public void download(Context context, String id, URL url, LoadListener listener) {
        int current = shadow;
        int mask = current | 0x6d;
        int sum = (mask << 1) - (~(current & 0x6d) & mask);
        state = sum % 128;
        int parity = sum % 2;
        // The early return keeps a null url from reaching LoadRunnable, where url.toString() would
        // throw on the worker thread instead.
        if ((url == null ? 0 : 1) != 1) {
            int other = state;
            int next = (other ^ 0x7b) + ((other & 0x7b) << 1);
            shadow = next % 128;
            if ((next % 2 == 0 ? 1 : 0) != 1) {
                notifyError(listener, id, "url");
                int length = ((Object[]) null).length;
            } else {
                notifyError(listener, id, "url");
            }
            return;
        }
        if ((context == null ? 25 : 94) != 94) {
            int before = shadow;
            int both = before & 0x55;
            int either = before | 0x55;
            int total = (both ^ either) + ((either & both) << 1);
            state = total % 128;
            if ((total % 2 == 0 ? 0 : 1) != 0) {
                notifyError(listener, id, "empty context");
            } else {
                notifyError(listener, id, "empty context");
                int crash = 27 / 0;
            }
            int after = shadow;
            int common = after & 7;
            int result = ((after ^ 7 | common) << 1) - ~-((after | 7) & ~common) - 1;
            state = result % 128;
            if ((result % 2 == 0 ? 0 : 1) != 0) {
                return;
            }
            int crash = 14 / 0;
            return;
        }
        // The runnable keeps this loader so its callback can report through notifySuccess or
        // notifyError. The listener is therefore invoked later, not during this call.
        TaskExecutor.execute(new LoadRunnable(this, url, context, listener, id));
        int last = shadow;
        int common = last & 0x45;
        int rest = (last | 0x45) & ~common;
        int doubled = common << 1;
        int total = (rest ^ doubled) + ((rest & doubled) << 1);
        state = total % 128;
        int endParity = total % 2;
    }

    /**
     * The listener is called directly on the calling thread, so for the url and context checks it
     * runs before download returns. A null listener means the error is silently dropped.
     */
    final void notifyError(LoadListener listener, String id, String message) {
        int current = shadow;
        int common = current & 0x7d;
        int rest = (current | 0x7d) & ~common;
        int doubled = -(-(common << 1));
        int total = ((rest | doubled) << 1) - (rest ^ doubled);
        state = total % 128;
        int branch = total % 2 == 0 ? 67 : 7;
        if (branch != 7) {
            ((ResourceLoader) null).hashCode();
        }
        if (listener != null) {
            listener.onError(id, message);
            int after = shadow;
            int flipped = after & ~0x23 | ~after & 0x23;
            int carry = (after & 0x23) << 1;
            int combined = (flipped ^ carry) + ((carry & flipped) << 1);
            state = combined % 128;
        }
        int last = shadow;
        int spread = last ^ 0x25;
        int result = ((last & 0x25 | spread) << 1) - ~-spread - 1;
        state = result % 128;
        int parity = result % 2;
    }

    /**
     * As in notifyError, a null listener means the success goes unreported.
     */
    final void notifySuccess(LoadListener listener, String id, URL url) {
        int current = shadow;
        int common = current & 0x35;
        int total = common - ~(current ^ 0x35 | common) - 1;
        state = total % 128;
        if ((total % 2 == 0 ? 1 : 0) != 0) {
            int length = ((Object[]) null).length;
        }
        if (listener != null) {
            listener.onDownloaded(id, url);
            int other = state;
            int low = other & 7;
            int mixed = -(-(other ^ 7 | low));
            int sum = (low & mixed) + (mixed | low);
            shadow = sum % 128;
        }
        int next = shadow + 12;
        int result = ~next + ((next & ~0) << 1);
        state = result % 128;
        if ((result % 2 == 0 ? 0 : 1) != 0) {
            return;
        }
        int length = ((Object[]) null).length;
    }
}
