/*
 * Forwards a tap to the adapter's innerItemClickListener with the view, the item at
 * callback.tagPosition in adapter.items, and ITEM_CLICK_TYPE_INSTAGRAM_IMAGE.
 */
package com.quadedex.ufa.adapter;

import android.view.View;

class ProfileInstagramImageClickListener implements View.OnClickListener {
   final ProfileInstagramMediaCallback callback;

   ProfileInstagramImageClickListener(ProfileInstagramMediaCallback callback) {
      this.callback = callback;
   }

   @Override
   public void onClick(View view) {
      // Without a listener the tap is dropped; the video listener reads the same callback type and
      // differs only in click type.
      if(this.callback.adapter.innerItemClickListener != null) {
         this.callback.adapter.innerItemClickListener.onInnerItemClick(view, this.callback.adapter.items.get(this.callback.tagPosition), Profile2Adapter.ITEM_CLICK_TYPE_INSTAGRAM_IMAGE);
      }

   }
}
