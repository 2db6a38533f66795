/*
 * Gives the pager one GameFragment per Game in the list. FragmentPagerAdapter calls getItem only
 * when no fragment exists yet for a position. The list reference is stored as given, so getCount
 * follows later changes to that list.
 */
package com.braranor.games.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.braranor.games.bean.GameList;
import com.braranor.games.fragment.GameFragment;

import java.util.List;

public class GamePagerAdapter extends FragmentPagerAdapter {

    private List<GameList.Game> games = null;

    public GamePagerAdapter(FragmentManager fm, List games) {
        super(fm);
        this.games = games;
    }

    @Override
    public Fragment getItem(int position) {
        return GameFragment.newInstance(games.get(position));
    }

    @Override
    public int getCount() {
        return games.size();
    }
}
