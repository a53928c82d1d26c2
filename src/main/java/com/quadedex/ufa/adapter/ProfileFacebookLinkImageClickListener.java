/*
 * Forwards a tap to the adapter's innerItemClickListener with the view, the item at
 * callback.position in adapter.items, and ITEM_CLICK_TYPE_FACEBOOK_LINK.
 */
package com.quadedex.ufa.adapter;

import android.view.View;

class ProfileFacebookLinkImageClickListener implements View.OnClickListener {
   final ProfileFacebookLinkImageCallback callback;

   ProfileFacebookLinkImageClickListener(ProfileFacebookLinkImageCallback callback) {
      this.callback = callback;
   }

   @Override
   public void onClick(View view) {
      // Without a listener the tap is dropped; the item is looked up at tap time, not when this
      // listener is made.
      if(this.callback.adapter.innerItemClickListener != null) {
         this.callback.adapter.innerItemClickListener.onInnerItemClick(view, this.callback.adapter.items.get(this.callback.position), Profile2Adapter.ITEM_CLICK_TYPE_FACEBOOK_LINK);
      }

   }
}
