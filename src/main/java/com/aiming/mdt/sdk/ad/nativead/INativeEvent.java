/*
 * What NativeAd drives: load the ad, get a binder for the app's view, and destroy.
 */
package com.aiming.mdt.sdk.ad.nativead;

import android.content.Context;

public interface INativeEvent {
    void load();

    /** The loaded ad's view binder, or null (the listener then gets onADFail). */
    INativeViewEvent getNativeViewEvent(Context context);

    void destroy();
}
