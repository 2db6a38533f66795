/*
 * Settings screen that shows the app's cache size, clears the cache on request, and links to About
 * and Privacy. Clearing runs in ClearCacheTask: doInBackground deletes the cache through
 * SystemUtils off the main thread, and onPostExecute, on the main thread, reads the new size back
 * into the label.
 */
package com.braranor.games.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.braranor.games.R;
import com.braranor.games.util.SystemUtils;

public class SettingActivity extends BaseActivity {

    private TextView cacheSizeView;

    public void about(View view) {
        startActivity(new Intent(getBaseContext(), AboutActivity.class));
    }

    public void clear(View view) {
        new ClearCacheTask().execute(10);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initViews() {
        backButton.setVisibility(View.VISIBLE);
        backButton.setImageResource(R.drawable.qk_back_black);
        titleView.setTextColor(0xFF333333);
        titleView.setText(getString(R.string.str_setting));

        cacheSizeView = (TextView) findViewById(R.id.tv_cache);
    }

    /**
     * The "from" extra 100 marks entry from Settings; AboutActivity passes 101.
     */
    public void privacy(View view) {
        Intent intent = new Intent(getBaseContext(), PrivacyActivity.class);
        intent.putExtra("from", 100);
        startActivity(intent);
    }

    public class ClearCacheTask extends AsyncTask<Integer, Integer, String> {
        protected String clearCache(Integer... params) {
            SystemUtils.clearCache(getApplicationContext());
            return null;
        }

        /**
         * Called from onPostExecute on the main thread, which is required for setting the label's
         * text.
         */
        protected void onClearFinished(String result) {
            super.onPostExecute(result);
            cacheSizeView.setText(SystemUtils.getCacheSize(getApplicationContext()));
        }

        @Override
        protected String doInBackground(Integer... integers) {
            return clearCache(integers);
        }

        @Override
        protected void onPostExecute(String s) {
            onClearFinished(s);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


    }

    @Override
    public void initData() {
        // Shows the size when the screen opens; this is measured on the main thread.
        cacheSizeView.setText(SystemUtils.getCacheSize(getApplicationContext()));
    }
}
