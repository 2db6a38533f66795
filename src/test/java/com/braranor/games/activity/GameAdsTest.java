/*
 * End-to-end ad tests run against a local ad server. The server is started once, before the
 * application exists, and its url is swapped into AdtAds; its request log is cleared before each
 * test. serveOnly rewrites placement weights in the loaded config so a chosen network comes first.
 * MainActivityTest.waitFor drives the main looper while real time passes for network answers.
 * Results are checked through ADT log lines, started intents, web view state and the request lines
 * the server logged.
 */
package com.braranor.games.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.aiming.mdt.sdk.AdtAds;
import com.aiming.mdt.sdk.ad.interactivead.InteractiveActivity;
import com.aiming.mdt.sdk.ad.interstitialAd.InterstitialAd;
import com.aiming.mdt.sdk.ad.interstitialAd.InterstitialAdListener;
import com.aiming.mdt.sdk.ad.nativead.MediaView;
import com.aiming.mdt.sdk.ad.nativead.NativeAd;
import com.aiming.mdt.sdk.ad.nativead.NativeAdListener;
import com.aiming.mdt.sdk.ad.nativead.NativeAdView;
import com.aiming.mdt.sdk.bean.AdInfo;
import com.aiming.mdt.sdk.shell.AdConfigHelper;
import com.braranor.games.R;
import com.braranor.games.util.PrefsUtils;
import com.pelderix.ads.AdEntry;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import adserver.AdServer;

/** The app's ads against the ad server stand-in, each network made the one that serves by the placements' weights. */
@RunWith(RobolectricTestRunner.class)
public class GameAdsTest {
    /**
     * Static because it is read in BeforeClass and restored in AfterClass.
     */
    private static String serverUrl;
    private final Application app = RuntimeEnvironment.getApplication();

    /** Up before Robolectric creates the application, whose init asks it for the config. */
    @BeforeClass
    public static void adServerUp() throws Exception {
        serverUrl = AdtAds.serverUrl;
        // Port 0 lets the server take a free port, which is read back into the url.
        AdtAds.serverUrl = "http://127.0.0.1:" + AdServer.start(0).getAddress().getPort() + "/";
    }

    @AfterClass
    public static void restoreServerUrl() {
        AdtAds.serverUrl = serverUrl;
    }

    @Before
    public void clearLog() {
        // Clearing here makes every count in received apply to the current test only.
        AdServer.log.clear();
    }

    /**
     * Waits for the app's ad init and turns its ads on. In the placements, netId ("0" is the own slot) comes first
     * in the weighted order and the own slot, which the loaders need, last; other networks get no weight.
     */
    public static void serveOnly(String netId, String... placements) throws Exception {
        // Init runs once for the application, so exactly one "init success" line is expected.
        assertTrue(MainActivityTest.waitFor(() -> adtLogs("init success") == 1));
        PrefsUtils.putBoolean(RuntimeEnvironment.getApplication(), "isShowAd", true);
        for (String placement : placements) {
            for (AdEntry entry : AdConfigHelper.getPById(placement).getMplacements().values()) {
                // The chosen network gets 1000000, the own slot 1 and every other entry 0, which
                // PlacementHelper drops. When netId is "0", the first branch matches, so the own
                // slot gets 1000000.
                entry.setCount(entry.getKey().equals(netId) ? 1000000 : entry.getKey().equals("0") ? 1 : 0);
            }
        }
    }

    static long adtLogs(String msg) {
        // Only exact matches count, so each message must equal the logged text in full.
        return ShadowLog.getLogsForTag("ADT").stream().filter(log -> log.msg.equals(msg)).count();
    }

    public static long received(String line) {
        synchronized (AdServer.log) {
            return AdServer.log.stream().filter(line::equals).count();
        }
    }

    private GameActivity game() {
        // Each call builds a fresh GameActivity, which starts its own ad loads; that is why later
        // waits expect a second "success" line.
        Intent intent = new Intent(app, GameActivity.class).putExtra("gameUrl", "http://127.0.0.1:18080/games/g101.html");
        return Robolectric.buildActivity(GameActivity.class, intent).setup().get();
    }

