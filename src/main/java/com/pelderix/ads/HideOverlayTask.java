/*
 * Runnable that hides the Danmaku overlay, but only when the given playback listener's adapter is
 * enabled.
 */
package com.pelderix.ads;

import com.admuing.danmaku.Danmaku;

class HideOverlayTask implements Runnable {

    final VideoPlaybackListener owner;

    HideOverlayTask(VideoPlaybackListener playbackListener) {
        owner = playbackListener;
    }

    @Override
    public void run() {
        if (owner.adapter.enabled) {
            Danmaku.hide();
        }
    }

}
