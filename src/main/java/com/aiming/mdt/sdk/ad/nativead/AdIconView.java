/*
 * An empty RelativeLayout that marks a slot; the two constructors let it be made in code or
 * inflated from XML.
 */
package com.aiming.mdt.sdk.ad.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** Slot of a NativeAdView for the ad's icon; the ad's binder fills it. */
public class AdIconView extends RelativeLayout {

    public AdIconView(Context context) {
        super(context);
    }

    public AdIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
