package com.quadedex.ufa.adapter;

import android.view.View;

import com.quadedex.ufa.widget.SocialPostShareWindow;

/**
 * Opens the share window centred on screen (gravity 17 is CENTER). Option 1 is disabled before it
 * shows.
 */
class Profile2Adapter$16 implements View.OnClickListener {
   final Profile2Adapter adapter;
   final int position;

   Profile2Adapter$16(Profile2Adapter adapter, int position) {
      this.adapter = adapter;
      this.position = position;
   }

   @Override
   public void onClick(View view) {
      SocialPostShareWindow shareWindow = new SocialPostShareWindow(this.adapter.context);
      shareWindow.setOnOptionClickListener(new Profile2Adapter$16$1(this));
      shareWindow.disableOption(1);
      shareWindow.showAtLocation(view, 17, 0, 0);
   }
}
