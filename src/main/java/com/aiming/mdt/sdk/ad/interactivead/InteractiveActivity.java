package com.aiming.mdt.sdk.ad.interactivead;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelderix.ads.AdWebViewManager;
import com.aiming.mdt.sdk.ad.interstitialAd.InterstitialAdListener;
import com.pelderix.ads.ErrorLogger;
import com.pelderix.ads.InterstitialListenerRegistry;

/**
 * Shows an interactive ad's page (extra imp_url) in the SDK's shared web view, or a new one when
 * the SDK holds none. Started by AdTInteractive with the extras placementId, ori_data and imp_url.
 */
public class InteractiveActivity extends Activity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ErrorLogger.debug("interactive ad show : " + getIntent().getStringExtra("placementId"));
        webView = AdWebViewManager.getInstance().getWebView();
        if (webView == null) {
            webView = new WebView(this);
        } else if (webView.getParent() != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            /** A tap that leaves the page is the ad's click, which an interstitial shown here handles. */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                InterstitialAdListener listener = InterstitialListenerRegistry.getInstance().getListener(getIntent().getStringExtra("placementId"));
                if (listener == null) {
                    return false;
                }
                listener.onADClick();
                return true;
            }
        });
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("imp_url"));
    }

    /**
     * Detaching resets the shared view to a blank page; an own view is destroyed. An interstitial shown here
     * hears of the close through its registered listener.
     */
    @Override
    protected void onDestroy() {
        InterstitialAdListener listener = InterstitialListenerRegistry.getInstance().getListener(getIntent().getStringExtra("placementId"));
        if (listener != null) listener.onADClose();
        ((ViewGroup) webView.getParent()).removeView(webView);
        if (webView != AdWebViewManager.getInstance().getWebView()) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
