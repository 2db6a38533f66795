/*
 * Turns GameList.Game items into two kinds of cell and routes clicks. getItemViewType chooses the
 * kind, getLayoutId picks the layout for it, onBindItem fills that layout, and onItemClick starts
 * an activity. A game click passes url and screen to GameActivity and records the key with
 * GameIdTracker. A topic click passes the whole Game as the "topic" extra, so Game must be
 * Serializable or Parcelable.
 */
package com.braranor.games.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.makeramen.roundedimageview.RoundedImageView;
import com.braranor.games.R;
import com.braranor.games.activity.GameActivity;
import com.braranor.games.activity.TopicActivity;
import com.braranor.games.bean.GameList;
import com.braranor.games.util.GameIdTracker;

import java.util.List;
import java.util.Random;

/**
 * Every item must be a GameList.Game. Items with no inner games use gameViewType, and clicking
 * one opens GameActivity. Items with inner games use topicViewType and open TopicActivity.
 */
public class GameListAdapter extends BaseRecyclerAdapter {

    /**
     * MainActivity's span lookup tests the literal 100, so changing this value changes the grid's
     * column spans.
     */
    private int gameViewType = 100;
    private int topicViewType = 200;
    /**
     * Shared across binds: override sets the decoded size in pixels, and the placeholder shows
     * while an image loads.
     */
    private final RequestOptions squareOptions = new RequestOptions().override(160, 160).placeholder(R.drawable.default_bg);
    private final RequestOptions bannerOptions = new RequestOptions().override(400, 160).placeholder(R.drawable.default_bg);

    public GameListAdapter(Context context) {
        super(context);
    }

    @Override
    public void onItemClick(int position) {
        int viewType = getItemViewType(position);
        GameList.Game game = (GameList.Game) items.get(position);
        if (viewType == gameViewType) {
            Intent intent = new Intent(context, GameActivity.class);
            intent.putExtra("gameUrl", game.url);
            // GameActivity switches to landscape only when screen is 2.
            intent.putExtra("screen", game.screen);
            context.startActivity(intent);
            GameIdTracker.putGameId(context, String.valueOf(game.key));
        } else {
            Intent intent = new Intent(context, TopicActivity.class);
            intent.putExtra("topic", game);
            context.startActivity(intent);
        }
    }

    @Override
    public int getLayoutId(int viewType) {
        if (viewType == gameViewType) {
            return R.layout.game_list_item;
        } else {
            return R.layout.topic_item;
        }
    }

    @Override
    public void onBindItem(ViewHolder holder, int position) {
        int viewType = getItemViewType(position);

        // Looks up views from both layouts; ids missing from this row's layout return null and are
        // used only in the branch for their type.
        RoundedImageView bgImage = holder.findView(R.id.image);
        TextView titleName = holder.findView(R.id.name);
        TextView player = holder.findView(R.id.player);

        RoundedImageView bg = holder.findView(R.id.topic_bg);
        RelativeLayout rlInfo = holder.findView(R.id.rl_info);
        RoundedImageView iconImg = holder.findView(R.id.topic_game_img);

        if (viewType == gameViewType) {
            GameList.Game game = (GameList.Game) items.get(position);
            GradientDrawable shape = new GradientDrawable();
            // Eight values as x/y radius pairs for top-left, top-right, bottom-right, bottom-left:
            // the top stays square and the bottom corners are rounded by 12 px.
            shape.setCornerRadii(new float[]{0,0,0,0,12,12,12,12});
            shape.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
            // Example: "ff0000,00ff00" makes a left-to-right gradient from #ff0000 to #00ff00.
            // Parts after the second are ignored. With no comma, no colors are set.
            // Color.parseColor throws on a value that is not hex.
            if (game.color != null && game.color.contains(",")) {
                String[] colors = game.color.split(",");
                shape.setColors(new int[]{Color.parseColor("#" + colors[0]),Color.parseColor("#" + colors[1])});
            }
            rlInfo.setBackground(shape);
            // Example: played 1200 gives "1200 " followed by the str_players string.
            player.setText(game.played + " " +context.getResources().getString(R.string.str_players));
            titleName.setText(game.name);
            Glide.with(context).load(game.icon)
                    .apply(squareOptions)
                    .into(bgImage);


        } else if (viewType == topicViewType) {
            GameList.Game game = (GameList.Game) items.get(position);
            Glide.with(context).load(game.icon)
                    .apply(bannerOptions)
                    .into(bg);

            // Picks a random inner game's icon on each bind, so the icon can change as rows are
            // rebound. nextInt needs a positive bound, which holds because this type is used only
            // for a non-empty inner list.
            Random random = new Random();
            int i = random.nextInt(game.games.size());
            Glide.with(context).load(game.games.get(i).icon)
                    .apply(squareOptions)
                    .into(iconImg);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null or empty inner list makes a plain game cell; anything else is a topic.
        GameList.Game game = (GameList.Game) items.get(position);
        List<GameList.Game> gameInnerList = game.games;
        if (gameInnerList != null && gameInnerList.size() > 0) {
            return topicViewType;
        } else {
            return gameViewType;
        }
    }

}
