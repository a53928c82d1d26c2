/*
 * Shows a loaded hub photo, then attaches a ProfileHubPhotoClickListener built from this callback
 * to the row's photo view. The photo is therefore tappable only after a non-null bitmap arrives.
 */
package com.quadedex.ufa.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;


class ProfileHubPhotoCallback extends BitmapAjaxCallback {
   final Profile2Adapter adapter;
   final HubViewHolder2 holder;
   final int position;

   ProfileHubPhotoCallback(Profile2Adapter adapter, HubViewHolder2 holder, int position) {
      this.adapter = adapter;
      this.holder = holder;
      this.position = position;
   }

   @Override
   public void callback(String url, ImageView imageView, Bitmap bitmap, AjaxStatus status) {
      if(bitmap != null) {
         imageView.setImageBitmap(bitmap);
         this.holder.photoView.setOnClickListener(new ProfileHubPhotoClickListener(this));
      }

   }
}
