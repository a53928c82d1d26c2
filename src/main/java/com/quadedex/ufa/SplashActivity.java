/*
 * Shows the splash layout, then finishes itself after SPLASH_MILLIS through a runnable posted on a
 * handler created with the activity, so no user action is needed to close it.
 */
package com.quadedex.ufa;

import android.os.Bundle;
import android.os.Handler;

/**
 * Shows the app icon and name over MainFragmentActivity on a fresh start, then closes itself.
 */
public class SplashActivity extends BaseActivity {
    private static final long SPLASH_MILLIS = 2000;

    private final Handler handler = new Handler();
    private final Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        handler.postDelayed(finishRunnable, SPLASH_MILLIS);
    }

    @Override
    protected void onDestroy() {
        // Removing the pending runnable keeps finish from running after the activity is already
        // being destroyed.
        handler.removeCallbacks(finishRunnable);
        super.onDestroy();
    }
}
