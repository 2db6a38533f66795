/*
 * Splash screen that shows its layout for 1500 ms, then opens MainActivity and finishes, so Back
 * from the home screen does not return here. ActivitySetup.apply runs before setContentView.
 * onBackPressed is empty, so Back is ignored while the splash waits.
 */
package com.braranor.games.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.ui.setup.ActivitySetup;
import com.braranor.games.R;

public class SplashActivity extends Activity {

    private Handler handler = new Handler();

    private void goToMain() {
        startActivity(new Intent(getBaseContext(), MainActivity.class));
        finish();
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivitySetup.apply(this);
        setContentView(R.layout.activity_splash);
        // Posted on the activity's own handler so that onDestroy can cancel it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                goToMain();
            }
        }, 1500);
    }

    @Override
    protected void onDestroy() {
        // A splash destroyed during the delay (on rotation, say) leaves the start to the new one.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
