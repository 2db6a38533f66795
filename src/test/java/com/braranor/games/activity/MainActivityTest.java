/*
 * Tests the main screen against a catalog server on port 18080 and holds the helpers that other
 * tests call: catalogUp, waitFor and mainWithCatalog. One test checks the listed items, the grid
 * spans, a tile's text and colors, and the ad prefs present after loading. The other points the
 * base url at an unreachable port and checks that the list survives the failed refresh.
 */
package com.braranor.games.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.braranor.games.R;
import com.braranor.games.net.ApiClient;
import com.braranor.games.util.PrefsUtils;
import com.braranor.games.util.ServerConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.BindException;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.concurrent.Callable;

import catalog.CatalogServer;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Starts the catalog stand-in on ServerConfig.baseUrl's port, once per JVM. */
    static void catalogUp() throws Exception {
        try {
            // A BindException means the port is already taken, which is treated as the server
            // already running from an earlier test in this JVM.
            CatalogServer.start(18080);
        } catch (BindException alreadyRunning) {
        }
    }

    /** Runs the main looper, with real time passing for network answers, until the condition holds or 20 s pass. */
    public static boolean waitFor(Callable<Boolean> condition) throws Exception {
        // 1000 rounds of 20 ms give the 20 s limit. idleFor also moves the looper clock 20 ms
        // ahead, so delayed posts come due.
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // Checked once more after the loop, so false means time ran out.
        return condition.call();
    }

    /** The main screen once the catalog's games are listed. */
    static MainActivity mainWithCatalog() throws Exception {
        catalogUp();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() > 0));
        // An extra 100 ms of looper time after the items arrive, so work posted by the adapter
        // update runs before callers inspect views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    @Test
    public void listsTheCatalog() throws Exception {
        MainActivity activity = mainWithCatalog();
        // The check query carries the app version and today's date in the form yyyy-MM-dd.
        assertEquals("version=1.2.1&t=" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()), CatalogServer.lastCheck);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        GridLayoutManager grid = (GridLayoutManager) list.getLayoutManager();
        assertEquals(5, list.getAdapter().getItemCount());
        // Games are half-width tiles, the topic at position 2 is a full-width row.
        assertEquals(1, grid.getSpanSizeLookup().getSpanSize(0));
        assertEquals(2, grid.getSpanSizeLookup().getSpanSize(2));
        View tile = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Block Stack", ((TextView) tile.findViewById(R.id.name)).getText().toString());
        assertEquals("12840 players", ((TextView) tile.findViewById(R.id.player)).getText().toString());
        GradientDrawable gradient = (GradientDrawable) tile.findViewById(R.id.rl_info).getBackground();
        // The tile background's two gradient colors, as ARGB ints.
        assertArrayEquals(new int[]{0xFFE53935, 0xFF8E24AA}, gradient.getColors());
        assertTrue(list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.topic_bg) != null);

        // After the list loads, the ad prefs hold true and 30.
        assertTrue(PrefsUtils.getBoolean(activity, "isShowAd", false));
        assertEquals(30, PrefsUtils.getInt(activity, "adTime", 0));
    }

    @Test
    public void keepsTheListWhenTheServerIsDown() throws Exception {
        MainActivity activity = mainWithCatalog();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        String baseUrl = ServerConfig.baseUrl;
        // Clearing the cached instance makes initData build a new client with the changed base
        // url, which is then read back below.
        ApiClient.retrofit = null;
        ServerConfig.baseUrl = "http://127.0.0.1:9/";
        try {
            activity.initData();
            // The request is running until it fails; its failure callback then runs on the main looper.
            Dispatcher calls = ((OkHttpClient) ApiClient.retrofit.callFactory()).dispatcher();
            // One call in flight right after initData shows that the request runs asynchronously.
            assertEquals(1, calls.runningCallsCount());
            assertTrue(waitFor(() -> calls.runningCallsCount() == 0));
        } finally {
            // Cleared again so that later tests rebuild the client with the restored url.
            ApiClient.retrofit = null;
            ServerConfig.baseUrl = baseUrl;
        }
        // Still 5 items: the failed refresh leaves the earlier list in place.
        assertEquals(5, list.getAdapter().getItemCount());
    }
}
