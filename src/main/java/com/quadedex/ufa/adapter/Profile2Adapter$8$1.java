package com.quadedex.ufa.adapter;

import android.view.View;

import com.quadedex.ufa.widget.SocialPostShareWindow;

/**
 * Share option on a Twitter row. Option 0 reports code 18 and option 2 code 20. Option 1 and any
 * other option do nothing.
 */
class Profile2Adapter$8$1 implements SocialPostShareWindow.onOptionClickListener {
   final Profile2Adapter$8 listener;

   Profile2Adapter$8$1(Profile2Adapter$8 listener) {
      this.listener = listener;
   }

   @Override
   public void onOptionClick(View view, int option) {
      switch(option) {
      case 0:
         if(this.listener.adapter.innerItemClickListener != null) {
            this.listener.adapter.innerItemClickListener.onInnerItemClick(view, this.listener.adapter.items.get(this.listener.position), 18);
         }
         break;
      case 1:
      default:
         break;
      case 2:
         if(this.listener.adapter.innerItemClickListener != null) {
            this.listener.adapter.innerItemClickListener.onInnerItemClick(view, this.listener.adapter.items.get(this.listener.position), 20);
         }
      }

   }
}
