// Stand-in for the Google Mobile Ads SDK's formats.MediaView: only the members this project calls; nothing is fetched.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.widget.FrameLayout;

/** The view a native ad's main media is drawn in; the stand-in's ads have no media, so it stays empty. */
public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }
}
