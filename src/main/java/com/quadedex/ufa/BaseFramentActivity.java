/*
 * Base for sliding-menu fragment activities. A subclass passes a string resource id to the
 * constructor, and onCreate applies it as the window title. onStart and onStop open and close a
 * FlurryUtils session, so each visible period is paired start to end.
 */
package com.quadedex.ufa;

import android.os.Bundle;

import com.quadedex.ufa.utils.Common;
import com.quadedex.ufa.utils.FlurryUtils;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

public class BaseFramentActivity extends SlidingFragmentActivity {

    private int titleResId;

    /**
     * The system creates activities through a no-argument constructor, so each subclass needs one
     * that calls this with its own title id.
     */
    public BaseFramentActivity(int titleResId) {
        super();
        this.titleResId = titleResId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(titleResId);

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
