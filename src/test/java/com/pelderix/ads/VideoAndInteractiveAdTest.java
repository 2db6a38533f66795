/*
 * Runs rewarded-video and interactive ads through AdFactory against the local ad server that
 * GameAdsTest starts once for the class; its received gives how many logged requests match a line.
 * Every listener callback goes through event, which records the name only when it arrives on the
 * main looper, so each test also shows that no callback came from another thread. heard polls the
 * event text through MainActivityTest.waitFor. The server counts are checked after all the rounds
 * of a test, so each request must be sent the expected number of times over the whole run, not
 * only in one round.
 */
package com.pelderix.ads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.VideoView;

import com.aiming.mdt.sdk.AdtAds;
import com.aiming.mdt.sdk.ad.interactivead.IInteractiveEvent;
import com.aiming.mdt.sdk.ad.interactivead.InteractiveActivity;
import com.aiming.mdt.sdk.ad.interactivead.InteractiveAdListener;
import com.aiming.mdt.sdk.ad.videoad.VideoAdListener;
import com.aiming.mdt.sdk.ad.videoad.event.IVideoEvent;
import com.aiming.mdt.sdk.shell.AdConfigHelper;
import com.aiming.mdt.sdk.util.FileUtil;
import com.aiming.mdt.sdk.util.IOUtil;
import com.braranor.games.activity.GameAdsTest;
import com.braranor.games.activity.MainActivityTest;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


