/*
 * Shows a list of images one page at a time. onCreate reads the url list and the start position
 * from the intent and gives a ViewPager an adapter that builds one ImageView per page. Each page
 * loads its url at the screen width, with a placeholder. When the pager drops a page, that page's
 * pending load is cut off and its view removed.
 */
package com.quadedex.ufa.photoview;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quadedex.ufa.BaseActivity;
import com.quadedex.ufa.R;
import com.quadedex.ufa.utils.DeviceUtility;
import com.quadedex.ufa.utils.ImageUtility;
import com.quadedex.ufa.utils.IntentKeys;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through the images at intent_extra_image_urls, starting at intent_extra_image_position.
 */
public class PhotoViewActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view);

        List<String> urls = getIntent().getStringArrayListExtra(IntentKeys.intent_extra_image_urls);
        // A missing extra gives an empty pager instead of a null list.
        final List<String> imageUrls = urls != null ? urls : new ArrayList<String>();
        // Read once; every page loads at this width.
        final int imageWidth = DeviceUtility.getScreenWidth(this);

        ViewPager pager = (ViewPager) findViewById(R.id.photo_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imageUrls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as the key object, so identity is
                // the whole test.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                ImageUtility.loadImage(imageView, imageUrls.get(position), imageWidth, R.drawable.no_image_icon);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Clears the load tag so a late delivery does not land in a view that is being
                // removed.
                ImageUtility.cancelAqueryLoadRelationOnly((ImageView) object);
                container.removeView((View) object);
            }
        });
        // ViewPager clamps a position past the end; with no extra, the first page shows.
        pager.setCurrentItem(getIntent().getIntExtra(IntentKeys.intent_extra_image_position, 0));
    }
}
