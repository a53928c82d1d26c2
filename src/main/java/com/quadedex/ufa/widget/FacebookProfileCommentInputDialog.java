/*
 * Shows one social-feed post (poster name, date, message, like and comment counts, and a photo,
 * video, link or status body) above a text box whose submitted comment is handed to a listener.
 * The dialog is built with the post and a display name. All view lookup and filling happens once
 * in initViews, called from onCreate, so nothing is filled until the dialog is first created. The
 * post type picks a body layout through showPostType. Each branch then refines visibility from
 * which post fields are empty and starts image loads whose callbacks fill the views later.
 */
package com.quadedex.ufa.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.quadedex.ufa.R;
import com.quadedex.ufa.gson.GsonProfileFacebookItem;
import com.quadedex.ufa.utils.DeviceUtility;
import com.quadedex.ufa.utils.ImageUtility;
import com.quadedex.ufa.utils.LinkifyUtility;
import com.quadedex.ufa.utils.MiscUtils;

public class FacebookProfileCommentInputDialog extends Dialog {
	
	/**
	 * Internal codes passed to showPostType to pick which body views are visible. They are
	 * separate from the postType strings, which initViews matches on its own.
	 */
	private final int TYPE_PHOTO  = 0;
	private final int TYPE_VIDEO  = 1;
	private final int TYPE_LINK   = 2;
	private final int TYPE_STATUS = 3;

	private Context context;
	private Button submitButton;
	EditText commentEditText;
	TextView captionText;
	TextView commentsCountText;
	LinearLayout commentsLayout, likeLayout;
	ProgressBar progressBar;
	/**
	 * The post's fields are read once in initViews, so later changes to this object are not
	 * reflected in the shown views.
	 */
	private GsonProfileFacebookItem postItem;
	TextView messageText, dateText, userNameText, descriptionText, likeCountText, linkCaptionText, linkDescriptionText;
	LinearLayout videoLayout;
	ImageView pictureImage, videoThumbnail;
	ImageView playIcon;
	private String userName;
	RelativeLayout contentLayout;
	RelativeLayout footerLayout;
	RelativeLayout pictureContainer;
	RelativeLayout actionLayout;
	/**
	 * Read at click time, so setListener may be called before or after the dialog is shown. While
	 * it is null, submitting just closes the dialog.
	 */
	FacebookProfileCommentInputDialog.OnSubmitBtnClickListener listener;
	
	public FacebookProfileCommentInputDialog(Context context, GsonProfileFacebookItem postItem, String userName) {
		super(context);
		this.context = context;
		this.postItem = postItem;
		this.userName = userName;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.initViews();
	}

