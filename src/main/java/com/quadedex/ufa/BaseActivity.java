/*
 * Base activity that creates a waiting dialog in onCreate and opens a FlurryUtils session in
 * onStart, closing it in onStop, so every start is paired with an end.
 */
package com.quadedex.ufa;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import com.quadedex.ufa.utils.Common;
import com.quadedex.ufa.utils.FlurryUtils;
import com.quadedex.ufa.utils.MiscUtils;

public class BaseActivity extends Activity {
    /**
     * Built in onCreate and null before that runs, so subclasses may only use it from onCreate
     * onward.
     */
    protected Dialog mWaitingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mWaitingDialog = MiscUtils.getWaitingDialog(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Flurry
        FlurryUtils.onStartSession(this, Common.FLURRY_ID);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Flurry
        FlurryUtils.onEndSession(this);
    }

}
