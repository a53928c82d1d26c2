package com.quadedex.ufa.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Views of one Instagram row of Feed2Adapter (feed2_instagram), kept as the row's tag.
 */
class InstagramViewHolder {
	ImageView profileImage, picture, playIcon;
	TextView name, time, commentsCount, likesCount, elapsedTime, caption;
	LinearLayout profileLayout, commentsLayout, likesLayout;
	RelativeLayout likeButton, commentButton, shareButton, mediaContainer;
	ProgressBar progress;

	InstagramViewHolder(Feed2Adapter adapter) {
	}
}
