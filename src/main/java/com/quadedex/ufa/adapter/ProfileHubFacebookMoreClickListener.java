/*
 * Forwards taps on a hub row's Facebook more area as the FACEBOOK_MORE click type, passing the hub
 * entry at the stored position. Nothing happens while no inner-item listener is set.
 */
package com.quadedex.ufa.adapter;

import android.view.View;

class ProfileHubFacebookMoreClickListener implements View.OnClickListener {
   final Profile2Adapter adapter;
   final int position;

   ProfileHubFacebookMoreClickListener(Profile2Adapter adapter, int position) {
      this.adapter = adapter;
      this.position = position;
   }

   @Override
   public void onClick(View view) {
      if(this.adapter.innerItemClickListener != null) {
         this.adapter.innerItemClickListener.onInnerItemClick(view, this.adapter.items.get(this.position), Profile2Adapter.ITEM_CLICK_TYPE_FACEBOOK_MORE);
      }

   }
}
