/*
 * Groups the views of one Facebook post row: images, texts, count and action blocks, and a
 * progress bar. It has no logic. Its package-private fields are read and written directly by
 * classes in this package.
 */
package com.quadedex.ufa.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Views of one Facebook row of Feed2Adapter (feed2_facebook), kept as the row's tag.
 */
class FacebookViewHolder {
	ImageView profileImage, picture, playIcon, linkImage;
	TextView name, time, linkCaption, linkDescription, message, videoDescription, videoCaption,
			commentsCount, likesCount;
	LinearLayout profileLayout, videoLayout, commentsLayout, likesLayout;
	RelativeLayout likeButton, commentButton, shareButton, pictureContainer;
	ProgressBar progress;

	FacebookViewHolder(Feed2Adapter adapter) {
	}
}
