package com.quadedex.ufa.adapter;

import android.view.View;

/**
 * Facebook photo tap, attached after the image loads. Reports code 0 for the bound item.
 */
class Profile2Adapter$18$1 implements View.OnClickListener {
   final Profile2Adapter$18 holder;

   Profile2Adapter$18$1(Profile2Adapter$18 holder) {
      this.holder = holder;
   }

   @Override
   public void onClick(View view) {
      if(this.holder.adapter.innerItemClickListener != null) {
         this.holder.adapter.innerItemClickListener.onInnerItemClick(view, this.holder.adapter.items.get(this.holder.position), 0);
      }

   }
}
