/*
 * Handles a share tap on a Facebook row of Profile2Adapter. It builds a SocialPostShareWindow with
 * the adapter's context and gives it an option listener that keeps this listener, and through it
 * the adapter and the captured row position.
 */
package com.quadedex.ufa.adapter;

import android.view.Gravity;
import android.view.View;

import com.quadedex.ufa.widget.SocialPostShareWindow;

/**
 * Opens the share window centred on screen. The Instagram option is disabled before it shows.
 */
class ProfileFacebookShareClickListener implements View.OnClickListener {
   final Profile2Adapter adapter;
   final int position;

   ProfileFacebookShareClickListener(Profile2Adapter adapter, int position) {
      this.adapter = adapter;
      this.position = position;
   }

   @Override
   public void onClick(View view) {
      SocialPostShareWindow shareWindow = new SocialPostShareWindow(this.adapter.context);
      // The option listener keeps a reference to this listener to reach the adapter and position
      // when an option is chosen.
      shareWindow.setOnOptionClickListener(new ProfileFacebookShareOptionListener(this));
      // The option is disabled before the window shows, so it is never offered as active.
      shareWindow.disableOption(SocialPostShareWindow.OPTION_SHARE_TO_INSTAGRAM);
      shareWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
   }
}
