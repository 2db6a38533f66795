/*
 * Tests ad-loading rules against a small shell config that is parsed again before each test.
 * Placement 10 lists only mplacement 1, which carries a unit value, and placement 101 lists only
 * mplacement 0; both are type 4 with max_impr 3. The first test expects every interstitial load
 * for placement 10 to fail with 2009. The second seeds the c_cache preferences with today's record
 * for placement 101 and campaign 7, and expects collectCids to return that campaign only for
 * placement 101.
 */
package com.pelderix.ads;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.aiming.mdt.sdk.ad.interstitialAd.IInterstitialEvent;
import com.aiming.mdt.sdk.ad.interstitialAd.InterstitialAdListener;
import com.aiming.mdt.sdk.shell.AdConfigHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Rules the ad loads rest on, with a config of their own. */
@RunWith(RobolectricTestRunner.class)
public class LoaderRulesTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Parsed in @Before, so each test starts from this config whatever the other test changed.
        AdConfigHelper.parseShellConfig("{\"labels\":{\"sdk\":\"http://127.0.0.1:9\"},\"itemsById\":{"
                + "\"10\":{\"type\":4,\"max_impr\":3,\"mplacements\":{\"1\":{\"value\":\"unit-10\",\"count\":1}}},"
                + "\"101\":{\"type\":4,\"max_impr\":3,\"mplacements\":{\"0\":{\"count\":1}}}}}");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void aPlacementWithoutAnOwnEntryAnswers2009OnEachLoad() throws Exception {
        final StringBuilder events = new StringBuilder();
        IInterstitialEvent ad = AdFactory.getInstance().createInterstitialAd(activity, "10", new InterstitialAdListener() {
            public void onADReady() { events.append("ready;"); }
            public void onADFail(String error) { events.append(error).append(';'); }
            public void onADClose() { }
            public void onADClick() { }
        });
        // Loaded twice: the second load must report 2009 again, not stay silent or report ready.
        ad.load(activity);
        ad.load(activity);
        // No wait is needed here, because both failures are heard before load returns.
        assertEquals("2009;2009;", events.toString());
    }

    @Test
    public void cappedCampaignsCountOnlyForTheirOwnPlacement() throws Exception {
        // Keys begin with today's date as yyyyMMdd, formatted in the US locale so the digits do
        // not depend on the device's locale.
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        // The key is date_placement_cid, and the record already has 3 impressions, equal to
        // max_impr 3; commit writes it before the next line runs.
        activity.getSharedPreferences("c_cache", 0).edit()
                .putString(today + "_101_7", "{\"cid\":\"7\",\"impr_count\":3,\"last_impr\":0}").commit();
        // Placement 10 must not count placement 101's record, so nothing is capped for it and the
        // list is empty.
        assertEquals("[]", AdRequester.getInstance().collectCids(activity, AdConfigHelper.getPById("10")).toString());
        assertEquals("[7]", AdRequester.getInstance().collectCids(activity, AdConfigHelper.getPById("101")).toString());
    }
}
