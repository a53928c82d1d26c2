/*
 * Turns a tap on an Instagram row's share control into a popup of share options, and hands the
 * adapter and captured position to the option listener that reports the choice.
 */
package com.quadedex.ufa.adapter;

import android.view.Gravity;
import android.view.View;

import com.quadedex.ufa.widget.SocialPostShareWindow;

/**
 * Instagram share tap. Opens the share window centred, with the Instagram option disabled.
 */
class ProfileInstagramShareClickListener implements View.OnClickListener {
   final Profile2Adapter adapter;
   final int position;

   ProfileInstagramShareClickListener(Profile2Adapter adapter, int position) {
      this.adapter = adapter;
      this.position = position;
   }

   @Override
   public void onClick(View view) {
      SocialPostShareWindow shareWindow = new SocialPostShareWindow(this.adapter.context);
      shareWindow.setOnOptionClickListener(new ProfileInstagramShareOptionListener(this));
      // The option is disabled before showAtLocation, so the window already has it turned off when
      // it first appears.
      shareWindow.disableOption(SocialPostShareWindow.OPTION_SHARE_TO_INSTAGRAM);
      shareWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
   }
}
