/*
 * Screen that shows the privacy layout; BaseActivity asks it for its layout id, then initViews
 * gives the shared toolbar a visible black back icon and the privacy title, and initData loads
 * nothing.
 */
package com.braranor.games.activity;

import android.view.View;

import com.braranor.games.R;

/**
 * Shows the privacy text. Opened from settings (extra "from" 100) and about (101).
 */
public class PrivacyActivity extends BaseActivity {

    @Override
    public int getLayoutResId() {
        return R.layout.activity_privacy;
    }

    @Override
    public void initViews() {
        backButton.setImageResource(R.drawable.qk_back_black);
        backButton.setVisibility(View.VISIBLE);
        titleView.setText(R.string.str_privacy);
    }

    @Override
    public void initData() {
    }
}
