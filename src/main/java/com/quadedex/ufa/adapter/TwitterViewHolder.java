package com.quadedex.ufa.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Views of one Twitter row of Feed2Adapter (feed2_twitter), kept as the row's tag.
 */
class TwitterViewHolder {
	ImageView profileImage;
	TextView name, twitterId, time, text, retweetedBy, retweetTime;
	LinearLayout profileLayout, retweetLayout;
	RelativeLayout replyButton, retweetButton, favoriteButton, shareButton, permalinkButton;

	TwitterViewHolder(Feed2Adapter adapter) {
	}
}
