/*
 * Forwards taps on a Twitter row's retweet line, which is shown only for retweets, as
 * RETWEET_PROFILE_ID with the entry at the stored position.
 */
package com.quadedex.ufa.adapter;

import android.view.View;

class ProfileRetweetInfoClickListener implements View.OnClickListener {
   final Profile2Adapter adapter;
   final int position;

   ProfileRetweetInfoClickListener(Profile2Adapter adapter, int position) {
      this.adapter = adapter;
      this.position = position;
   }

   @Override
   public void onClick(View view) {
      if(this.adapter.innerItemClickListener != null) {
         this.adapter.innerItemClickListener.onInnerItemClick(view, this.adapter.items.get(this.position), Profile2Adapter.ITEM_CLICK_TYPE_RETWEET_PROFILE_ID);
      }

   }
}
