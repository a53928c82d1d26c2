/*
 * Forwards taps on a Facebook row's video block, shown for video posts that have a caption or
 * description, as FACEBOOK_VIDEO with the entry at the stored position.
 */
package com.quadedex.ufa.adapter;

import android.view.View;

class ProfileFacebookVideoClickListener implements View.OnClickListener {
   final Profile2Adapter adapter;
   final int position;

   ProfileFacebookVideoClickListener(Profile2Adapter adapter, int position) {
      this.adapter = adapter;
      this.position = position;
   }

   @Override
   public void onClick(View view) {
      if(this.adapter.innerItemClickListener != null) {
         this.adapter.innerItemClickListener.onInnerItemClick(view, this.adapter.items.get(this.position), Profile2Adapter.ITEM_CLICK_TYPE_FACEBOOK_VIDEO);
      }

   }
}
