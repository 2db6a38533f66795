// Stand-in for the Facebook Audience Network SDK's AdIconView: only the members this project calls; nothing is fetched.
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

/** The view a native ad's icon is drawn in; the stand-in's ads have no icon, so it stays empty. */
public class AdIconView extends RelativeLayout {
    public AdIconView(Context context) {
        super(context);
    }
}
