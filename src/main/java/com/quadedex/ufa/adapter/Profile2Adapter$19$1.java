package com.quadedex.ufa.adapter;

import android.view.View;

/**
 * Video thumbnail tap, attached after loading. Reports code 1, the same as the video block.
 */
class Profile2Adapter$19$1 implements View.OnClickListener {
   final Profile2Adapter$19 holder;

   Profile2Adapter$19$1(Profile2Adapter$19 holder) {
      this.holder = holder;
   }

   @Override
   public void onClick(View view) {
      if(this.holder.adapter.innerItemClickListener != null) {
         this.holder.adapter.innerItemClickListener.onInnerItemClick(view, this.holder.adapter.items.get(this.holder.position), 1);
      }

   }
}
