package com.quadedex.ufa.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;


/**
 * LINK image callback. It resizes before setting the bitmap, so the view takes the new size as the
 * image appears. width and height are the hub box size.
 */
class ProfileFacebookLinkImageCallback extends BitmapAjaxCallback {
   final Profile2Adapter adapter;
   final int width;
   final int height;
   final FacebookViewHolder2 holder;
   final int position;

   ProfileFacebookLinkImageCallback(Profile2Adapter adapter, int width, int height, FacebookViewHolder2 holder, int position) {
      this.adapter = adapter;
      this.width = width;
      this.height = height;
      this.holder = holder;
      this.position = position;
   }

   @Override
   public void callback(String url, ImageView imageView, Bitmap bitmap, AjaxStatus status) {
      if(bitmap != null) {
         this.adapter.resizeImageView(imageView, this.width, this.height, bitmap);
         imageView.setImageBitmap(bitmap);
         this.holder.pictureView.setOnClickListener(new ProfileFacebookLinkImageClickListener(this));
      }

   }
}
