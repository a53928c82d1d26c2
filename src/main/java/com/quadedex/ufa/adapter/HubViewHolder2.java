package com.quadedex.ufa.adapter;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Views of one hub row of Profile2Adapter (layout_profile_item_hub), kept as the row's tag.
 */
class HubViewHolder2 {
	ImageView photoView, deleteButton;
	TextView nameView, timeView, contentView;
	RelativeLayout photoContainer, facebookMoreLayout, twitterMoreLayout;
	ProgressBar progressBar;

	HubViewHolder2(Profile2Adapter adapter) {
	}
}
