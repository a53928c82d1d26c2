/*
 * Shows a loaded Instagram image and picks its tap action from the entry's media type. The type is
 * read from the adapter's list when the bitmap arrives, not when the load began.
 */
package com.quadedex.ufa.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.quadedex.ufa.gson.GsonProfileInstagramItem;


class ProfileInstagramMediaCallback extends BitmapAjaxCallback {
   final Profile2Adapter adapter;
   final int position;
   final InstagramViewHolder2 holder;
   final int tagPosition;

   ProfileInstagramMediaCallback(Profile2Adapter adapter, int position, InstagramViewHolder2 holder, int tagPosition) {
      this.adapter = adapter;
      this.position = position;
      this.holder = holder;
      this.tagPosition = tagPosition;
   }

   @Override
   public void callback(String url, ImageView imageView, Bitmap bitmap, AjaxStatus status) {
      if(bitmap != null) {
         imageView.setImageBitmap(bitmap);
         // IMAGE gets a ProfileInstagramImageClickListener and VIDEO a
         // ProfileInstagramVideoClickListener, both built from this callback and compared ignoring
         // case.
         if("IMAGE".compareToIgnoreCase(((GsonProfileInstagramItem)this.adapter.items.get(this.position)).mediaType) == 0) {
            this.holder.imageView.setOnClickListener(new ProfileInstagramImageClickListener(this));
         } else if("VIDEO".compareToIgnoreCase(((GsonProfileInstagramItem)this.adapter.items.get(this.position)).mediaType) == 0) {
            this.holder.imageView.setOnClickListener(new ProfileInstagramVideoClickListener(this));
         }
      }

   }
}