    /** The web view that an InteractiveActivity shows. */
    public static WebView pageView(Activity page) {
        // Expects the web view to be the first child of the content frame.
        return (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static void showAfg(GameActivity game) {
        WebView webView = game.findViewById(R.id.webView);
        ((GameActivity.JsBridge) shadowOf(webView).getJavascriptInterface("QuickAds")).showAfg();
        // Idling runs the UI work posted by the bridge call, so a started activity can be read
        // right after.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void gameShowsTheOwnBannerAndInterstitial() throws Exception {
        serveOnly("0", "101", "102");
        // adTime is in seconds here: the 31000 ms shift of lastAdTime below is what lets a later
        // show through.
        PrefsUtils.putInt(app, "adTime", 30);
        GameActivity game = game();
        ViewGroup bannerLayout = game.findViewById(R.id.bannerLayout);
        // Both ads load when the game starts: the banner for placement 102 and the interstitial
        // for 101, as the landing urls c=102 and c=101 show.
        assertTrue(MainActivityTest.waitFor(() -> bannerLayout.getChildCount() == 1 && adtLogs("InterstitialAd = success") == 1));

        // The own banner shows its campaign's image; a click sends the click tracker and opens the ad url.
        ImageView banner = (ImageView) ((ViewGroup) bannerLayout.getChildAt(0)).getChildAt(0);
        assertNotNull(banner.getDrawable());
        banner.performClick();
        assertEquals(AdtAds.serverUrl + "res/landing.html?c=102", shadowOf(app).getNextStartedActivity().getDataString());

        // The page's call shows the interstitial once; a tap in its page is the ad's click.
        showAfg(game);
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(InteractiveActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals(AdtAds.serverUrl + "res/landing.html?c=101", shown.getStringExtra("imp_url"));
        ActivityController<InteractiveActivity> page = Robolectric.buildActivity(InteractiveActivity.class, shown).setup();
        WebView pageView = pageView(page.get());
        // true means the web view does not load the url itself; instead the ad opens the
        // campaign's landing page as a new activity.
        assertTrue(shadowOf(pageView).getWebViewClient().shouldOverrideUrlLoading(pageView, "http://127.0.0.1/next"));
        assertEquals(AdtAds.serverUrl + "res/landing.html?c=101", shadowOf(app).getNextStartedActivity().getDataString());

        // Closing it loads the next, which shows only once adTime has passed since the last show.
        page.pause().stop().destroy();
        assertTrue(MainActivityTest.waitFor(() -> adtLogs("InterstitialAd = success") == 2));
        showAfg(game);
        // The first show has only just set lastAdTime, so fewer than 30 s have passed and nothing
        // starts.
        assertNull(shadowOf(app).getNextStartedActivity());
        // Setting lastAdTime 31000 ms back puts it past the 30 s adTime, so the next call shows.
        PrefsUtils.putLong(app, "lastAdTime", System.currentTimeMillis() - 31000);
        showAfg(game);
        assertEquals(InteractiveActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Two impressions for c101 come from the two shows, and one click from the tap in the
        // page.
        assertTrue(MainActivityTest.waitFor(() -> received("GET /clk/c101") == 1 && received("GET /imp/c101") == 2));
        assertEquals(1, received("GET /clk/c102"));
        assertEquals(1, received("GET /imp/c102"));
        // At least rather than exactly, since later loads can add lines before these checks read
        // the log.
        assertTrue(received("POST /lr pid=101 t=3 mapp=0") >= 2);
        assertTrue(received("POST /lr pid=102 t=4 mapp=0") >= 1);
        assertTrue(received("GET /tr pid=101 event=success mapp=0") >= 2);
    }

    @Test
    public void anInSdkLandingPageIsAPageNotTheAd() throws Exception {
        serveOnly("0", "107");
        StringBuilder events = new StringBuilder();
        InterstitialAd ad = new InterstitialAd(app, "107");
        ad.setListener(new InterstitialAdListener() {
            public void onADReady() { events.append("ready;"); }
            public void onADFail(String error) { events.append("fail ").append(error).append(';'); }
            public void onADClose() { events.append("close;"); }
            public void onADClick() { events.append("click;"); }
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ad.loadAd(activity);
        // Any first event ends the wait; the final event string shows that it was "ready".
        assertTrue(MainActivityTest.waitFor(() -> events.length() > 0));
        ad.show(activity);
        ActivityController<InteractiveActivity> page = Robolectric.buildActivity(InteractiveActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        WebView pageView = pageView(page.get());

        // A tap in the ad page opens the landing page in the SDK, whose links stay in it.
        assertTrue(shadowOf(pageView).getWebViewClient().shouldOverrideUrlLoading(pageView, "http://127.0.0.1/next"));
        ActivityController<InteractiveActivity> landing = Robolectric.buildActivity(InteractiveActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        WebView landingView = pageView(landing.get());
        assertEquals(AdtAds.serverUrl + "res/landing.html?c=107", shadowOf(landingView).getLastLoadedUrl());
        // false: inside the landing page the web view follows links itself, and no new activity
        // starts.
        assertFalse(shadowOf(landingView).getWebViewClient().shouldOverrideUrlLoading(landingView, "http://127.0.0.1/next"));
        assertNull(shadowOf(app).getNextStartedActivity());

        // Closing it leaves the ad open with its page; the ad's own close is heard once.
        landing.pause().stop().destroy();
        // The same web view instance, so closing the landing page neither rebuilt nor replaced the
        // ad page.
        assertSame(pageView, pageView(page.get()));
        assertEquals(AdtAds.serverUrl + "res/page.html", shadowOf(pageView).getLastLoadedUrl());
        page.pause().stop().destroy();
        // One click and one close, even though the landing page was closed as well.
        assertEquals("ready;click;close;", events.toString());
        assertTrue(MainActivityTest.waitFor(() -> received("GET /clk/c107") == 1));
    }

    @Test
    public void gamePageShowsTheOwnNativeAd() throws Exception {
        MainActivity main = MainActivityTest.mainWithCatalog();
        serveOnly("0", "103", "102");
        ((RecyclerView) main.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(2).itemView.performClick();
        TopicActivity topic = Robolectric.buildActivity(TopicActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        Fragment page = topic.getSupportFragmentManager().getFragments().get(0);
        ViewGroup nativeContainer = page.getView().findViewById(R.id.native_container);
        // onADReady adds the ad's view to the page, which only the main thread may do.
        assertTrue(MainActivityTest.waitFor(() -> nativeContainer.getChildCount() == 1));
        NativeAdView adView = (NativeAdView) nativeContainer.getChildAt(0);
        // The media view's first child is the image view that holds the campaign's picture.
        assertNotNull(((ImageView) adView.getMediaView().getChildAt(0)).getDrawable());
        assertTrue(MainActivityTest.waitFor(() -> received("GET /imp/c103") >= 1));

        adView.getCallToActionView().performClick();
        assertEquals(AdtAds.serverUrl + "res/landing.html?c=103", shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(MainActivityTest.waitFor(() -> received("GET /clk/c103") == 1));
    }

    @Test
    public void moPubAndUnityBecomeReady() throws Exception {
        // Network "8" is made to come first for placements 101 and 103.
        serveOnly("8", "101", "103");
        game();
        assertTrue(MainActivityTest.waitFor(() -> adtLogs("InterstitialAd = success") == 1));
        // MoPub's native ad comes with its images from the ad server.
        final String[] ready = new String[1];
        NativeAd nativeAd = new NativeAd(app, "103");
        nativeAd.setListener(new NativeAdListener() {
            public void onADReady(AdInfo info) { ready[0] = "ready"; }
            public void onADFail(String error) { ready[0] = error; }
            public void onADClick(AdInfo info) { }
        });
        nativeAd.loadAd(app);
        assertTrue(MainActivityTest.waitFor(() -> ready[0] != null));
        assertEquals("ready", ready[0]);
        assertEquals(1, received("GET /res/mopub_main.png"));
        // Its main image, the wide one, fills the media view.
        NativeAdView adView = new NativeAdView(app);
        adView.setMediaView(new MediaView(app));
        adView.setNativeAd(nativeAd);
        Drawable main = ((ImageView) adView.getMediaView().getChildAt(0)).getDrawable();
        assertTrue(main.getIntrinsicWidth() > main.getIntrinsicHeight());

        // Now network "3" comes first for 101. The new game starts another interstitial load,
        // hence the second "success" line.
        serveOnly("3", "101");
        game();
        assertTrue(MainActivityTest.waitFor(() -> adtLogs("InterstitialAd = success") == 2));
        // A Unity ready also asks the ad server for the campaign of the Unity placement's SDK placement.
        assertTrue(MainActivityTest.waitFor(() -> received("POST /cl v=7 pid=unity-101") == 1));
    }
}
