/*
 * An empty RelativeLayout that marks the media slot; the two constructors let it be made in code
 * or inflated from XML.
 */
package com.aiming.mdt.sdk.ad.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** Slot of a NativeAdView for the ad's main image or video; the ad's binder fills it. */
public class MediaView extends RelativeLayout {

    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
