package com.quadedex.ufa.adapter;

import android.view.View;

import com.quadedex.ufa.widget.SocialPostShareWindow;

/**
 * Share option on a Facebook row. Option 0 reports code 18 and option 2 code 20. Option 1 and any
 * other option do nothing.
 */
class Profile2Adapter$16$1 implements SocialPostShareWindow.onOptionClickListener {
   final Profile2Adapter$16 holder;

   Profile2Adapter$16$1(Profile2Adapter$16 holder) {
      this.holder = holder;
   }

   @Override
   public void onOptionClick(View view, int option) {
      switch(option) {
      case 0:
         if(this.holder.adapter.innerItemClickListener != null) {
            this.holder.adapter.innerItemClickListener.onInnerItemClick(view, this.holder.adapter.items.get(this.holder.position), 18);
         }
         break;
      case 1:
      default:
         break;
      case 2:
         if(this.holder.adapter.innerItemClickListener != null) {
            this.holder.adapter.innerItemClickListener.onInnerItemClick(view, this.holder.adapter.items.get(this.holder.position), 20);
         }
      }

   }
}
