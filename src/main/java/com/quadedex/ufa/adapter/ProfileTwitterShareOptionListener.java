/*
 * Translates the option chosen in a Twitter row's share popup into an inner-item click on the
 * adapter, using the position captured when the share tap happened.
 */
package com.quadedex.ufa.adapter;

import android.view.View;

import com.quadedex.ufa.widget.SocialPostShareWindow;

/**
 * Share option on a Twitter row. Option 0 reports code 18 and option 2 code 20. Option 1 and any
 * other option do nothing.
 */
class ProfileTwitterShareOptionListener implements SocialPostShareWindow.onOptionClickListener {
   final ProfileTwitterShareClickListener listener;

   ProfileTwitterShareOptionListener(ProfileTwitterShareClickListener listener) {
      this.listener = listener;
   }

   @Override
   public void onOptionClick(View view, int option) {
      // The Instagram case falls into default and both just break; the Twitter case is last in the
      // switch, so it needs no break.
      switch(option) {
      case SocialPostShareWindow.OPTION_SHARE_TO_FACEBOOK:
         // The adapter's listener is checked at the moment of choice, since none may have been
         // set.
         if(this.listener.adapter.innerItemClickListener != null) {
            this.listener.adapter.innerItemClickListener.onInnerItemClick(view, this.listener.adapter.items.get(this.listener.position), Profile2Adapter.ITEM_CLICK_TYPE_FACEBOOK_MORE);
         }
         break;
      case SocialPostShareWindow.OPTION_SHARE_TO_INSTAGRAM:
      default:
         break;
      case SocialPostShareWindow.OPTION_SHARE_TO_TWITTER:
         if(this.listener.adapter.innerItemClickListener != null) {
            this.listener.adapter.innerItemClickListener.onInnerItemClick(view, this.listener.adapter.items.get(this.listener.position), Profile2Adapter.ITEM_CLICK_TYPE_TWITTER_MORE);
         }
      }

   }
}
