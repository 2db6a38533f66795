// Stand-in for an outside window-setup helper that can't be had: only the member this app calls.
package com.ui.setup;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

public class ActivitySetup {

    /** Gives the activity a full-screen window without a title; call it before setContentView. */
    public static void apply(Activity activity) {
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
