package com.quadedex.ufa.adapter;

import android.view.View;

/**
 * Hub photo tap, attached only after the photo has loaded. Reports code 14 for that item.
 */
class Profile2Adapter$14$1 implements View.OnClickListener {
   final Profile2Adapter$14 holder;

   Profile2Adapter$14$1(Profile2Adapter$14 holder) {
      this.holder = holder;
   }

   @Override
   public void onClick(View view) {
      if(this.holder.adapter.innerItemClickListener != null) {
         this.holder.adapter.innerItemClickListener.onInnerItemClick(view, this.holder.adapter.items.get(this.holder.position), 14);
      }

   }
}
