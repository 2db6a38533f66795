// Stand-in for an outside status-bar helper that can't be had (its obfuscated name is kept): only the
// member this app calls.
package com.a.a;

import android.app.Activity;
import android.view.WindowManager;

public class c {

    /** Makes the status bar translucent, so the content starts under it (the caller pads it with a view). */
    public static void a(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }
}
