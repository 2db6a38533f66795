// Stand-in for the Facebook Audience Network SDK's AdChoicesView: only the members this project calls; nothing is fetched.
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

/** The AdChoices badge of a native ad; it comes with its own RelativeLayout params (wrap content). */
public class AdChoicesView extends RelativeLayout {
    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
        // A text label takes the place of the SDK's icon; nativeAd and expandable are ignored.
        TextView label = new TextView(context);
        label.setText("AdChoices");
        label.setTextSize(10);
        addView(label);
        setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }
}
