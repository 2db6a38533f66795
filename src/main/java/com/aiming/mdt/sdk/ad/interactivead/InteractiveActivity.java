/*
 * Shows a full-screen web page for an interactive ad or for its landing page. onCreate picks the
 * web view, either the shared one from AdWebViewManager, detached from its last parent, or a new
 * one, routes resource loads through the file cache and loads the impression url. The
 * WebViewClient turns link taps into click callbacks of the interstitial listener registered for
 * the placement, and onDestroy reports the close and releases the view. The landing flag, read
 * once in onCreate, decides both which view is used and whether any listener is looked up.
 */
package com.aiming.mdt.sdk.ad.interactivead;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelderix.ads.AdWebViewManager;
import com.aiming.mdt.sdk.ad.interstitialAd.InterstitialAdListener;
import com.aiming.mdt.sdk.util.FileUtil;
import com.pelderix.ads.ErrorLogger;
import com.pelderix.ads.InterstitialListenerRegistry;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.net.URLConnection;

/**
 * Shows an interactive ad's page (extra imp_url) in the SDK's shared web view, or a new one when
 * the SDK holds none. Started by AdTInteractive with the extras placementId, ori_data, imp_url and
 * landing: the landing page of an ad's click is a plain page in a view of its own, whose links stay
 * in it, and it reports no click and no close.
 */
public class InteractiveActivity extends Activity {
    /**
     * Either the shared view, which outlives this activity, or one owned here and destroyed in
     * onDestroy.
     */
    private WebView webView;
    /**
     * Set in onCreate before listener() is first used.
     */
    private boolean landing;

    /** The listener of an interstitial shown here; none for a landing page. */
    private InterstitialAdListener listener() {
        // Looked up on every call, so a listener registered or replaced after the start is still
        // reached.
        return landing ? null : InterstitialListenerRegistry.getInstance().getListener(getIntent().getStringExtra("placementId"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ErrorLogger.debug("interactive ad show : " + getIntent().getStringExtra("placementId"));
        landing = getIntent().getBooleanExtra("landing", false);
        // A landing page never borrows the shared view, so it cannot disturb the ad page held
        // there.
        webView = landing ? null : AdWebViewManager.getInstance().getWebView();
        // A view can have only one parent, so the shared view is removed from its last one before
        // setContentView.
        if (webView == null) {
            webView = new WebView(this);
        } else if (webView.getParent() != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        // Scripts are enabled on both the shared and the new view.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            /** A tap that leaves the page is the ad's click, which an interstitial shown here handles. */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                InterstitialAdListener listener = listener();
                if (listener == null) {
                    // With no listener, on a landing page or when none is registered, the web view
                    // follows the link itself.
                    return false;
                }
                // Returning true cancels the navigation, so the ad page stays on screen after the
                // click.
                listener.onADClick();
                return true;
            }

            /**
             * A cached url (the page, the stylesheet it links, the images the stylesheet names) is served
             * from the cache that the load filled; any other loads from the network. Web views from API 21 ask
             * through the WebResourceRequest form, whose default hands on to this one.
             */
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // The url's md5 names a file in the cache folder; when no such file exists, path
                // is empty and returning null lets the web view fetch from the network.
                String path = FileUtil.getCachePath(InteractiveActivity.this, url);
                try {
                    // The MIME type is guessed from the file name in the url path and is null when
                    // the name is unknown; the encoding is left null.
                    return TextUtils.isEmpty(path) ? null : new WebResourceResponse(
                            URLConnection.guessContentTypeFromName(Uri.parse(url).getPath()), null, new FileInputStream(path));
                } catch (FileNotFoundException e) {
                    // A file removed between the exists check and opening it falls back to the
                    // network.
                    return null;
                }
            }
        });
        setContentView(webView);
        // When imp_url is cached, this load is answered from the file by the client above.
        webView.loadUrl(getIntent().getStringExtra("imp_url"));
    }

    /**
     * Detaching resets the shared view to a blank page; an own view is destroyed. An interstitial shown here
     * hears of the close through its registered listener.
     */
    @Override
    protected void onDestroy() {
        // The close is reported before the view is detached.
        InterstitialAdListener listener = listener();
        if (listener != null) listener.onADClose();
        ((ViewGroup) webView.getParent()).removeView(webView);
        // Compared with the manager's current view, so only a view it does not hold is destroyed
        // and the shared one is kept for the next show.
        if (webView != AdWebViewManager.getInstance().getWebView()) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
