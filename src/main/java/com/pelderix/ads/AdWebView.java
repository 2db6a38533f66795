package com.pelderix.ads;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The web view the SDK shows its HTML ads in. Interactive ads are scripted pages played from the
 * local cache, so script, DOM storage and file access are on, and media may start without a tap.
 */
public class AdWebView extends WebView {

    public AdWebView(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
    }
}
