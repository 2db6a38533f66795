/*
 * Template for the app's screens. onCreate inflates the subclass layout, binds the shared toolbar
 * views, and then calls initViews and initData in that order, so initViews can use the toolbar
 * fields and initData can use views that initViews found. The toolbar back button and the home
 * menu item both go through onBackClick, which finishes by default.
 */
package com.braranor.games.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braranor.games.R;

public abstract class BaseActivity extends AppCompatActivity {

    public RelativeLayout rootBar;
    public ImageButton backButton;
    public ImageButton rightButton;
    public TextView titleView;

    /**
     * If the layout has no root_bar, this returns early and backButton, rightButton and titleView
     * stay null; a subclass that uses them needs a layout containing the bar.
     */
    private void initToolbar() {
        rootBar = (RelativeLayout) findViewById(R.id.root_bar);
        if (rootBar==null)return;
        backButton = (ImageButton) findViewById(R.id.btn_back);
        rightButton = (ImageButton) findViewById(R.id.iv_right);

        titleView = (TextView) findViewById(R.id.bar_title_left);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackClick();
            }
        });
    }

    public abstract int getLayoutResId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        initToolbar();
        initViews();
        initData();
    }

    /**
     * Returns true for every item, so all menu selections count as handled here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackClick();
        }

        return true;
    }

    public abstract void initViews();

    public abstract void initData();

    /**
     * Override this to change what back does; MainActivity's empty override keeps the home screen
     * open.
     */
    public void onBackClick() {
        finish();
    }
}
