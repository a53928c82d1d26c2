package com.quadedex.ufa.adapter;

import android.view.View;

/**
 * Tap on a loaded Instagram video still. Reports code 13 for the item at tagPosition.
 */
class Profile2Adapter$3$2 implements View.OnClickListener {
   final Profile2Adapter$3 holder;

   Profile2Adapter$3$2(Profile2Adapter$3 holder) {
      this.holder = holder;
   }

   @Override
   public void onClick(View view) {
      if(this.holder.adapter.innerItemClickListener != null) {
         this.holder.adapter.innerItemClickListener.onInnerItemClick(view, this.holder.adapter.items.get(this.holder.tagPosition), 13);
      }

   }
}
