package com.quadedex.ufa.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;


/**
 * LINK image callback. It resizes before setting the bitmap, so the view takes the new size as the
 * image appears. x and y are the hub box size.
 */
class Profile2Adapter$20 extends BitmapAjaxCallback {
   final Profile2Adapter adapter;
   final int x;
   final int y;
   final FacebookViewHolder2 tag;
   final int position;

   Profile2Adapter$20(Profile2Adapter adapter, int x, int y, FacebookViewHolder2 tag, int position) {
      this.adapter = adapter;
      this.x = x;
      this.y = y;
      this.tag = tag;
      this.position = position;
   }

   @Override
   public void callback(String url, ImageView imageView, Bitmap bitmap, AjaxStatus status) {
      if(bitmap != null) {
         this.adapter.resizeImageView(imageView, this.x, this.y, bitmap);
         imageView.setImageBitmap(bitmap);
         this.tag.pictureView.setOnClickListener(new Profile2Adapter$20$1(this));
      }

   }
}
