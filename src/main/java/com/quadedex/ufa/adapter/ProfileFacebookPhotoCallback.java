/*
 * Shows a loaded Facebook photo, then makes the row's picture tappable by attaching a
 * ProfileFacebookPhotoClickListener built from this callback. A null bitmap leaves the picture
 * blank and without a listener, since getView cleared it.
 */
package com.quadedex.ufa.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;


class ProfileFacebookPhotoCallback extends BitmapAjaxCallback {
   final Profile2Adapter adapter;
   final FacebookViewHolder2 holder;
   final int position;

   ProfileFacebookPhotoCallback(Profile2Adapter adapter, FacebookViewHolder2 holder, int position) {
      this.adapter = adapter;
      this.holder = holder;
      this.position = position;
   }

   @Override
   public void callback(String url, ImageView imageView, Bitmap bitmap, AjaxStatus status) {
      if(bitmap != null) {
         imageView.setImageBitmap(bitmap);
         this.holder.pictureView.setOnClickListener(new ProfileFacebookPhotoClickListener(this));
      }

   }
}