	/**
	 * Initialize all views.
	 */
	private void initViews(){
		// The no-title feature is requested before setContentView because the platform rejects
		// window features once content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.fragment_item_profile_facebook_comment_dialog);
		Window window = this.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.gravity = Gravity.CENTER;
		// Clearing the dim flag leaves the screen behind the dialog undimmed. The window spans the
		// full width, is only as tall as its content and is centred.
		lp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		this.getWindow().setAttributes(lp);
		this.commentEditText = (EditText)this.findViewById(R.id.done_edittext);
		this.submitButton = (Button)this.findViewById(R.id.btn_submit);
		this.submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Text is forwarded only when a listener exists and the box is not empty. The
				// dialog is dismissed in every case, so an empty submit simply closes it without a
				// callback.
				if(FacebookProfileCommentInputDialog.this.listener != null && !TextUtils.isEmpty(commentEditText.getEditableText().toString()))
					FacebookProfileCommentInputDialog.this.listener.submitListener(commentEditText.getEditableText().toString());
				FacebookProfileCommentInputDialog.this.dismiss();
			}	
		});
		
		// Sizes come from the screen width in pixels minus a fixed dp margin, with a 5:4 aspect.
		// With a 1080 px screen at density 3, thumbWidth = 1080 - 255 = 825 and thumbHeight = 660,
		// while contentWidth = 1080 - 30 = 1050 and contentHeight = 840. The thumb sizes are final
		// so the link image callback can capture them.
		final int thumbWidth = DeviceUtility.getScreenWidth(this.context) - (int)(85*DeviceUtility.getScreenDensity(this.context));
		final int thumbHeight = thumbWidth * 4 / 5;
		final int contentWidth = DeviceUtility.getScreenWidth(this.context) - (int)(10*DeviceUtility.getScreenDensity(this.context));
		final int contentHeight = contentWidth * 4 / 5;
		// Every picture starts at the full content size. Only the link branch may later shrink it
		// through adjustImageLayout.
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(contentWidth, contentHeight);
		
		this.userNameText     = (TextView)this.findViewById(R.id.facebook_user_name_text);
		this.dateText         = (TextView)this.findViewById(R.id.facebook_date_text);
		this.pictureImage     = (ImageView)this.findViewById(R.id.facebook_action_image);
		this.playIcon		  = (ImageView)this.findViewById(R.id.play_icon);
		this.progressBar	  = (ProgressBar)this.findViewById(R.id.facebook_actionlist_progressbar);
		this.videoLayout  = (LinearLayout)this.findViewById(R.id.facebook_actionlist_video_layout);
		this.videoThumbnail   = (ImageView)this.findViewById(R.id.facebook_actionlist_video_thumbnail);
		this.linkCaptionText  = (TextView)this.findViewById(R.id.facebook_actionlist_link_caption_text);
		this.linkDescriptionText  = (TextView)this.findViewById(R.id.facebook_actionlist_link_description_text);
		this.messageText      = (TextView)this.findViewById(R.id.facebook_actionlist_message_text);
		this.descriptionText  = (TextView)this.findViewById(R.id.facebook_actionlist_video_description_text);
		this.captionText      = (TextView)this.findViewById(R.id.facebook_actionlist_video_caption_text);
		this.commentsCountText= (TextView)this.findViewById(R.id.facebook_comments_count_text);
		this.likeCountText    = (TextView)this.findViewById(R.id.facebook_like_count_text);
		this.contentLayout    = (RelativeLayout)this.findViewById(R.id.content_layout);
		this.commentsLayout = (LinearLayout)this.findViewById(R.id.facebook_comments_layout);
		this.likeLayout = (LinearLayout)this.findViewById(R.id.facebook_like_layout);
		this.footerLayout= (RelativeLayout)this.findViewById(R.id.facebook_action_footer_layout);
		this.actionLayout = (RelativeLayout)this.findViewById(R.id.facebook_action_view);
		this.pictureContainer = (RelativeLayout)this.findViewById(R.id.facebook_action_image_container);
		
		// A negative count hides the section, while zero or more is shown. So -1 acts as a "not
		// available" marker and 0 still displays.
		if(this.postItem.commentsCount > -1){
			this.commentsLayout.setVisibility(View.VISIBLE);
			this.commentsCountText.setText(MiscUtils.formatNumberWithComma(this.postItem.commentsCount));
		}else
			this.commentsLayout.setVisibility(View.GONE);
		
		if(this.postItem.likeCount > -1){
			this.likeLayout.setVisibility(View.VISIBLE);
			this.likeCountText.setText(MiscUtils.formatNumberWithComma(this.postItem.likeCount));
		}else
			this.likeLayout.setVisibility(View.GONE);
		
		if(TextUtils.isEmpty(this.postItem.message))
			this.messageText.setVisibility(View.GONE);
		else{
			this.messageText.setVisibility(View.VISIBLE);
			this.messageText.setText(this.postItem.message);
		}
		// Links are applied even when the message is empty and hidden.
		LinkifyUtility.linkifyFacebook(this.messageText);
		// Pending image loads on both image views are cancelled before the picture is cleared and
		// its container, play icon and spinner are hidden. The branches below turn on only what
		// their post needs.
		ImageUtility.cancelAqueryLoadRelationOnly(this.pictureImage);
		ImageUtility.cancelAqueryLoad(this.videoThumbnail, R.drawable.empty_athlete);
		
		this.pictureImage.setLayoutParams(lp2);
		this.pictureImage.setImageBitmap(null);
		this.pictureContainer.setVisibility(View.GONE);
		this.playIcon.setVisibility(View.GONE);
		this.progressBar.setVisibility(View.GONE);
		
		this.userNameText.setText("");
		this.dateText.setText("");
		this.dateText.setText(MiscUtils.formatTime2(this.postItem.date));
		this.userNameText.setText(this.userName);
		// compareToIgnoreCase returning 0 means equal ignoring case, so "photo" and "Photo" both
		// match. A type matching none of the four strings keeps only the reset state above.
		if("PHOTO".compareToIgnoreCase(this.postItem.postType) == 0){
			showPostType(TYPE_PHOTO);
		    if(!TextUtils.isEmpty(this.postItem.picture)){
		    	this.pictureImage.setVisibility(View.VISIBLE);
		    	this.pictureContainer.setVisibility(View.VISIBLE);
		    	// The callback skips a null bitmap, so a failed load leaves the image cleared as
		    	// set earlier. The progress bar is handed to ImageUtility along with the request.
		    	ImageUtility.loadImage(this.pictureImage, this.postItem.picture, DeviceUtility.getScreenWidth(this.context), 0, new BitmapAjaxCallback(){
	        		@Override
	            	public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
		        		if(bm != null)
		        			iv.setImageBitmap(bm);
		        	}
	        	}, this.progressBar);
		    }else{
		    	this.pictureContainer.setVisibility(View.GONE);
		    	this.pictureImage.setVisibility(View.GONE);
		    }
	    }else if("VIDEO".compareToIgnoreCase(this.postItem.postType) == 0){
	    	showPostType(TYPE_VIDEO);
	    	// A video with neither description nor caption is shown as a large picture with a play
	    	// icon, and the video layout is hidden. Otherwise the picture URL is loaded as a
	    	// thumbnail inside the video layout, with the description and caption beside it.
	    	if(TextUtils.isEmpty(this.postItem.description) && TextUtils.isEmpty(this.postItem.caption)){
	    		this.pictureImage.setVisibility(View.VISIBLE);
	    		this.playIcon.setVisibility(View.VISIBLE);
	    		this.pictureContainer.setVisibility(View.VISIBLE);
	    		ImageUtility.loadImage(this.pictureImage, this.postItem.picture, DeviceUtility.getScreenWidth(this.context), 0, new BitmapAjaxCallback(){
	        		@Override
	            	public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
		        		if(bm != null)
		        			iv.setImageBitmap(bm);
		        	}
	        	}, this.progressBar);
	    		this.videoLayout.setVisibility(View.GONE);
	    	}else{
	    		this.pictureImage.setVisibility(View.GONE);
	    		this.pictureContainer.setVisibility(View.GONE);
	    		// Passes the same drawable resource that was given when the thumbnail's earlier
	    		// load was cancelled.
	    		ImageUtility.loadImage(this.videoThumbnail, this.postItem.picture, 0, R.drawable.empty_athlete);
	    		this.descriptionText.setText(this.postItem.description);
		    	LinkifyUtility.linkifyFacebook(this.descriptionText);
		    	this.captionText.setText(this.postItem.caption);
		    	LinkifyUtility.linkifyFacebook(this.captionText);
	    	}
	    }else if("LINK".compareToIgnoreCase(this.postItem.postType) == 0){
	    	showPostType(TYPE_LINK);
	    	// With no picture URL, the picture and its container are hidden, overriding the
	    	// visible picture that showPostType set for links.
	    	if(!TextUtils.isEmpty(this.postItem.picture)){
		    	this.pictureImage.setVisibility(View.VISIBLE);
		    	this.pictureContainer.setVisibility(View.VISIBLE);
		    	ImageUtility.loadImage(this.pictureImage, this.postItem.picture, DeviceUtility.getScreenWidth(this.context), 0, new BitmapAjaxCallback(){
	        		@Override
	        		public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
		        		if(bm != null){
		        			// Unlike the photo and video callbacks, the link callback resizes the
		        			// view from the bitmap's width before setting it.
		        			adjustImageLayout(iv, thumbWidth, thumbHeight, bm);
		        			iv.setImageBitmap(bm);
		        		}
		        	}
	        	}, this.progressBar);
	    	}else{
	    		this.pictureImage.setVisibility(View.GONE);
	    		this.pictureContainer.setVisibility(View.GONE);
	    	}
	    	
	    	// Caption and description each hide when empty, narrowing the visibility that
	    	// showPostType gave both link text views.
	    	if(TextUtils.isEmpty(this.postItem.caption))
	    		this.linkCaptionText.setVisibility(View.GONE);
	    	else{
	    		this.linkCaptionText.setVisibility(View.VISIBLE);
	    		this.linkCaptionText.setText(this.postItem.caption);
	    	}
	    	LinkifyUtility.linkifyFacebook(this.linkCaptionText);
	    	if(TextUtils.isEmpty(this.postItem.description))
	    		this.linkDescriptionText.setVisibility(View.GONE);
	    	else{
	    		this.linkDescriptionText.setVisibility(View.VISIBLE);
	    		this.linkDescriptionText.setText(this.postItem.description);
	    	}
	    	LinkifyUtility.linkifyFacebook(this.linkDescriptionText);
	    }else if("STATUS".compareToIgnoreCase(this.postItem.postType) == 0){
	    	// A status post uses only the shared header, message and counts, since showPostType
	    	// hides every type-specific body view.
	    	showPostType(TYPE_STATUS);
    	}
	}

	/**
	 * adjust image layout.
	 */
	final void adjustImageLayout(ImageView iv, int thumbWidth, int thumbHeight, Bitmap bm){
		// A view is resized only when the bitmap is no wider than thumbWidth: its width becomes
		// the bitmap width, raised to a density-scaled minimum, and its height is 4/5 of that. For
		// example, with thumbWidth 825, a 400 px bitmap gives a 400 x 320 view if the minimum is
		// below 400. A 900 px bitmap keeps the layout set earlier.
		if(bm == null) return;
		if(thumbWidth >= bm.getWidth()){
			int w = bm.getWidth();
			// minimum image width in pixels
			int minimumWidth = (int)(this.context.getResources().getDimension(R.dimen.ic2_size)*DeviceUtility.getScreenDensity(this.context) + 0.5f);
			if(w < minimumWidth)
				w = minimumWidth;
			int h = w*4/5;
			
			RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(w, h);
			iv.setLayoutParams(lp2);
		}
	}

	/**
	 * Show or hide a type of post.
	 * @param type
	 */
	private void showPostType(int type){
		// Visibility depends on the type alone. Link text views show only for TYPE_LINK, the video
		// layout only for TYPE_VIDEO, and the picture for TYPE_PHOTO or TYPE_LINK. Callers then
		// adjust these from the post's fields, so this must run before those adjustments.
		this.linkDescriptionText.setVisibility(type==TYPE_LINK?View.VISIBLE:View.GONE);
    	this.linkCaptionText.setVisibility(type==TYPE_LINK?View.VISIBLE:View.GONE);
    	this.videoLayout.setVisibility(type==TYPE_VIDEO?View.VISIBLE:View.GONE);
    	this.pictureImage.setVisibility(type==TYPE_PHOTO || type == TYPE_LINK?View.VISIBLE:View.GONE);
	}

	/**
	 * Set listener for dialog.
	 * @param listener
	 */
	public void setListener(FacebookProfileCommentInputDialog.OnSubmitBtnClickListener listener){
		this.listener = listener;
	}

	/**
	 * Interface for the click event.
	 */
	public interface OnSubmitBtnClickListener{
		/**
		 * Receives the comment text, never empty. The dialog dismisses itself right after this
		 * call returns.
		 */
		public void submitListener(String text); 
	}
}
