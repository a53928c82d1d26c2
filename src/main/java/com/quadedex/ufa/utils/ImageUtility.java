package com.quadedex.ufa.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.androidquery.AQuery;
import com.androidquery.callback.BitmapAjaxCallback;

/**
 * Image loading over android-query. AQuery ties a load to its ImageView through the view's
 * TAG_URL tag and delivers only while the tag still holds the url, so clearing the tag cancels
 * the delivery.
 */
public class ImageUtility {

    /**
     * targetWidth 0 loads at full size; placeholderResId 0 means none. The placeholder shows
     * while loading and when the load fails.
     */
    public static void loadImage(ImageView imageView, String url, int targetWidth, int placeholderResId) {
        loadImage(imageView, url, targetWidth, placeholderResId, new BitmapAjaxCallback(), null);
    }

    /**
     * The callback gets the bitmap (null on failure) and decides what to show.
     */
    public static void loadImage(ImageView imageView, String url, int targetWidth, int placeholderResId,
                                 BitmapAjaxCallback callback) {
        loadImage(imageView, url, targetWidth, placeholderResId, callback, null);
    }

    /**
     * The progress bar, if any, shows until the load ends.
     */
    public static void loadImage(ImageView imageView, String url, int targetWidth, int placeholderResId,
                                 BitmapAjaxCallback callback, ProgressBar progressBar) {
        if (TextUtils.isEmpty(url)) {
            cancelAqueryLoad(imageView, placeholderResId);
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            return;
        }
        AQuery aq = new AQuery(imageView);
        if (placeholderResId != 0) {
            callback.preset(aq.getCachedImage(placeholderResId));
        }
        aq.progress(progressBar).image(url, true, true, targetWidth, placeholderResId, callback);
    }

    /**
     * Drops any pending load of the view and shows the placeholder (nothing for 0).
     */
    public static void cancelAqueryLoad(ImageView imageView, int placeholderResId) {
        cancelAqueryLoadRelationOnly(imageView);
        imageView.setImageResource(placeholderResId);
    }

    /**
     * Drops any pending load of the view and leaves its image as it is.
     */
    public static void cancelAqueryLoadRelationOnly(ImageView imageView) {
        imageView.setTag(AQuery.TAG_URL, null);
    }

    /**
     * A copy of the bitmap with its corners rounded by a tenth of its shorter side.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        float radius = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 10f;
        paint.setAntiAlias(true);
        canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * The inSampleSize that keeps the decoded image within maxNumOfPixels pixels and its shorter
     * side at least minSideLength (-1 leaves either bound out): a power of two up to 8, then a
     * multiple of 8.
     */
    public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);
        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }
        return roundedSize;
    }

    private static int computeInitialSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;
        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        int upperBound = (minSideLength == -1) ? 128
                : (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
        if (upperBound < lowerBound) {
            return lowerBound;
        }
        if (maxNumOfPixels == -1 && minSideLength == -1) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }
}