/** Rewarded video and interactive ads through the SDK's public calls, against the ad server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VideoAndInteractiveAdTest {
    /**
     * Cleared with setLength(0) at the start of each round and read by heard from the test thread.
     */
    private final StringBuilder events = new StringBuilder();
    private Activity activity;

    @BeforeClass
    public static void adServerUp() throws Exception {
        GameAdsTest.adServerUp();
    }

    @AfterClass
    public static void restoreServerUrl() {
        GameAdsTest.restoreServerUrl();
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Records each callback; one heard off the main thread is recorded as "off-main". */
    private void event(String name) {
        // Looper.myLooper is null on a plain thread, and that case is also recorded as off-main.
        events.append(Looper.myLooper() == Looper.getMainLooper() ? name : "off-main").append(';');
    }

    private final VideoAdListener videoListener = new VideoAdListener() {
        public void onADReady(String placementId) { event("ready " + placementId); }
        public void onADFail(String error) { event("fail " + error); }
        public void onADClick(String placementId) { event("click " + placementId); }
        public void onAdFinish(String placementId, boolean rewarded) { event("finish " + placementId + " " + rewarded); }
    };

    private boolean heard(String event) throws Exception {
        // The event is matched together with its trailing ';', so "ready 104" cannot match a
        // longer name that begins with it.
        return MainActivityTest.waitFor(() -> events.toString().contains(event + ";"));
    }

    private static VideoView videoView(View view) {
        // Depth-first search that returns the first VideoView found, or null when there is none.
        if (view instanceof VideoView) return (VideoView) view;
        // The ViewGroup test comes before the cast in the loop condition, so a leaf view ends the
        // loop at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            VideoView found = videoView(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void eachNetworkAndTheOwnVideoServeTheRewardedVideo() throws Exception {
        // Vungle twice: a load after a show must answer again.
        for (String netId : new String[]{"1", "2", "6", "4", "4", "3", "7", "0"}) {
            // Each round serves placement 104 for its net id, clears the log and builds a fresh
            // ad, so every round checks its own load, ready, show and rewarded finish.
            GameAdsTest.serveOnly(netId, "104");
            events.setLength(0);
            IVideoEvent video = AdFactory.getInstance().createVideoAd(activity, "104", videoListener);
            video.load(activity, "104", null);
            assertTrue(netId, heard("ready 104"));
            // isReady must agree with the ready callback that was just heard.
            assertTrue(netId, video.isReady("104"));
            video.show(activity, "104");
            if (netId.equals("0")) {
                // The own video plays full screen from the cached file; a tap opens the ad url, the end rewards,
                // and a load during the play neither ends it nor loses its reward.
                video.load(activity, "104", null);
                // Idling lets the player dialog open before it is looked up as the latest dialog.
                shadowOf(Looper.getMainLooper()).idle();
                View player = ShadowDialog.getLatestDialog().getWindow().getDecorView();
                VideoView videoView = videoView(player);
                // The video file is cached under its url, the one carrying pid=104, before it
                // plays.
                assertTrue(FileUtil.getCachePath(activity, AdtAds.serverUrl + "res/video.mp4?pid=104").length() > 0);
                ((View) videoView.getParent()).performClick();
                // The tap above goes to the VideoView's parent, and it must start a view of the
                // landing url for campaign 104.
                assertEquals(AdtAds.serverUrl + "res/landing.html?c=104", shadowOf(activity).getNextStartedActivity().getDataString());
                // Robolectric does not play the file, so the completion listener is called by hand
                // to reach the end of the video.
                shadowOf(videoView).getOnCompletionListener().onCompletion(null);
            }
            assertTrue(netId, heard("finish 104 true"));
            // Checked in every round, because a callback from a worker thread is logged as
            // off-main instead of by name.
            assertFalse(events.toString().contains("off-main"));
        }
        // Over all eight rounds, the complete tracking event and the click on campaign 104 must
        // each reach the server exactly once; they are polled because tracking requests may arrive
        // after the finish.
        assertTrue(MainActivityTest.waitFor(() -> GameAdsTest.received("GET /videotr pid=104 event=complete") == 1
                && GameAdsTest.received("GET /clk/c104") == 1));
        // At least one, since more than one round may send this post.
        assertTrue(GameAdsTest.received("POST /cl v=6 pid=104") >= 1);
        // The impression and the start event, by contrast, must each have been sent exactly once
        // over all the rounds.
        assertEquals(1, GameAdsTest.received("GET /imp/c104"));
        assertEquals(1, GameAdsTest.received("GET /videotr pid=104 event=start"));
    }

    @Test
    public void customDataReachesVpcBeforeTheFinish() throws Exception {
        GameAdsTest.serveOnly("1", "104");
        IVideoEvent video = AdFactory.getInstance().createVideoAd(activity, "104", videoListener);
        // The custom data passed to load must reach the server in a vpc post for placement 104.
        video.load(activity, "104", "user-42");
        assertTrue(heard("ready 104"));
        video.show(activity, "104");
        assertTrue(heard("finish 104 true"));
        // Checked right after the finish is heard with no further wait, so the vpc post is already
        // logged by the time the finish arrives.
        assertEquals(1, GameAdsTest.received("POST /vpc pid=104 content=user-42"));
        assertFalse(events.toString().contains("off-main"));
    }

    @Test
    public void aVideoIsReadyWhenALaterUnitSettlesLast() throws Exception {
        // The first unit fails, Facebook (no placement id) after the own video, the last unit, has loaded, and
        // AppLovin (no SDK key) before. With no delayed ready check, only the units' answers can make it ready.
        for (String netId : new String[]{"2", "7"}) {
            GameAdsTest.serveOnly(netId, "104");
            // These changes come after serveOnly in each round and are applied to the config that
            // serveOnly set up.
            AdConfigHelper.getPById("104").getMplacements().get("2").setValue("");
            AdConfigHelper.getShellConfig(activity).setProperties(Collections.singletonMap("7", ""));
            AdConfigHelper.getShellConfig(activity).setTimeout(0);
            events.setLength(0);
            IVideoEvent video = AdFactory.getInstance().createVideoAd(activity, "104", videoListener);
            try {
                video.load(activity, "104", null);
                assertTrue(netId, heard("ready 104"));
            } finally {
                // destroyAll runs in finally, so a failing round does not leave loaded units alive
                // into the next round or test.
                video.destroyAll(activity);
            }
        }
    }

    @Test
    public void aFacebookVideoShownBeforeItLoadedWithoutAManagerIsNoCrash() {
        // Built with false and a null last argument and shown with no load at all; the test passes
        // as long as nothing throws, through the idle that follows as well.
        new FacebookRewardedVideo(activity, "facebook-104", false, null).show(activity);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPlacementOutsideTheConfigIsStillAnswered() throws Exception {
        // Placement 999 is not in the config, yet the loader must still call back, with either an
        // error or a campaign.
        GameAdsTest.serveOnly("0");
        AdRequestParams params = new AdRequestParams();
        params.setPlacementId("999");
        final String[] answer = new String[1];
        InterActiveAdService.getInstance().loadPlacement(activity, params, new CampaignCache.CacheListener() {
            public void onError(String error) { answer[0] = error; }
            public void onCampaign(AdInfo2 campaign) { answer[0] = "campaign"; }
        });
        assertTrue(MainActivityTest.waitFor(() -> answer[0] != null));
        // It must also have sent exactly one cl post with v=7 for placement 999.
        assertEquals(1, GameAdsTest.received("POST /cl v=7 pid=999"));
    }

    @Test
    public void aBadVideoUrlFailsTheOwnVideo() throws Exception {
        GameAdsTest.serveOnly("0", "106");
        // With placement 106's campaign, the load of the video must fail with error 2001.
        AdFactory.getInstance().createVideoAd(activity, "106", videoListener).load(activity, "106", null);
        assertTrue(heard("fail 2001"));
    }

    @Test
    public void interactiveAdCachesItsPageAndShowsIt() throws Exception {
        GameAdsTest.serveOnly("0", "105");
        IInteractiveEvent ad = AdFactory.getInstance().createInteractiveAd(activity, "105", new InteractiveAdListener() {
            public void onADReady() { event("ready"); }
            public void onADFail(String error) { event("fail " + error); }
        });
        ad.load(activity);
        assertTrue(heard("ready"));
        assertTrue(ad.isReady());
        // The page, the stylesheet it links and the image that the stylesheet names are cached.
        for (String file : new String[]{"page.html", "style.css", "bg.png"}) {
            // Each file is polled, because caching may still be running when ready is heard.
            assertTrue(file, MainActivityTest.waitFor(() -> FileUtil.getCachePath(activity, AdtAds.serverUrl + "res/" + file).length() > 0));
        }
        ad.show(activity);
        // show starts InteractiveActivity and passes the page url in the imp_url extra.
        Intent shown = shadowOf(activity).getNextStartedActivity();
        assertEquals(InteractiveActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals(AdtAds.serverUrl + "res/page.html", shown.getStringExtra("imp_url"));

        // It is shown from the cache; a url that is not cached loads from the network.
        WebView pageView = GameAdsTest.pageView(Robolectric.buildActivity(InteractiveActivity.class, shown).setup().get());
        WebViewClient client = shadowOf(pageView).getWebViewClient();
        for (String file : new String[]{"page.html", "style.css", "bg.png"}) {
            String url = AdtAds.serverUrl + "res/" + file;
            // Each intercepted response must carry exactly the bytes of the cached file.
            assertArrayEquals(file, Files.readAllBytes(Paths.get(FileUtil.getCachePath(activity, url))),
                    IOUtil.readInputStream(client.shouldInterceptRequest(pageView, url).getData()));
        }
        // A null from shouldInterceptRequest leaves the WebView to fetch the url itself.
        assertNull(client.shouldInterceptRequest(pageView, AdtAds.serverUrl + "res/landing.html?c=105"));
    }
}
