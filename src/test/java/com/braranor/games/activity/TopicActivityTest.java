/*
 * Drives the topic screen from the main catalog. Clicking the third catalog item must start
 * TopicActivity, and that same intent, run with isShowAd set to false, must show one pager page
 * and one indicator tab per game, opening on the middle game. tabs collects the title views under
 * the indicator, and currentPage picks the fragment view that sits at the pager's scroll offset.
 * The test then checks that tab clicks and pager moves stay in step, that the selected tab's image
 * is at full scale and the others at 0.7, and that Play starts GameActivity with the game's url.
 */
package com.braranor.games.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.braranor.games.R;
import com.braranor.games.util.PrefsUtils;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TopicActivityTest {

    private static void tabs(View view, List<View> found) {
        // The search keeps descending after a match, so a title view nested inside another would
        // also be counted; the size check of 3 rules that out.
        if (view instanceof CommonPagerTitleView) found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) tabs(((ViewGroup) view).getChildAt(i), found);
        }
    }

    /** The page view of the pager's current game. */
    private static View currentPage(TopicActivity topic, ViewPager pager) {
        // ViewPager keeps the pages on either side of the current one attached, so several
        // fragments have views under the pager; only the one whose left edge equals the scroll
        // offset is on screen. Both values are ints, so a difference under 1 means they are equal.
        for (Fragment fragment : topic.getSupportFragmentManager().getFragments()) {
            if (fragment.getView() != null && fragment.getView().getParent() == pager
                    && Math.abs(fragment.getView().getLeft() - pager.getScrollX()) < 1) return fragment.getView();
        }
        // Null when no page lines up with the scroll offset, for example in the middle of a
        // scroll; the findViewById calls that follow would then throw.
        return null;
    }

    @Test
    public void topicShowsAPageAndATabPerGame() throws Exception {
        MainActivity main = MainActivityTest.mainWithCatalog();
        ((RecyclerView) main.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(TopicActivity.class.getName(), intent.getComponent().getClassName());

        // Set before the activity is built, so anything that reads isShowAd during setup sees
        // false.
        PrefsUtils.putBoolean(main, "isShowAd", false);
        TopicActivity topic = Robolectric.buildActivity(TopicActivity.class, intent).setup().get();
        // Runs the queued main-thread work so that the pages and tabs exist before they are
        // inspected.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Puzzle Picks", topic.titleView.getText().toString());
        ViewPager pager = topic.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        // Of three games, the screen opens on item 1, the middle one, not on item 0.
        assertEquals(1, pager.getCurrentItem());
        View page = currentPage(topic, pager);
        assertEquals("Sky Jump", ((TextView) page.findViewById(R.id.game_name)).getText().toString());
        assertEquals(4.1f, ((RatingBar) page.findViewById(R.id.ratingBar)).getRating(), 0.01f);

        List<View> tabs = new ArrayList<>();
        tabs(topic.findViewById(R.id.magicIndicator), tabs);
        assertEquals(3, tabs.size());
        tabs.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, pager.getCurrentItem());
        // No smooth scroll, so the page changes at once; the idle that follows lets the indicator
        // react to the change.
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        // The selected third tab is at scale 1 and the deselected first tab at 0.7, which shows
        // that the indicator follows a pager change and not only a tab click.
        assertEquals(1f, tabs.get(2).findViewById(R.id.title_img).getScaleX(), 0.01f);
        assertEquals(0.7f, tabs.get(0).findViewById(R.id.title_img).getScaleX(), 0.01f);

        page = currentPage(topic, pager);
        assertEquals("Gem Quest", ((TextView) page.findViewById(R.id.game_name)).getText().toString());
        page.findViewById(R.id.btn_play).performClick();
        Intent play = shadowOf(topic).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), play.getComponent().getClassName());
        // The game's page url travels in the gameUrl extra; here it is the third game's page.
        assertEquals("http://127.0.0.1:18080/games/g203.html", play.getStringExtra("gameUrl"));
    }
}
