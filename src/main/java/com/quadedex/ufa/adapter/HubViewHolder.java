package com.quadedex.ufa.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Views of one hub row of Feed2Adapter (feed2_hub), kept as the row's tag.
 */
class HubViewHolder {
	ImageView profileImage, picture;
	TextView name, time, content;
	LinearLayout profileLayout;
	RelativeLayout pictureContainer, moreButton, optionsButton;
	ProgressBar progress;

	HubViewHolder(Feed2Adapter adapter) {
	}
}
