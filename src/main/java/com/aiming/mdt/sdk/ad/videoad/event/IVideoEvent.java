/*
 * One object serves all video placements: load, show, readiness and listeners are addressed by
 * placement id, while destroyAll clears every placement at once.
 */
package com.aiming.mdt.sdk.ad.videoad.event;

import android.app.Activity;
import android.content.Context;

import com.aiming.mdt.sdk.ad.videoad.VideoAdListener;

/** The video ads of all placements, keyed by placement id. */
public interface IVideoEvent {
    void load(Activity activity, String placementId, String customData);

    void show(Activity activity, String placementId);

    boolean isReady(String placementId);

    void destroyAll(Context context);

    void setListener(String placementId, VideoAdListener listener);
}
