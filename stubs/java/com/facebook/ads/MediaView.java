// Stand-in for the Facebook Audience Network SDK's MediaView: only the members this project calls; nothing is fetched.
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

/** The view a native ad's main media is drawn in; the stand-in's ads have no media, so it stays empty. */
public class MediaView extends RelativeLayout {
    public MediaView(Context context) {
        super(context);
    }
}
