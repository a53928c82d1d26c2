/*
 * Forwards taps on a hub row's delete button as HUB_DELETE with the entry at the stored position.
 * getView shows that button only while the adapter's athleteView is set.
 */
package com.quadedex.ufa.adapter;

import android.view.View;

class ProfileHubDeleteClickListener implements View.OnClickListener {
   final Profile2Adapter adapter;
   final int position;

   ProfileHubDeleteClickListener(Profile2Adapter adapter, int position) {
      this.adapter = adapter;
      this.position = position;
   }

   @Override
   public void onClick(View view) {
      if(this.adapter.innerItemClickListener != null) {
         this.adapter.innerItemClickListener.onInnerItemClick(view, this.adapter.items.get(this.position), Profile2Adapter.ITEM_CLICK_TYPE_HUB_DELETE);
      }

   }
}
