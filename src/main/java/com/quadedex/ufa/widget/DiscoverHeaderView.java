/*
 * Header view for a discover screen that inflates its own layout into itself and fills an image,
 * three text lines and a photo count. Both constructors go through initViews, so the child views
 * are bound before setView can be called. setView starts an asynchronous image load and sets the
 * texts straight away; the rounded bitmap replaces the image only when the load returns a bitmap.
 */
package com.quadedex.ufa.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.quadedex.ufa.R;
import com.quadedex.ufa.utils.DeviceUtility;
import com.quadedex.ufa.utils.ImageUtility;
import com.quadedex.ufa.utils.MiscUtils;

public class DiscoverHeaderView extends RelativeLayout {

    private Context context;
    private ImageView imageView;
    private TextView nameText, subtitleText, countText, detailText;

    public DiscoverHeaderView(Context context) {
        super(context);
        initViews(context);
    }

    public DiscoverHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with attachToRoot true makes the layout's views children of this
        // RelativeLayout, which is why findViewById below finds them on this view.
        inflater.inflate(R.layout.view_discover_header, this, true);

        imageView = (ImageView) findViewById(R.id.imageView);
        nameText = (TextView) findViewById(R.id.name);
        subtitleText = (TextView) findViewById(R.id.subtitle);
        detailText = (TextView) findViewById(R.id.detail);
        countText = (TextView) findViewById(R.id.count);
    }

    public void setView(String image_url, String name, String subtitle, String detail, int numCount) {
        // The image is requested at 80 density-independent pixels, e.g. 160 px on a density-2.0
        // screen.
        int imageSize = (int) (80 * DeviceUtility.getScreenDensity(context));
        ImageUtility.loadImage(imageView, image_url, imageSize, 0,
                new BitmapAjaxCallback() {
                    @Override
                    public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                        if (bm != null) {
                            iv.setImageBitmap(ImageUtility.getRoundedCornerBitmap(bm));
                        }
                    }
                });

        nameText.setText(name);
        subtitleText.setText(subtitle);
        detailText.setText(detail);

        // The count is formatted by MiscUtils followed by a space and the localized photos string;
        // the padding values are raw pixels, not scaled by density.
        countText.setText(MiscUtils.formatNumberWithComma(numCount) + " " +
                context.getResources().getString(R.string.photos));
        countText.setPadding(5, 0, 5, 0);
    }
}
