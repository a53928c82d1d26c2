package com.quadedex.ufa.adapter;

import android.view.View;

/**
 * Hub row's Twitter-more tap. Reports code 20 for the item at the position captured when bound.
 */
class Profile2Adapter$13 implements View.OnClickListener {
   final Profile2Adapter adapter;
   final int position;

   Profile2Adapter$13(Profile2Adapter adapter, int position) {
      this.adapter = adapter;
      this.position = position;
   }

   @Override
   public void onClick(View view) {
      if(this.adapter.innerItemClickListener != null) {
         this.adapter.innerItemClickListener.onInnerItemClick(view, this.adapter.items.get(this.position), 20);
      }

   }
}
