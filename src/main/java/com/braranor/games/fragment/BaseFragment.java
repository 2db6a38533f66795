/*
 * Fixes the setup order for every subclass: the layout is inflated from getLayoutId, initView
 * binds its children, and only then is loadAds called, so ad requests can rely on the views
 * existing.
 */
package com.braranor.games.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Inflates getLayoutId(), then hands the view to initView and loads the page's ads.
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        initView(view);
        loadAds();
        return view;
    }

    public abstract int getLayoutId();

    public abstract void initView(View view);

    public abstract void loadAds();
}
