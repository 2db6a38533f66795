/*
 * Shows the About screen: BaseActivity.onCreate calls initViews, which sets up the toolbar and
 * finds the version label, and then initData, which fills the label.
 */
package com.braranor.games.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.braranor.games.R;

public class AboutActivity extends BaseActivity {
    private TextView versionText;

    /**
     * Reads versionName from the PackageManager for this package. On NameNotFoundException it
     * returns an empty string, so the label reads "v ".
     */
    private String getVersionName() {

        try {
            return getPackageManager().getPackageInfo(getPackageName(),
                    0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return "";
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_about;
    }

    @Override
    public void initViews() {
        backButton.setImageResource(R.drawable.qk_back_black);
        backButton.setVisibility(View.VISIBLE);
        titleView.setText(R.string.str_about);
        versionText = (TextView) findViewById(R.id.tv_version);
    }

    /**
     * The public void (View) signature is the form a layout onClick attribute calls. The "from"
     * extra 101 marks entry from About; SettingActivity passes 100.
     */
    public void privacy(View view) {
        Intent intent = new Intent(getBaseContext(), PrivacyActivity.class);
        intent.putExtra("from", 101);
        startActivity(intent);
    }

    @Override
    public void initData() {
        versionText.setText("v " + getVersionName());
    }
}
