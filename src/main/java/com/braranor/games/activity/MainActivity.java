/*
 * Home screen that lists games in a two-column grid. initViews wires the settings button and the
 * RecyclerView. initData calls GameApi.checkUpdate through Retrofit with the app's version name
 * and the formatted current time. On a response, onGamesLoaded replaces the adapter's contents and
 * stores the ad switch and interval in preferences for GameActivity. Network failures are ignored,
 * so the list stays as it was.
 */
package com.braranor.games.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.braranor.games.R;
import com.braranor.games.adapter.GameListAdapter;
import com.braranor.games.bean.GameList;
import com.braranor.games.net.ApiClient;
import com.braranor.games.net.GameApi;
import com.braranor.games.util.PrefsUtils;
import com.braranor.games.util.DateFormatUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private GameListAdapter adapter;

    /**
     * Retrofit's body() is null for an unsuccessful response; a null body or null data leaves both
     * the list and the preferences untouched. The list is cleared before games are checked, so
     * data with no games leaves the list empty.
     */
    private void onGamesLoaded(GameList gameList) {
        if (gameList != null && gameList.data != null) {
            adapter.clear();
            PrefsUtils.putBoolean(getBaseContext(), "isShowAd", gameList.data.ad_start);
            PrefsUtils.putInt(MainActivity.this, "adTime", gameList.data.ad_time);
            List<GameList.Game> games = gameList.data.games;

            if (gameList.data.games != null && games.size() > 0) {
                adapter.addItems(games);
            }
        }
    }



    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        final GridLayoutManager manager = new GridLayoutManager(this, 2);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Type 100 is GameListAdapter's plain game cell and takes one column; topics take
                // both. Example: with [game, game, topic, game], the first two share a row, the
                // topic fills the next row, and the last game starts a new row.
                return adapter.getItemViewType(position) == 100 ? 1 : 2;
            }
        });
        RecyclerView.ItemDecoration decoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Positions 0 and 1 get 30 px extra at the top, which is the first row when both
                // are single game cells. All offsets are in pixels.
                int pos = parent.getChildAdapterPosition(view);
                outRect.bottom = 20;
                if (pos == 0 || pos == 1) {
                    outRect.top = 30;
                }
                outRect.left = 11;
                outRect.right = 11;
            }
        };
        recyclerView.addItemDecoration(decoration);
        recyclerView.setLayoutManager(manager);
        // The span lookup refers to adapter, which is set only here; that works because the lookup
        // is first queried at layout time, after setAdapter.
        adapter = new GameListAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    private void loadGames() {
        ApiClient.getRetrofit(this).create(GameApi.class)
                .checkUpdate(getVersionName(), DateFormatUtils.formatDate(System.currentTimeMillis()))
                .enqueue(new Callback<GameList>() {
                    @Override
                    public void onResponse(Call<GameList> call, Response<GameList> response) {
                        onGamesLoaded(response.body());
                    }

                    @Override
                    public void onFailure(Call<GameList> call, Throwable t) {
                    }
                });
    }

    /**
     * As in AboutActivity, returns an empty string if the package lookup fails.
     */
    private String getVersionName() {
        try {
            PackageInfo packageInfo = getPackageManager()
                    .getPackageInfo(getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void initViews() {
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(R.string.app_name);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getBaseContext(), SettingActivity.class));
            }
        });
        initRecyclerView();
    }

    /**
     * Left empty so the toolbar back button and the home item do not finish the home screen.
     */
    @Override
    public void onBackClick() {
    }

    @Override
    public void initData() {
        loadGames();
    }
}
