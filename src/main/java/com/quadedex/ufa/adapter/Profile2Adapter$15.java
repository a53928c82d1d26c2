package com.quadedex.ufa.adapter;

import android.view.View;

/**
 * Hub delete tap. Reports code 15, and is bound even while the button is hidden.
 */
class Profile2Adapter$15 implements View.OnClickListener {
   final Profile2Adapter adapter;
   final int position;

   Profile2Adapter$15(Profile2Adapter adapter, int position) {
      this.adapter = adapter;
      this.position = position;
   }

   @Override
   public void onClick(View view) {
      if(this.adapter.innerItemClickListener != null) {
         this.adapter.innerItemClickListener.onInnerItemClick(view, this.adapter.items.get(this.position), 15);
      }

   }
}
