/*
 * Shows one topic's games as a swipeable pager under a scrolling strip of round game icons.
 * initViews reads the topic from the intent, styles the inherited title bar and hands the games
 * list to the pager adapter. initIndicator then builds one icon title per game, binds the strip to
 * the pager so both stay in step, and opens on the middle page. The games field feeds the adapter,
 * the title count and the icon loads, so initViews must set it before initIndicator runs.
 */
package com.braranor.games.activity;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.makeramen.roundedimageview.RoundedImageView;
import com.braranor.games.R;
import com.braranor.games.adapter.GamePagerAdapter;
import com.braranor.games.bean.GameList;
import com.braranor.games.util.SystemUtils;

import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

public class TopicActivity extends BaseActivity implements View.OnClickListener {

    private GameList.Game topic;
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private List<GameList.Game> games;

    @Override
    public int getLayoutResId() {
        com.a.a.c.a(this);

        return R.layout.activity_topic;
    }

    @Override
    public void onClick(View v) {
        // Only btn_back is handled, closing the activity; clicks from any other view do nothing.
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }

    @Override
    public void initViews() {
        // The intent must carry a "topic" extra whose games list is non-null, since the pager, the
        // title count and the icon loads all read that list.
        topic = (GameList.Game) getIntent().getSerializableExtra("topic");
        games = topic.games;

        findViewById(R.id.bar_parent).setBackgroundResource(R.drawable.shape_title);
        View view = findViewById(R.id.fake_status_bar);
        int statusHeight = SystemUtils.getStatusBarHeight(this);
        // The height is set to the status bar height so the title bar starts below the system bar.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.height = statusHeight;
        view.setLayoutParams(layoutParams);

        rootBar.setBackgroundColor(getResources().getColor(R.color.color_translucent));
        backButton.setVisibility(View.VISIBLE);
        backButton.setImageResource(R.drawable.qk_back);
        titleView.setTextColor(Color.WHITE);
        titleView.setText(topic.name);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // Adapter and navigator read the same list, so page i and icon title i refer to the same
        // game.
        viewPager.setAdapter(new GamePagerAdapter(getSupportFragmentManager(), games));

        initIndicator();
    }

    @Override
    public void initData() {

    }

    private void initIndicator() {
        magicIndicator = (MagicIndicator) findViewById(R.id.magicIndicator);
        magicIndicator.setBackgroundColor(Color.TRANSPARENT);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // With adjust mode off, titles keep their own width and the strip scrolls instead of
        // splitting the screen width equally.
        commonNavigator.setAdjustMode(false);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return games.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                return null;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int i) {
                CommonPagerTitleView pagerTitleView =
                        new CommonPagerTitleView(context);
                View view = LayoutInflater.from(context).inflate(R.layout.indicator_layout, null);
                final RoundedImageView titleImg = (RoundedImageView) view.findViewById(R.id.title_img);
                Glide.with(getBaseContext()).load(games.get(i).icon)
                        .apply(new RequestOptions().override(100, 100)).into(titleImg);
                pagerTitleView.setContentView(view);
                pagerTitleView.setOnPagerTitleChangeListener(
                        new CommonPagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void onSelected(int i, int i1) {

                    }

                    @Override
                    public void onLeave(int i, int i1, float v, boolean b) {
                        // Leaving shrinks the icon from full size to 0.7 as v goes from 0 to 1;
                        // halfway, v = 0.5 gives 1 - 0.15 = 0.85.
                        titleImg.setScaleX(1 - 0.3f * v);
                        titleImg.setScaleY(1 - 0.3f * v);
                    }

                    @Override
                    public void onDeselected(int i, int i1) {

                    }

                    @Override
                    public void onEnter(int i, int i1, float v, boolean b) {
                        // Entering mirrors onLeave, growing from 0.7 to 1; at v = 0.5 it is 0.7 +
                        // 0.15 = 0.85, so both icons meet at the same size mid-swipe.
                        titleImg.setScaleX(0.7f + 0.3f * v);
                        titleImg.setScaleY(0.7f + 0.3f * v);
                    }
                });
                pagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // i is the title's own index captured at creation, so a tap jumps the
                        // pager straight to that game's page.
                        viewPager.setCurrentItem(i);
                    }
                });
                return pagerTitleView;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // The binding forwards pager scroll and selection events to the navigator, which drives
        // onEnter and onLeave above.
        ViewPagerHelper.bind(magicIndicator, viewPager);
        // Integer halving picks the middle page: 5 games open on index 2, 4 games on index 2, and
        // 1 game on index 0.
        viewPager.setCurrentItem(games.size() / 2);
    }
}
