/*
 * Groups the views of one Facebook post row on the profile list: picture, texts, video, count and
 * action blocks, and a progress bar. It has no logic. Package classes use the fields directly.
 */
package com.quadedex.ufa.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Views of one Facebook row of Profile2Adapter (layout_profile_item_facebook), kept as the row's tag.
 */
class FacebookViewHolder2 {
	ImageView pictureView, playIcon, iconView;
	TextView nameView, timeView, linkCaptionView, linkDescriptionView, messageView,
			postDescriptionView, postCaptionView, commentsCountView, likesCountView;
	LinearLayout videoLayout, commentsLayout, likesLayout;
	RelativeLayout likeLayout, shareLayout, commentLayout, imageContainer;
	ProgressBar progressBar;

	FacebookViewHolder2(Profile2Adapter adapter) {
	}
}
