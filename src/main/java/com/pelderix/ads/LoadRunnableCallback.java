/*
 * Passes DownloadCache results to the listener of its LoadRunnable. Completion becomes
 * notifySuccess with the request's id and URL, and failure becomes notifyError on the same loader.
 */
package com.pelderix.ads;

import java.io.File;

class LoadRunnableCallback implements DownloadCache.DownloadCallback {
    private static int shadow;
    private static int state = 1;

    final LoadRunnable runnable;

    LoadRunnableCallback(LoadRunnable runnable) {
        this.runnable = runnable;
    }

    /**
     * The downloaded File is not passed on; the listener receives only the id and the URL from the
     * original request.
     */
    @Override
    public void onComplete(File file) {
        int current = shadow;
        int sum = (current & 0x2d) + (current | 0x2d);
        state = sum % 128;
        if ((sum % 2 == 0 ? 41 : 56) != 56) {
            this.runnable.loader.notifySuccess(this.runnable.listener, this.runnable.id, this.runnable.url);
            int length = ((Object[]) null).length;
        } else {
            this.runnable.loader.notifySuccess(this.runnable.listener, this.runnable.id, this.runnable.url);
        }
        int next = state + 75;
        shadow = next % 128;
        int parity = next % 2;
    }

    /**
     * The cache's error text is dropped, and both branches send the fixed message download error
     * to the listener.
     */
    @Override
    public void onError(String error) {
        int current = state;
        int common = current & 0x63;
        int total = ((current | 0x63) & ~common) - ~(common << 1) - 1;
        shadow = total % 128;
        if ((total % 2 != 0 ? 0 : 1) != 0) {
            this.runnable.loader.notifyError(this.runnable.listener, this.runnable.id, "download error");
        } else {
            this.runnable.loader.notifyError(this.runnable.listener, this.runnable.id, "download error");
            int crash = 30 / 0;
        }
        int other = shadow;
        int low = other & 0x6d;
        int result = ((other ^ 0x6d | low) << 1) - ((other | 0x6d) & ~low);
        state = result % 128;
        if ((result % 2 == 0 ? 89 : 58) != 58) {
            int length = ((Object[]) null).length;
        }
    }
}
