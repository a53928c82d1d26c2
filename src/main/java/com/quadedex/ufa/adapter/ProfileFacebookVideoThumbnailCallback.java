/*
 * Sets the loaded thumbnail of a Facebook video post that has no caption or description, then
 * attaches a ProfileFacebookVideoThumbnailClickListener so the picture becomes tappable. A null
 * bitmap changes nothing and leaves the picture without a listener.
 */
package com.quadedex.ufa.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;


class ProfileFacebookVideoThumbnailCallback extends BitmapAjaxCallback {
   final Profile2Adapter adapter;
   final FacebookViewHolder2 holder;
   final int position;

   ProfileFacebookVideoThumbnailCallback(Profile2Adapter adapter, FacebookViewHolder2 holder, int position) {
      this.adapter = adapter;
      this.holder = holder;
      this.position = position;
   }

   @Override
   public void callback(String url, ImageView imageView, Bitmap bitmap, AjaxStatus status) {
      if(bitmap != null) {
         imageView.setImageBitmap(bitmap);
         this.holder.pictureView.setOnClickListener(new ProfileFacebookVideoThumbnailClickListener(this));
      }

   }
}
