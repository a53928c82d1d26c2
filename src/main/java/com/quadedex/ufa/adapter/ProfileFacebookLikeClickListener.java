/*
 * Forwards taps on a Facebook row's like area to the adapter's inner-item listener, passing the
 * entry now at the stored position and the FACEBOOK_LIKE click type.
 */
package com.quadedex.ufa.adapter;

import android.view.View;

class ProfileFacebookLikeClickListener implements View.OnClickListener {
   final Profile2Adapter adapter;
   final int position;

   ProfileFacebookLikeClickListener(Profile2Adapter adapter, int position) {
      this.adapter = adapter;
      this.position = position;
   }

   @Override
   public void onClick(View view) {
      if(this.adapter.innerItemClickListener != null) {
         this.adapter.innerItemClickListener.onInnerItemClick(view, this.adapter.items.get(this.position), Profile2Adapter.ITEM_CLICK_TYPE_FACEBOOK_LIKE);
      }

   }
}
