/*
 * Follows one game tile from the catalog list into GameActivity. The click records the game id in
 * the played set of the game_ids preferences and starts the game with an intent, which is then
 * used to build it. With ads turned off, the test checks the loaded page url, landscape
 * orientation and the full-screen flag. It also checks that the page's ad call leaves the banner
 * empty.
 */
package com.braranor.games.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import com.braranor.games.R;
import com.braranor.games.util.PrefsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    @Test
    public void tileOpensTheGameFullScreen() throws Exception {
        MainActivity main = MainActivityTest.mainWithCatalog();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // Position 1 is the tile of game g102, as the played-set check below confirms.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(main.getSharedPreferences("game_ids", 0).getStringSet("played", null).contains("g102"));

        // Set before the game is built, so its setup already sees ads as off.
        PrefsUtils.putBoolean(main, "isShowAd", false);
        GameActivity game = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
        WebView webView = game.findViewById(R.id.webView);
        assertEquals("http://127.0.0.1:18080/games/g102.html", shadowOf(webView).getLastLoadedUrl());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, game.getRequestedOrientation());
        assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        // With ad_start false no ad exists, and the page's call does nothing.
        ((GameActivity.JsBridge) shadowOf(webView).getJavascriptInterface("QuickAds")).showAfg();
        // An idle main looper shows that the bridge call posted no work.
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
        assertEquals(0, ((ViewGroup) game.findViewById(R.id.bannerLayout)).getChildCount());
    }
}
