package com.pelderix.ads;

import com.admuing.danmaku.Danmaku;

/**
 * Hides the danmaku overlay after playback ends, only when the adapter is enabled.
 */
class PlaybackEndTask implements Runnable {
    final VideoPlaybackListener parent;

    PlaybackEndTask(VideoPlaybackListener p) {
        parent = p;
    }

    @Override
    public void run() {
        if (parent.interstitial.enabled) {
            Danmaku.hide();
        }
    }
}
