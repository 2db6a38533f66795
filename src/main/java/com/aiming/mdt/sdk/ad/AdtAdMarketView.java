/*
 * A fixed text label reading Ad, styled entirely in the constructor with no XML attributes.
 */
package com.aiming.mdt.sdk.ad;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.TextView;

/** The small "Ad" mark laid over the SDK's own native ads. */
public class AdtAdMarketView extends TextView {

    public AdtAdMarketView(Context context) {
        super(context);
        setText("Ad");
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setTextColor(Color.WHITE);
        // Alpha 0x80 makes the black background about half transparent.
        setBackgroundColor(0x80000000);
        // Padding is given in pixels, not dp.
        setPadding(6, 2, 6, 2);
    }
}
