package com.pelderix.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.Button;

import com.aiming.mdt.sdk.ad.interstitialAd.InterstitialAd;
import com.aiming.mdt.sdk.ad.interstitialAd.InterstitialAdListener;
import com.aiming.mdt.sdk.ad.nativead.NativeAd;
import com.aiming.mdt.sdk.ad.nativead.NativeAdListener;
import com.aiming.mdt.sdk.ad.nativead.NativeAdView;
import com.aiming.mdt.sdk.bean.AdInfo;
import com.aiming.mdt.sdk.shell.AdConfigHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The waterfall through the public ad API: the own slot ("0") fails without a campaign server, so the
 * AdMob entry serves, at once or after the 1 s slot of an own slot drawn first.
 */
@RunWith(RobolectricTestRunner.class)
public class AdFlowTest {
    private final StringBuilder events = new StringBuilder();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        AdConfigHelper.parseShellConfig("{\"labels\":{\"sdk\":\"http://127.0.0.1:9/\"},\"timeout\":5,\"itemsById\":{"
                + "\"201\":{\"type\":4,\"mplacements\":{\"0\":{\"count\":1},\"1\":{\"value\":\"unit-i\",\"count\":1}}},"
                + "\"203\":{\"type\":1,\"mplacements\":{\"0\":{\"count\":1},\"1\":{\"value\":\"unit-n\",\"count\":1}}}}}");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdLoader3.maxAds = 1;
    }

    @After
    public void tearDown() {
        AdLoader3.maxAds = 20;
    }

    private void runUntil(String event) throws Exception {
        for (int i = 0; i < 250 && !events.toString().contains(event); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    @Test
    public void interstitialIsReadyThenShowsAndCloses() throws Exception {
        InterstitialAd ad = new InterstitialAd(activity.getApplicationContext(), "201");
        ad.setListener(new InterstitialAdListener() {
            public void onADReady() { events.append("ready;"); }
            public void onADFail(String error) { events.append("fail ").append(error).append(';'); }
            public void onADClose() { events.append("close;"); }
            public void onADClick() { events.append("click;"); }
        });
        ad.loadAd(activity);
        runUntil("ready;");
        assertTrue(ad.isReady());
        ad.show(activity);
        runUntil("close;");
        assertEquals("ready;close;", events.toString());
    }

    @Test
    public void nativeClickReachesTheListenerOnce() throws Exception {
        final NativeAd ad = new NativeAd(activity, "203");
        ad.setListener(new NativeAdListener() {
            public void onADReady(AdInfo info) { events.append("ready;"); }
            public void onADFail(String error) { events.append("fail ").append(error).append(';'); }
            public void onADClick(AdInfo info) { events.append("click;"); }
        });
        ad.loadAd(activity);
        runUntil("ready;");
        NativeAdView view = new NativeAdView(activity);
        Button action = new Button(activity);
        view.setCallToActionView(action);
        view.setNativeAd(ad);
        action.performClick();
        runUntil("click;");
        // A click is reported, and does not load the ad again.
        runUntil("never");
        assertEquals("ready;click;", events.toString());
    }
}
