package com.quadedex.ufa.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Views of one Instagram row of Profile2Adapter (layout_profile_item_instagram), kept as the row's tag.
 */
class InstagramViewHolder2 {
	ImageView imageView, playIcon;
	TextView usernameView, commentsCountView, likesCountView, timeView, captionView;
	LinearLayout commentsLayout, likesLayout;
	RelativeLayout likeLayout, commentLayout, shareLayout, imageContainer;
	ProgressBar progressBar;

	InstagramViewHolder2(Profile2Adapter adapter) {
	}
}
