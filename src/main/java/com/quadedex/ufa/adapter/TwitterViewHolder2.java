package com.quadedex.ufa.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Views of one Twitter row of Profile2Adapter (layout_profile_item_twitter), kept as the row's tag.
 */
class TwitterViewHolder2 {
	ImageView profileImageView;
	TextView nameView, twitterIdView, timeView, textView, retweetByView, retweetTimeView;
	LinearLayout profileIdLayout, retweetInfoLayout;
	RelativeLayout replyLayout, retweetLayout, favoriteLayout, permalinkLayout, shareLayout;

	TwitterViewHolder2(Profile2Adapter adapter) {
	}
}
