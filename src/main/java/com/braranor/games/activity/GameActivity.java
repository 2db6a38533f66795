/*
 * Hosts one web game in a full-screen WebView and can show ads. initViews reads the game URL and
 * orientation from the intent and loads the page. initData reads the ad switch and interval that
 * MainActivity saved, and it creates a banner and an interstitial only when the switch is on. The
 * page calls showAfg on the QuickAds object; that call hops to the main thread through handler,
 * and showInterstitialAd shows an ad only when one is ready and enough time has passed since the
 * last one. onDestroy releases the WebView and any ads.
 */
package com.braranor.games.activity;

import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.aiming.mdt.sdk.ad.bannerad.BannerAd;
import com.aiming.mdt.sdk.ad.bannerad.BannerAdListener;
import com.aiming.mdt.sdk.ad.interstitialAd.InterstitialAd;
import com.aiming.mdt.sdk.ad.interstitialAd.InterstitialAdListener;
import com.braranor.games.R;
import com.braranor.games.util.PrefsUtils;
import com.braranor.games.util.ServerConfig;

public class GameActivity extends BaseActivity {

    private WebView webView;
    private RelativeLayout bannerLayout;
    private String gameUrl;
    /**
     * Minimum number of seconds between interstitials, read from the "adTime" preference (0 when
     * unset).
     */
    private int adInterval;
    /**
     * Created with the activity, so it is bound to the main looper. JsBridge posts to it because
     * JavascriptInterface methods are called on a WebView background thread.
     */
    private Handler handler = new Handler();
    private BannerAd bannerAd;
    private InterstitialAd interstitialAd;

    /**
     * Both ads start loading at once. The banner is placed as soon as it is ready; the
     * interstitial waits for showAfg.
     */
    private void initAds() {
        interstitialAd = new InterstitialAd(getApplicationContext(), ServerConfig.interstitialId);
        bannerAd = new BannerAd(getApplicationContext(), ServerConfig.bannerId);
        bannerAd.setListener(new BannerAdListener() {
            @Override
            public void onADReady() {
                // A View can have only one parent, so the banner is detached from any earlier
                // parent before addView; otherwise addView throws IllegalStateException.
                if (bannerAd.getParent() != null) {
                    ((ViewGroup) bannerAd.getParent()).removeView(bannerAd);
                }
                // Empties the slot so only one banner is ever shown in it.
                bannerLayout.removeAllViews();
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                bannerLayout.addView(bannerAd, params);
            }

            @Override
            public void onADFail(String error) {
            }

            @Override
            public void onADClick() {

            }
        });
        interstitialAd.setListener(new InterstitialAdListener() {
            @Override
            public void onADReady() {
                Log.e("ADT", "InterstitialAd = " + "success");
            }

            @Override
            public void onADFail(String error) {
                Log.e("ADT", "InterstitialAd = " + error);
            }

            @Override
            public void onADClose() {
                // Reloads after each close, so a later showAfg may find a ready ad.
                interstitialAd.loadAd(GameActivity.this);
            }

            @Override
            public void onADClick() {

            }
        });
        interstitialAd.loadAd(this);
        bannerAd.loadAd(this);
    }

    private void initWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setAppCachePath(getCacheDir().getAbsolutePath());
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(true);

        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setLoadsImagesAutomatically(true);
        // Appends QuickGameAndroid to the default agent string with no separator.
        settings.setUserAgentString(settings.getUserAgentString() + "QuickGameAndroid");
        //绑定js
        webView.addJavascriptInterface(new JsBridge(), "QuickAds");

        // gameUrl must already be set from the intent in initViews. The JavaScript object is
        // registered before this load, so the page can reach QuickAds from its first run.
        webView.loadUrl(gameUrl);
    }

    @Override
    public int getLayoutResId() {
        // requestWindowFeature must be called before setContentView. BaseActivity.onCreate calls
        // getLayoutResId just before setContentView, so this is the place for it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_game;
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            //释放资源
            webView.removeAllViews();
            webView.clearCache(true);
            webView.destroy();
            webView = null;
        }
        // Ads are null when the ad switch was off, because initAds runs only when isShowAd is
        // true.
        if (bannerAd != null) {
            bannerAd.destroy(this);
        }
        if (interstitialAd != null) {
            interstitialAd.destroy(this);
        }
        super.onDestroy();
    }

    @Override
    public void initViews() {
        rootBar.setBackgroundResource(R.drawable.shape_title);
        backButton.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.GONE);
        gameUrl = getIntent().getStringExtra("gameUrl");
        // Defaults to 1. The value 2 requests landscape.
        int screen = getIntent().getIntExtra("screen", 1);
        // Any other value, including the default 1 when the extra is missing, leaves the
        // orientation as it is.
        if (screen == 2) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        webView = (WebView) findViewById(R.id.webView);
        bannerLayout = (RelativeLayout) findViewById(R.id.bannerLayout);
        initWebView();
    }

    @Override
    public void initData() {
        // Both values are written by MainActivity.onGamesLoaded from the server response. Until a
        // response has been stored, ads stay off and the interval is 0.
        boolean isShow = PrefsUtils.getBoolean(getBaseContext(), "isShowAd", false);
        adInterval = PrefsUtils.getInt(this, "adTime", 0);
        if (isShow) {
            initAds();
        }
    }

    class JsBridge {
        @JavascriptInterface
        public void showAfg() {
            // Checked on the bridge thread before posting, so calls do nothing while ads are off.
            if (interstitialAd == null) return;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showInterstitialAd();
                }
            });
        }
    }


    /**
     * Example: lastAdTime is 100000 ms and now is 160000 ms, so between is 60 s. With adInterval
     * 30, the ad shows and 160000 is stored; with adInterval 60 it does not, because the test is
     * strictly greater. On the very first call lastAdTime is 0, so any interval passes. When no ad
     * is ready, this call only starts a load and shows nothing.
     */
    private void showInterstitialAd() {
        if (interstitialAd.isReady()) {
            long curTime = System.currentTimeMillis();
            long lastTime = PrefsUtils.getLong(this, "lastAdTime", 0L);
            // Integer division drops the leftover milliseconds, so 59999 ms counts as 59 s.
            long between = (curTime - lastTime) / 1000;

            if (between > adInterval) {
                PrefsUtils.putLong(this, "lastAdTime", curTime);
                interstitialAd.show(getApplicationContext());
            }
        } else {
            interstitialAd.loadAd(GameActivity.this);
        }
    }
}
