package com.quadedex.ufa.adapter;

import android.view.View;

import com.quadedex.ufa.widget.SocialPostShareWindow;

/**
 * Instagram share tap. Opens the share window centred (gravity 17), with option 1 disabled.
 */
class Profile2Adapter$2 implements View.OnClickListener {
   final Profile2Adapter adapter;
   final int position;

   Profile2Adapter$2(Profile2Adapter adapter, int position) {
      this.adapter = adapter;
      this.position = position;
   }

   @Override
   public void onClick(View view) {
      SocialPostShareWindow shareWindow = new SocialPostShareWindow(this.adapter.context);
      shareWindow.setOnOptionClickListener(new Profile2Adapter$2$1(this));
      shareWindow.disableOption(1);
      shareWindow.showAtLocation(view, 17, 0, 0);
   }
}
