/*
 * Turns a list of feed items from several sources into list rows, picking one of four row layouts
 * by each item's type string, matched without regard to case. getView reuses a recycled row only
 * when its tag holds the holder class for that type; otherwise it inflates the matching layout,
 * stores its child views in a new holder and tags the row with it. On each bind it reattaches
 * every click handler, clears the text, images, visibility and sizes left by the previous item,
 * then fills the row. Taps are passed to the one listener set through setOnInnerItemClickListener,
 * along with the item and a click-type code. Pictures load asynchronously, and a picture becomes
 * clickable only after its bitmap arrives.
 */
package com.quadedex.ufa.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.quadedex.ufa.R;
import com.quadedex.ufa.gson.GsonFeedBaseItem;
import com.quadedex.ufa.gson.GsonFeedFacebookItem;
import com.quadedex.ufa.gson.GsonFeedHubItem;
import com.quadedex.ufa.gson.GsonFeedInstagramItem;
import com.quadedex.ufa.gson.GsonFeedTwitterItem;
import com.quadedex.ufa.utils.DeviceUtility;
import com.quadedex.ufa.utils.ImageUtility;
import com.quadedex.ufa.utils.LinkifyUtility;
import com.quadedex.ufa.utils.MiscUtils;
import com.quadedex.ufa.widget.SocialPostShareWindow;

import java.util.List;

/**
 * Adapter state is only the item list, the context used for inflating and measuring, and the
 * listener; the per-row views live in holder objects kept as each row's tag.
 */
public class Feed2Adapter extends BaseAdapter {

	/**
	 * These codes reach the listener as itemClickType. The values are distinct from 0 to 21, and
	 * listeners switch on these numbers, so they must not be renumbered or reused.
	 */
	static public final int ITEM_CLICK_TYPE_FACEBOOK_IMAGE = 0;
	static public final int ITEM_CLICK_TYPE_FACEBOOK_VIDEO = 1;
	static public final int ITEM_CLICK_TYPE_FACEBOOK_LINK = 2;
	static public final int ITEM_CLICK_TYPE_FACEBOOK_STATUS = 3;
	static public final int ITEM_CLICK_TYPE_FACEBOOK_LIKE = 4;
	static public final int ITEM_CLICK_TYPE_FACEBOOK_COMMENT = 5;

	static public final int ITEM_CLICK_TYPE_TWITTER_REPLY = 6;
	static public final int ITEM_CLICK_TYPE_TWITTER_RETWEET = 7;
	static public final int ITEM_CLICK_TYPE_TWITTER_FAVORITE = 8;
	static public final int ITEM_CLICK_TYPE_TWITTER_PERMALINK = 9;

	static public final int ITEM_CLICK_TYPE_INSTAGRAM_LIKE = 10;
	static public final int ITEM_CLICK_TYPE_INSTAGRAM_COMMENT = 11;
	static public final int ITEM_CLICK_TYPE_INSTAGRAM_IMAGE = 12;
	static public final int ITEM_CLICK_TYPE_INSTAGRAM_VIDEO = 13;
	
	static public final int ITEM_CLICK_TYPE_HUB_IMAGE = 14;
	static public final int ITEM_CLICK_TYPE_HUB_DELETE = 15;
	
	/**
	 * Sent by profile taps on Facebook, Instagram and hub rows; Twitter rows send
	 * ITEM_CLICK_TYPE_TWITTER_PROFILE_ID instead.
	 */
	static public final int ITEM_CLICK_TYPE_PROFILE_ID = 16;
	static public final int ITEM_CLICK_TYPE_TWITTER_PROFILE_ID = 17;
	
	/**
	 * Codes 18 and 20 come from the share window's Facebook and Twitter options on the Facebook,
	 * Instagram and Twitter rows, and also from the hub row's more and options buttons, so a
	 * listener must check the item's type to tell these sources apart.
	 */
	static public final int ITEM_CLICK_TYPE_FACEBOOK_MORE = 18;
	static public final int ITEM_CLICK_TYPE_INSTAGRAM_MORE = 19;
	static public final int ITEM_CLICK_TYPE_TWITTER_MORE = 20;
	
	/**
	 * Sent only from a retweeted tweet, when its retweet strip is tapped; the item passed is the
	 * whole feed item, not the nested retweet.
	 */
	static public final int ITEM_CLICK_TYPE_RETWEET_PROFILE_ID = 21;

	private final int typeFacebook = 0;
	private final int typeInstagram = 1;
	private final int typeTwitter = 2;
	private final int typeHub = 3;

	/**
	 * Held by reference, not copied. Each element's runtime class must match its type string,
	 * because getView casts by that string, for example a "twitter" item to GsonFeedTwitterItem; a
	 * mismatch throws ClassCastException.
	 */
	List<GsonFeedBaseItem> items;
	Context context;
	/**
	 * May stay null; every handler reads this field at click time and does nothing when it is
	 * null, so a listener set after rows were bound still receives their taps.
	 */
	Feed2Adapter.AdapterInnerItemClickListener innerItemClickListener;

	/**
	 * Replaces any earlier listener; only one is kept. Passing null silences all taps.
	 */
	public void setOnInnerItemClickListener(
			Feed2Adapter.AdapterInnerItemClickListener listener) {
		innerItemClickListener = listener;
	}

	/**
	 * Neither argument is checked; a null list gives an empty adapter through getCount.
	 */
	public Feed2Adapter(Context context, List<GsonFeedBaseItem> items) {
		this.context = context;
		this.items = items;
	}

	/**
	 * A null list reports zero rows, so the list view never asks for a position from it.
	 */
	public int getCount() {

		if (items != null) {
			return items.size();
		} else
			return 0;

	}

	/**
	 * Not guarded against null or out-of-range positions; it relies on callers staying below
	 * getCount.
	 */
	public Object getItem(int position) {

		return items.get(position);

	}

	/**
	 * The position doubles as the id, so ids change when items are inserted or removed and are not
	 * stable.
	 */
	public long getItemId(int position) {

		return position;

	}
	
	
	/**
	 * Reads items.get(position) several times, so the list must not change between binds while
	 * rows are visible. The position is captured by every handler and callback created here, which
	 * is why all of them are rebuilt on each bind.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Final so that the image-load callbacks and click handlers created below can capture it.
		final FacebookViewHolder facebookViewHolder;

		// Hub and Instagram pictures leave 50 dp of margin. Example: a 1080 px screen at density 3
		// gives 1080 - 150 = 930 px wide, and the hub picture is then 930 * 4 / 5 = 744 px high.
		final int imageWidth = DeviceUtility.getScreenWidth(context)
				- (int) (50 * DeviceUtility.getScreenDensity(context));
		// Integer division truncates: 931 * 4 / 5 = 3724 / 5 = 744, not 744.8.
		final int imageHeight = (imageWidth * 4) / 5;
		RelativeLayout.LayoutParams hubImageParams = new RelativeLayout.LayoutParams(
				imageWidth, imageHeight);
		// Instagram pictures are square, for example 930 x 930 on the screen above.
		RelativeLayout.LayoutParams instagramImageParams = new RelativeLayout.LayoutParams(
				imageWidth, imageWidth);

		// Facebook pictures leave only 10 dp. On the same screen that is 1080 - 30 = 1050 px wide
		// and 840 px high.
		int facebookImageWidth = DeviceUtility.getScreenWidth(context)
				- (int) (10 * DeviceUtility.getScreenDensity(context));
		int facebookImageHeight = (facebookImageWidth * 4) / 5;
		RelativeLayout.LayoutParams facebookImageParams = new RelativeLayout.LayoutParams(
				facebookImageWidth, facebookImageHeight);
		
		// The type string must be non-null: compareToIgnoreCase on a null argument throws
		// NullPointerException. A result of 0 means an exact match ignoring case, so "Facebook"
		// and "FACEBOOK" both choose this branch.
		if ("facebook".compareToIgnoreCase(items.get(position).type) == 0) {
			
			// A recycled row from another source, or the hidden placeholder tagged with "", fails
			// this instanceof test and makes the code inflate a fresh Facebook layout.
			if (convertView != null
					&& (convertView.getTag() instanceof FacebookViewHolder)) {
				facebookViewHolder = (FacebookViewHolder) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.feed2_facebook, null);
				// Every child lookup below is done once per inflated row; later binds reach the
				// views through the holder without searching the tree again.
				facebookViewHolder = new FacebookViewHolder(this);

				facebookViewHolder.profileImage = (ImageView) convertView
						.findViewById(R.id.image_profile);
				facebookViewHolder.profileLayout = (LinearLayout) convertView
						.findViewById(R.id.layout_profile);
				facebookViewHolder.name = (TextView) convertView
						.findViewById(R.id.text_name);
				facebookViewHolder.time = (TextView) convertView
						.findViewById(R.id.text_time);
				facebookViewHolder.picture = (ImageView) convertView
						.findViewById(R.id.image_picture);
				facebookViewHolder.playIcon = (ImageView) convertView
						.findViewById(R.id.image_play);
				facebookViewHolder.progress = (ProgressBar) convertView
						.findViewById(R.id.progress);
				facebookViewHolder.videoLayout = (LinearLayout) convertView
						.findViewById(R.id.layout_video);
				facebookViewHolder.linkImage = (ImageView) convertView
						.findViewById(R.id.image_link);
				facebookViewHolder.linkCaption = (TextView) convertView
						.findViewById(R.id.text_caption);
				facebookViewHolder.linkDescription = (TextView) convertView
						.findViewById(R.id.text_description);
				facebookViewHolder.message = (TextView) convertView
						.findViewById(R.id.text_message);
				facebookViewHolder.videoDescription = (TextView) convertView
						.findViewById(R.id.text_video);
				facebookViewHolder.videoCaption = (TextView) convertView
							.findViewById(R.id.text_video_caption);
				facebookViewHolder.commentsCount = (TextView) convertView
						.findViewById(R.id.text_comments_count);
				facebookViewHolder.likesCount = (TextView) convertView
						.findViewById(R.id.text_likes_count);
				facebookViewHolder.likeButton = (RelativeLayout) convertView
						.findViewById(R.id.btn_like);
				facebookViewHolder.commentsLayout = (LinearLayout) convertView
						.findViewById(R.id.layout_comments);
				facebookViewHolder.likesLayout = (LinearLayout) convertView
						.findViewById(R.id.layout_likes);
				facebookViewHolder.commentButton = (RelativeLayout) convertView
						.findViewById(R.id.btn_comment);
				facebookViewHolder.shareButton = (RelativeLayout) convertView
						.findViewById(R.id.btn_share);
				facebookViewHolder.pictureContainer = (RelativeLayout) convertView
						.findViewById(R.id.layout_picture);

				// Without this tag a recycled row would never pass the instanceof test, and each
				// bind would inflate a new layout.
				convertView.setTag(facebookViewHolder);
			}

			// Rebound on every call because a recycled row's old handler still captures the
			// earlier position and would report the wrong item.
			facebookViewHolder.likeButton
					.setOnClickListener(new View.OnClickListener() {

						public void onClick(View view) {
							if (innerItemClickListener != null) {
								innerItemClickListener
										.onInnerItemClick(
												view,
												items.get(position),
												Feed2Adapter.ITEM_CLICK_TYPE_FACEBOOK_LIKE);
							}

						}
					});

			facebookViewHolder.commentButton
					.setOnClickListener(new View.OnClickListener() {

						public void onClick(View view) {
							if (innerItemClickListener != null) {
								innerItemClickListener
										.onInnerItemClick(
												view,
												items.get(position),
												Feed2Adapter.ITEM_CLICK_TYPE_FACEBOOK_COMMENT);
							}

						}
					});

			// Each tap builds a new share window. The Instagram option is disabled and its case
			// does nothing; the Facebook and Twitter options report codes 18 and 20 with the
			// tapped option's view rather than the button.
			facebookViewHolder.shareButton
					.setOnClickListener(new View.OnClickListener() {

						public void onClick(View view) {
							SocialPostShareWindow shareWindow = new SocialPostShareWindow(
									context);

							shareWindow
									.setOnOptionClickListener(new SocialPostShareWindow.onOptionClickListener() {

										public void onOptionClick(
												View optionView,
												int option) {
											switch (option) {
											case SocialPostShareWindow.OPTION_SHARE_TO_FACEBOOK:
												if (Feed2Adapter.this.innerItemClickListener != null) {
													innerItemClickListener
															.onInnerItemClick(
																	optionView,
																	items.get(position),
																	Feed2Adapter.ITEM_CLICK_TYPE_FACEBOOK_MORE);
												}
												break;
											case SocialPostShareWindow.OPTION_SHARE_TO_INSTAGRAM:
												break;
											case SocialPostShareWindow.OPTION_SHARE_TO_TWITTER:
												if (Feed2Adapter.this.innerItemClickListener != null) {
													innerItemClickListener
															.onInnerItemClick(
																	optionView,
																	items.get(position),
																	Feed2Adapter.ITEM_CLICK_TYPE_TWITTER_MORE);
												}
												break;
											}
										}
									});
							shareWindow
									.disableOption(SocialPostShareWindow.OPTION_SHARE_TO_INSTAGRAM);
							shareWindow.showAtLocation(view, Gravity.CENTER, 0,
									0);
						}
					});

			// The video strip reports VIDEO on its own. The video-picture path further down hides
			// this strip and reports VIDEO from the picture instead.
			facebookViewHolder.videoLayout
					.setOnClickListener(new View.OnClickListener() {

						public void onClick(View view) {
							if (Feed2Adapter.this.innerItemClickListener != null) {
								Feed2Adapter.this.innerItemClickListener
										.onInnerItemClick(
												view,
												items.get(position),
												Feed2Adapter.ITEM_CLICK_TYPE_FACEBOOK_VIDEO);
							}
						}
					});

			facebookViewHolder.profileLayout
					.setOnClickListener(new View.OnClickListener() {

						public void onClick(View view) {
							if (Feed2Adapter.this.innerItemClickListener != null) {
								Feed2Adapter.this.innerItemClickListener
										.onInnerItemClick(
												view,
												items.get(position),
												Feed2Adapter.ITEM_CLICK_TYPE_PROFILE_ID);
							}
						}
					});

			// Clears the previous item's picture handler. The picture becomes clickable again only
			// when this item's bitmap loads, so a failed load leaves it untappable.
			facebookViewHolder.picture
					.setOnClickListener(null);
			
			// A count of -1 or below hides the counter; 0 is still shown. The same rule applies to
			// likes below.
			if (((GsonFeedFacebookItem) items
					.get(position)).commentsCount > -1) {
				facebookViewHolder.commentsLayout.setVisibility(View.VISIBLE);

				facebookViewHolder.commentsCount
						.setText(MiscUtils
								.formatNumberWithComma(((GsonFeedFacebookItem) items
										.get(position)).commentsCount));
			} else {
				facebookViewHolder.commentsLayout.setVisibility(View.GONE);
			}

			if (((GsonFeedFacebookItem) items
					.get(position)).likeCount > -1) {
				facebookViewHolder.likesLayout.setVisibility(View.VISIBLE);

				facebookViewHolder.likesCount
						.setText(MiscUtils
								.formatNumberWithComma(((GsonFeedFacebookItem) items
										.get(position)).likeCount));
			} else {
				facebookViewHolder.likesLayout.setVisibility(View.GONE);
			}

			// TextUtils.isEmpty treats both null and "" as empty, so either hides the message.
			if (TextUtils
					.isEmpty(((GsonFeedFacebookItem) items
							.get(position)).message)) {
				facebookViewHolder.message.setVisibility(View.GONE);
			} else {
				facebookViewHolder.message.setVisibility(View.VISIBLE);
				facebookViewHolder.message
						.setText(((GsonFeedFacebookItem) items
								.get(position)).message);
			}
			// Runs whether or not the message is visible, so it always acts on whatever text the
			// view currently holds.
			LinkifyUtility.linkifyFacebook(facebookViewHolder.message);

			
			// cancel loading, set default icon, clear text, then re-load image
			ImageUtility
					.cancelAqueryLoadRelationOnly(facebookViewHolder.picture);
			// The picture gets only a relation-level cancel, while the link thumbnail and avatar
			// are reset to the square placeholder, so the previous item's images cannot show on
			// this row.
			ImageUtility.cancelAqueryLoad(facebookViewHolder.linkImage,
					R.drawable.img_placeholder_square);
			ImageUtility.cancelAqueryLoad(facebookViewHolder.profileImage,
					R.drawable.img_placeholder_square);
			
			// Restores the full Facebook size on every bind, because a LINK post may have shrunk
			// this view through resizeImageView; without the reset the smaller size would carry
			// over to the next item.
			facebookViewHolder.picture.setLayoutParams(facebookImageParams);
			facebookViewHolder.picture.setImageBitmap(null);
			// The container starts hidden and is shown again only by the PHOTO, LINK or
			// video-picture paths, so STATUS posts and posts without a picture stay collapsed.
			facebookViewHolder.pictureContainer.setVisibility(View.GONE);

			facebookViewHolder.playIcon.setVisibility(View.GONE);
			facebookViewHolder.progress.setVisibility(View.GONE);

			// Blanked first so that an item without an athlete does not show the previous item's
			// name.
			facebookViewHolder.name.setText("");
			facebookViewHolder.time.setText("");

			ImageUtility.cancelAqueryLoad(facebookViewHolder.profileImage,
					R.drawable.img_placeholder_square);

			// The date is formatted by MiscUtils.formatTime2.
			facebookViewHolder.time.setText(MiscUtils
					.formatTime2(((GsonFeedFacebookItem) items
							.get(position)).date));

			// With no athlete, the name stays blank and the avatar keeps the placeholder set by
			// the cancel above.
			if (items.get(position).athlete != null) {
				facebookViewHolder.name
						.setText(items.get(position).athlete.name);

				// The avatar is requested at 100 dp converted to pixels, for example 300 px at
				// density 3.
				ImageUtility
						.loadImage(
								facebookViewHolder.profileImage,
								items.get(position).athlete.profileImage,
								(int) (100 * DeviceUtility
										.getScreenDensity(context)),
								R.drawable.img_placeholder_square);
			}

			// postType is compared ignoring case and must be non-null, for the same reason as the
			// type check above.
			if ("PHOTO".compareToIgnoreCase(((GsonFeedFacebookItem) items
					.get(position)).postType) == 0) {
				
				// Mode 0 shows the picture and hides the link texts and the video strip.
				updatePostTypeVisibility(0, facebookViewHolder);
				
				// Even in a PHOTO post, an empty picture URL collapses both the picture and its
				// container.
				if (!TextUtils
						.isEmpty(((GsonFeedFacebookItem) items
								.get(position)).picture)) {
					facebookViewHolder.picture.setVisibility(View.VISIBLE);
					facebookViewHolder.pictureContainer.setVisibility(View.VISIBLE);
					
					// Requested at the full screen width; the progress bar passed last is handed
					// to the loader along with the picture.
					ImageUtility
					.loadImage(
							facebookViewHolder.picture,
							((GsonFeedFacebookItem) items
									.get(position)).picture,
							DeviceUtility.getScreenWidth(context),
							0,
							new BitmapAjaxCallback() {
								public void callback(String url,
										ImageView image, Bitmap bmp,
										AjaxStatus status) {
									// A null bitmap means the load failed; the picture then stays
									// empty and without a tap handler.
									if (bmp != null) {

										image.setImageBitmap(bmp);
										
										facebookViewHolder.picture.setOnClickListener(new View.OnClickListener() {
											public void onClick(View view) {
												if (Feed2Adapter.this.innerItemClickListener != null) {
													Feed2Adapter.this.innerItemClickListener
															.onInnerItemClick(
																	view,
																	items.get(position),
																	Feed2Adapter.ITEM_CLICK_TYPE_FACEBOOK_IMAGE);
												}
											}
										});
									}
								}

							}, facebookViewHolder.progress);
				} else {
					facebookViewHolder.pictureContainer.setVisibility(View.GONE);
					facebookViewHolder.picture.setVisibility(View.GONE);
				}
				
				 
			} else if ("VIDEO".compareToIgnoreCase(((GsonFeedFacebookItem) items
					.get(position)).postType) == 0) {
				
				// Mode 1 shows the video strip and hides the picture; the branch below may reverse
				// both.
				updatePostTypeVisibility(1, facebookViewHolder);
				
				// Both texts empty: the thumbnail is shown as a large picture with a play icon,
				// and the strip is hidden. Either text present: the strip stays, with a small
				// thumbnail, the description and the caption. Example: an empty description with a
				// caption "Highlights" takes the strip path.
				if (TextUtils.isEmpty(((GsonFeedFacebookItem) items.get(position)).description) && TextUtils.isEmpty(((GsonFeedFacebookItem) items.get(position)).caption)) {
					facebookViewHolder.picture.setVisibility(View.VISIBLE);
					facebookViewHolder.playIcon.setVisibility(View.VISIBLE);
					facebookViewHolder.pictureContainer.setVisibility(View.VISIBLE);

					ImageUtility
							.loadImage(
									facebookViewHolder.picture,
									((GsonFeedFacebookItem) items
											.get(position)).picture,
									DeviceUtility.getScreenWidth(context),
									0,
									new BitmapAjaxCallback() {
										public void callback(String url,
												ImageView image, Bitmap bmp,
												AjaxStatus status) {
											if (bmp != null) {

												image.setImageBitmap(bmp);

												facebookViewHolder.picture
														.setOnClickListener(new View.OnClickListener() {
															public void onClick(
																	View view) {
																if (Feed2Adapter.this.innerItemClickListener != null) {
																	Feed2Adapter.this.innerItemClickListener
																			.onInnerItemClick(
																					view,
																					items.get(position),
																					Feed2Adapter.ITEM_CLICK_TYPE_FACEBOOK_VIDEO);
																}
															}
														});
											}
										}

									}, facebookViewHolder.progress);
					// Hides the strip after the picture load starts, so that on this path a tap
					// reaches VIDEO only through the picture.
					facebookViewHolder.videoLayout.setVisibility(View.GONE);
				} else {
					facebookViewHolder.picture.setVisibility(View.GONE);
					facebookViewHolder.pictureContainer.setVisibility(View.GONE);
					
					// Width 0 is passed to ImageUtility for the small thumbnail, unlike the screen
					// width used for the large picture.
					ImageUtility
					.loadImage(
							facebookViewHolder.linkImage,
							((GsonFeedFacebookItem) items
									.get(position)).picture,
							0,
							R.drawable.img_placeholder_square);
					
					// Set without an empty check, so a null description or caption leaves that
					// view blank but still in the layout.
					facebookViewHolder.videoDescription
					.setText(((GsonFeedFacebookItem) items
							.get(position)).description);
					LinkifyUtility.linkifyFacebook(facebookViewHolder.videoDescription);
					
					facebookViewHolder.videoCaption
					.setText(((GsonFeedFacebookItem) items
							.get(position)).caption);
					LinkifyUtility.linkifyFacebook(facebookViewHolder.videoCaption);
				}

			} else if ("LINK".compareToIgnoreCase(((GsonFeedFacebookItem) items
					.get(position)).postType) == 0) {
				
				// Mode 2 shows the picture and both link texts and hides the video strip.
				updatePostTypeVisibility(2, facebookViewHolder);
				
				if (!TextUtils
						.isEmpty(((GsonFeedFacebookItem) items
								.get(position)).picture)) {
					facebookViewHolder.picture.setVisibility(View.VISIBLE);
					facebookViewHolder.pictureContainer.setVisibility(View.VISIBLE);
					
					ImageUtility.loadImage(
							facebookViewHolder.picture,
							((GsonFeedFacebookItem) items
									.get(position)).picture,
							DeviceUtility.getScreenWidth(context),
							0,
							new BitmapAjaxCallback() {
								public void callback(String url,
										ImageView image, Bitmap bmp,
										AjaxStatus status) {
									if (bmp != null) {
										// Resized before the bitmap is set so that the view
										// already has its final size. imageWidth (screen minus 50
										// dp) is the threshold. Example: with imageWidth 930, a
										// 600 px bitmap is resized, while a 1200 px bitmap keeps
										// the 1050 x 840 params set above.
										resizeImageView(image, imageWidth, imageHeight, bmp);
										image.setImageBitmap(bmp);
										
										facebookViewHolder.picture.setOnClickListener(new View.OnClickListener() {
											public void onClick(View view) {
												if (Feed2Adapter.this.innerItemClickListener != null) {
													Feed2Adapter.this.innerItemClickListener
															.onInnerItemClick(
																	view,
																	items.get(position),
																	Feed2Adapter.ITEM_CLICK_TYPE_FACEBOOK_LINK);
												}
											}
										});
									}
								}

							}, facebookViewHolder.progress);
				} else {
					facebookViewHolder.picture.setVisibility(View.GONE);
					facebookViewHolder.pictureContainer.setVisibility(View.GONE);
				}
				
				// The caption and description are each hidden on their own when empty, so a link
				// may show one, both or neither.
				if (TextUtils
						.isEmpty(((GsonFeedFacebookItem) items
								.get(position)).caption)) {
					facebookViewHolder.linkCaption.setVisibility(View.GONE);
				} else {
					facebookViewHolder.linkCaption.setVisibility(View.VISIBLE);
					facebookViewHolder.linkCaption
							.setText(((GsonFeedFacebookItem) items
									.get(position)).caption);
				}
				
				LinkifyUtility.linkifyFacebook(facebookViewHolder.linkCaption);
				
				if (TextUtils
						.isEmpty(((GsonFeedFacebookItem) items
								.get(position)).description)) {
					facebookViewHolder.linkDescription
							.setVisibility(View.GONE);
				} else {
					facebookViewHolder.linkDescription
							.setVisibility(View.VISIBLE);
					facebookViewHolder.linkDescription
							.setText(((GsonFeedFacebookItem) items
									.get(position)).description);
				}
				
				LinkifyUtility.linkifyFacebook(facebookViewHolder.linkDescription);

			} else if ("STATUS".compareToIgnoreCase(((GsonFeedFacebookItem) items
					.get(position)).postType) == 0) {
				
				// Mode 3 hides the picture, the link texts and the video strip; with the container
				// already hidden, only the header, message and counters remain.
				updatePostTypeVisibility(3, facebookViewHolder);
				
			} else {
				// Any other postType replaces the row with a hidden empty TextView. The holder
				// filled above is not returned, and the "" tag keeps this view from being reused
				// as any holder type.
				convertView = new TextView(context);
				convertView.setVisibility(View.GONE);
				convertView.setTag("");
			}
		} else if ("instagram".compareToIgnoreCase(items.get(position).type) == 0) {
			// Final so that the bitmap callback below can capture it.
			final InstagramViewHolder instagramViewHolder;

			// The same reuse rule as for Facebook: only a row tagged with an InstagramViewHolder
			// is reused.
			if (convertView != null
					&& (convertView.getTag() instanceof InstagramViewHolder)) {
				instagramViewHolder = (InstagramViewHolder) convertView
						.getTag();
			} else {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.feed2_instagram, null);
				instagramViewHolder = new InstagramViewHolder(
						this);

				instagramViewHolder.profileImage = (ImageView) convertView
						.findViewById(R.id.image_profile);
				instagramViewHolder.profileLayout = (LinearLayout) convertView
						.findViewById(R.id.layout_profile);
				instagramViewHolder.name = (TextView) convertView
						.findViewById(R.id.text_name);
				instagramViewHolder.time = (TextView) convertView
						.findViewById(R.id.text_time);
				instagramViewHolder.picture = (ImageView) convertView
						.findViewById(R.id.image_picture);
				instagramViewHolder.playIcon = (ImageView) convertView
						.findViewById(R.id.image_play);
				instagramViewHolder.progress = (ProgressBar) convertView
						.findViewById(R.id.progress);
				instagramViewHolder.commentsCount = (TextView) convertView
						.findViewById(R.id.text_comments_count);
				instagramViewHolder.likesCount = (TextView) convertView
						.findViewById(R.id.text_likes_count);
				instagramViewHolder.commentsLayout = (LinearLayout) convertView
						.findViewById(R.id.layout_comments);
				instagramViewHolder.likesLayout = (LinearLayout) convertView
						.findViewById(R.id.layout_likes);
				instagramViewHolder.elapsedTime = (TextView) convertView
						.findViewById(R.id.text_elapsed_time);
				instagramViewHolder.likeButton = (RelativeLayout) convertView
						.findViewById(R.id.btn_like);
				instagramViewHolder.commentButton = (RelativeLayout) convertView
						.findViewById(R.id.btn_comment);
				instagramViewHolder.shareButton = (RelativeLayout) convertView
						.findViewById(R.id.btn_share);
				instagramViewHolder.caption = (TextView) convertView
						.findViewById(R.id.text_content);
				instagramViewHolder.mediaContainer = (RelativeLayout) convertView
						.findViewById(R.id.layout_picture);

				convertView.setTag(instagramViewHolder);
			}

			// Like, comment and profile taps report their codes directly. The share window behaves
			// exactly as on Facebook rows.
			instagramViewHolder.likeButton
					.setOnClickListener(new View.OnClickListener() {

						public void onClick(View view) {
							if (Feed2Adapter.this.innerItemClickListener != null) {
								Feed2Adapter.this.innerItemClickListener
										.onInnerItemClick(
												view,
												items.get(position),
												Feed2Adapter.ITEM_CLICK_TYPE_INSTAGRAM_LIKE);
							}

						}
					});

			instagramViewHolder.commentButton
					.setOnClickListener(new View.OnClickListener() {

						public void onClick(View view) {
							if (Feed2Adapter.this.innerItemClickListener != null) {
								Feed2Adapter.this.innerItemClickListener
										.onInnerItemClick(
												view,
												items.get(position),
												Feed2Adapter.ITEM_CLICK_TYPE_INSTAGRAM_COMMENT);
							}

						}
					});

			instagramViewHolder.shareButton
					.setOnClickListener(new View.OnClickListener() {

						public void onClick(View view) {
							SocialPostShareWindow shareWindow = new SocialPostShareWindow(
									context);

							shareWindow
									.setOnOptionClickListener(new SocialPostShareWindow.onOptionClickListener() {

										public void onOptionClick(
												View optionView,
												int option) {
											switch (option) {
											case SocialPostShareWindow.OPTION_SHARE_TO_FACEBOOK:
												if (Feed2Adapter.this.innerItemClickListener != null) {
													innerItemClickListener
															.onInnerItemClick(
																	optionView,
																	items.get(position),
																	Feed2Adapter.ITEM_CLICK_TYPE_FACEBOOK_MORE);
												}
												break;
											case SocialPostShareWindow.OPTION_SHARE_TO_INSTAGRAM:
												break;
											case SocialPostShareWindow.OPTION_SHARE_TO_TWITTER:
												if (Feed2Adapter.this.innerItemClickListener != null) {
													innerItemClickListener
															.onInnerItemClick(
																	optionView,
																	items.get(position),
																	Feed2Adapter.ITEM_CLICK_TYPE_TWITTER_MORE);
												}
												break;
											}
										}
									});
							shareWindow
									.disableOption(SocialPostShareWindow.OPTION_SHARE_TO_INSTAGRAM);
							shareWindow.showAtLocation(view, Gravity.CENTER, 0,
									0);
						}
					});

			instagramViewHolder.profileLayout
					.setOnClickListener(new View.OnClickListener() {

						public void onClick(View view) {
							if (Feed2Adapter.this.innerItemClickListener != null) {
								Feed2Adapter.this.innerItemClickListener
										.onInnerItemClick(
												view,
												items.get(position),
												Feed2Adapter.ITEM_CLICK_TYPE_PROFILE_ID);
							}
						}
					});

			// A count of -1 or below hides the counter, as on Facebook rows.
			if (((GsonFeedInstagramItem) items
					.get(position)).commentsCount > -1) {
				instagramViewHolder.commentsLayout.setVisibility(View.VISIBLE);

				instagramViewHolder.commentsCount
						.setText(MiscUtils
								.formatNumberWithComma(((GsonFeedInstagramItem) items
										.get(position)).commentsCount));
			} else {
				instagramViewHolder.commentsLayout.setVisibility(View.GONE);
			}

			if (((GsonFeedInstagramItem) items
					.get(position)).likeCount > -1) {
				instagramViewHolder.likesLayout.setVisibility(View.VISIBLE);

				instagramViewHolder.likesCount
						.setText(MiscUtils
								.formatNumberWithComma(((GsonFeedInstagramItem) items
										.get(position)).likeCount));
			} else {
				instagramViewHolder.likesLayout.setVisibility(View.GONE);
			}
			
			// The date is first turned into milliseconds by MiscUtils.formatTimeToMillis, then
			// into elapsed-time text; the time view below shows the same date through formatTime2.
			instagramViewHolder.elapsedTime.setText(MiscUtils.millisToLongDHMS(MiscUtils
						.formatTimeToMillis(((GsonFeedInstagramItem) items
								.get(position)).date)));

			if (TextUtils
					.isEmpty(((GsonFeedInstagramItem) items
							.get(position)).caption)) {
				instagramViewHolder.caption.setVisibility(View.GONE);
			} else {
				instagramViewHolder.caption.setVisibility(View.VISIBLE);
				instagramViewHolder.caption
						.setText(((GsonFeedInstagramItem) items
								.get(position)).caption);
			}
			// Instagram captions get their own linkify rules, applied even when the caption is
			// hidden.
			LinkifyUtility.linkifyInstagram(instagramViewHolder.caption);

			// cancel loading, set default icon, clear text, then re-load image
			ImageUtility
					.cancelAqueryLoadRelationOnly(instagramViewHolder.picture);

			// Restores the square size on every bind; Instagram pictures are never resized after
			// loading.
			instagramViewHolder.picture.setLayoutParams(instagramImageParams);
			// Cleared so that the previous item's image or video handler is gone until this item's
			// bitmap arrives.
			instagramViewHolder.picture.setOnClickListener(null);

			instagramViewHolder.picture.setImageBitmap(null);
			instagramViewHolder.mediaContainer.setVisibility(View.GONE);

			instagramViewHolder.progress.setVisibility(View.GONE);

			// name, time
			instagramViewHolder.name.setText("");
			instagramViewHolder.time.setText("");

			ImageUtility.cancelAqueryLoad(instagramViewHolder.profileImage,
					R.drawable.img_placeholder_square);

			instagramViewHolder.time.setText(MiscUtils
					.formatTime2(((GsonFeedInstagramItem) items
							.get(position)).date));

			if (items.get(position).athlete != null) {
				// The header shows the athlete's Instagram id, not the display name used on the
				// other rows.
				instagramViewHolder.name
						.setText(items.get(position).athlete.instagramId);

				ImageUtility
						.loadImage(
								instagramViewHolder.profileImage,
								items.get(position).athlete.profileImage,
								(int) (100 * DeviceUtility
										.getScreenDensity(context)),
								R.drawable.img_placeholder_square);
			}
			
			// mediaType must be non-null for this comparison. It decides only the play icon here;
			// the tap code is decided again in the load callback.
			if ("IMAGE".compareToIgnoreCase(((GsonFeedInstagramItem) items
					.get(position)).mediaType) == 0) {
				instagramViewHolder.playIcon.setVisibility(View.GONE);
			} else if ("VIDEO".compareToIgnoreCase(((GsonFeedInstagramItem) items
					.get(position)).mediaType) == 0) {
				instagramViewHolder.playIcon.setVisibility(View.VISIBLE);
			}

			// An empty media URL collapses the picture and its container, whatever the media type.
			if (!TextUtils
					.isEmpty(((GsonFeedInstagramItem) items
							.get(position)).url)) {
				instagramViewHolder.picture.setVisibility(View.VISIBLE);
				instagramViewHolder.mediaContainer.setVisibility(View.VISIBLE);
				
				ImageUtility
				.loadImage(
						instagramViewHolder.picture,
						((GsonFeedInstagramItem) items
								.get(position)).url,
						DeviceUtility.getScreenWidth(context),
						0,
						new BitmapAjaxCallback() {
							public void callback(String url,
									ImageView image, Bitmap bmp,
									AjaxStatus status) {
								if (bmp != null) {

									image.setImageBitmap(bmp);

									// mediaType is read again when the bitmap arrives: IMAGE taps
									// report code 12, VIDEO taps report code 13, and any other
									// value leaves the picture without a handler.
									if ("IMAGE".compareToIgnoreCase(((GsonFeedInstagramItem) items
											.get(position)).mediaType) == 0) {
										
										instagramViewHolder.picture.setOnClickListener(new View.OnClickListener() {
											public void onClick(
													View view) {
												if (Feed2Adapter.this.innerItemClickListener != null) {
													Feed2Adapter.this.innerItemClickListener
															.onInnerItemClick(
																	view,
																	items.get(position),
																	Feed2Adapter.ITEM_CLICK_TYPE_INSTAGRAM_IMAGE);
												}
											}
										});
									} else if ("VIDEO".compareToIgnoreCase(((GsonFeedInstagramItem) items
									.get(position)).mediaType) == 0) {
										
										instagramViewHolder.picture.setOnClickListener(new View.OnClickListener() {
											public void onClick(
													View view) {
												if (Feed2Adapter.this.innerItemClickListener != null) {
													Feed2Adapter.this.innerItemClickListener
															.onInnerItemClick(
																	view,
																	items.get(position),
																	Feed2Adapter.ITEM_CLICK_TYPE_INSTAGRAM_VIDEO);
												}
											}
										});
									}
								}
							}

						}, instagramViewHolder.progress);
			} else {
				instagramViewHolder.picture.setVisibility(View.GONE);
				instagramViewHolder.mediaContainer.setVisibility(View.GONE);
			}
		} else if ("twitter".compareToIgnoreCase(items.get(position).type) == 0) {
			// Not final, because no callback captures it; the Twitter row never loads a picture
			// beyond the avatar.
			TwitterViewHolder twitterViewHolder = null;

			if (convertView != null
					&& (convertView.getTag() instanceof TwitterViewHolder)) {
				twitterViewHolder = (TwitterViewHolder) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.feed2_twitter, null);
				twitterViewHolder = new TwitterViewHolder(this);

				twitterViewHolder.profileImage = (ImageView) convertView
						.findViewById(R.id.image_profile);
				twitterViewHolder.profileLayout = (LinearLayout) convertView
						.findViewById(R.id.layout_profile);
				twitterViewHolder.name = (TextView) convertView
						.findViewById(R.id.text_name);
				twitterViewHolder.twitterId = (TextView) convertView
						.findViewById(R.id.text_twitterid);
				twitterViewHolder.time = (TextView) convertView
						.findViewById(R.id.text_time);
				twitterViewHolder.text = (TextView) convertView
						.findViewById(R.id.text_content);
				twitterViewHolder.retweetLayout = (LinearLayout) convertView
						.findViewById(R.id.layout_retweet);
				twitterViewHolder.retweetedBy = (TextView) convertView
						.findViewById(R.id.text_retweet_by);
				twitterViewHolder.retweetTime = (TextView) convertView
						.findViewById(R.id.text_retweet_time);
				twitterViewHolder.replyButton = (RelativeLayout) convertView
						.findViewById(R.id.btn_reply);
				twitterViewHolder.retweetButton = (RelativeLayout) convertView
						.findViewById(R.id.btn_retweet);
				twitterViewHolder.favoriteButton = (RelativeLayout) convertView
						.findViewById(R.id.btn_like);
				twitterViewHolder.shareButton = (RelativeLayout) convertView
						.findViewById(R.id.btn_share);
				twitterViewHolder.permalinkButton = (RelativeLayout) convertView
						.findViewById(R.id.btn_permalink);

				convertView.setTag(twitterViewHolder);
			}

			// Reply, retweet, favorite and permalink each report their own code; favorite is bound
			// to the view with id btn_like.
			twitterViewHolder.replyButton
					.setOnClickListener(new View.OnClickListener() {

						public void onClick(View view) {
							if (Feed2Adapter.this.innerItemClickListener != null) {
								Feed2Adapter.this.innerItemClickListener
										.onInnerItemClick(
												view,
												items.get(position),
												Feed2Adapter.ITEM_CLICK_TYPE_TWITTER_REPLY);
							}

						}
					});

			twitterViewHolder.retweetButton
					.setOnClickListener(new View.OnClickListener() {

						public void onClick(View view) {
							if (Feed2Adapter.this.innerItemClickListener != null) {
								Feed2Adapter.this.innerItemClickListener
										.onInnerItemClick(
												view,
												items.get(position),
												Feed2Adapter.ITEM_CLICK_TYPE_TWITTER_RETWEET);
							}

						}
					});

			twitterViewHolder.favoriteButton
					.setOnClickListener(new View.OnClickListener() {

						public void onClick(View view) {
							if (Feed2Adapter.this.innerItemClickListener != null) {
								Feed2Adapter.this.innerItemClickListener
										.onInnerItemClick(
												view,
												items.get(position),
												Feed2Adapter.ITEM_CLICK_TYPE_TWITTER_FAVORITE);
							}

						}
					});

			twitterViewHolder.permalinkButton
					.setOnClickListener(new View.OnClickListener() {

						public void onClick(View view) {
							if (Feed2Adapter.this.innerItemClickListener != null) {
								Feed2Adapter.this.innerItemClickListener
										.onInnerItemClick(
												view,
												items.get(position),
												Feed2Adapter.ITEM_CLICK_TYPE_TWITTER_PERMALINK);
							}

						}
					});

			twitterViewHolder.shareButton
					.setOnClickListener(new View.OnClickListener() {

						public void onClick(View view) {
							SocialPostShareWindow shareWindow = new SocialPostShareWindow(
									context);

							shareWindow
									.setOnOptionClickListener(new SocialPostShareWindow.onOptionClickListener() {

										public void onOptionClick(
												View optionView,
												int option) {
											switch (option) {
											case SocialPostShareWindow.OPTION_SHARE_TO_FACEBOOK:
												if (Feed2Adapter.this.innerItemClickListener != null) {
													innerItemClickListener
															.onInnerItemClick(
																	optionView,
																	items.get(position),
																	Feed2Adapter.ITEM_CLICK_TYPE_FACEBOOK_MORE);
												}
												break;
											case SocialPostShareWindow.OPTION_SHARE_TO_INSTAGRAM:
												break;
											case SocialPostShareWindow.OPTION_SHARE_TO_TWITTER:
												if (Feed2Adapter.this.innerItemClickListener != null) {
													innerItemClickListener
															.onInnerItemClick(
																	optionView,
																	items.get(position),
																	Feed2Adapter.ITEM_CLICK_TYPE_TWITTER_MORE);
												}
												break;
											}
										}
									});
							shareWindow
									.disableOption(SocialPostShareWindow.OPTION_SHARE_TO_INSTAGRAM);
							shareWindow.showAtLocation(view, Gravity.CENTER, 0,
									0);
						}
					});

			// Twitter profile taps use code 17, unlike the other rows, which send 16.
			twitterViewHolder.profileLayout
					.setOnClickListener(new View.OnClickListener() {

						public void onClick(View view) {
							if (Feed2Adapter.this.innerItemClickListener != null) {
								Feed2Adapter.this.innerItemClickListener
										.onInnerItemClick(
												view,
												items.get(position),
												Feed2Adapter.ITEM_CLICK_TYPE_TWITTER_PROFILE_ID);
							}
						}
					});

			// All five header texts are blanked first, so fields this item leaves unset do not
			// keep the previous tweet's values.
			twitterViewHolder.name.setText("");
			twitterViewHolder.twitterId.setText("");
			twitterViewHolder.time.setText("");
			twitterViewHolder.retweetedBy.setText("");
			twitterViewHolder.retweetTime.setText("");

			ImageUtility.cancelAqueryLoad(twitterViewHolder.profileImage,
					R.drawable.img_placeholder_square);

			// Casting once here lets the rest of the branch use twitterItem without repeating the
			// lookup.
			GsonFeedTwitterItem twitterItem = (GsonFeedTwitterItem) items
					.get(position);

			// For a retweet, the main header, avatar, text and time describe the original tweet.
			// The strip underneath names the athlete who retweeted it and shows the feed item's
			// own date.
			if (twitterItem.retweet != null) {
				// Both Twitter time texts go through formatTimeToMillis and then
				// millisToLongDHMS2, which differs from the Instagram elapsed-time formatter.
				twitterViewHolder.time
						.setText(MiscUtils.millisToLongDHMS2(MiscUtils
								.formatTimeToMillis(twitterItem.retweet.date)));
				twitterViewHolder.name.setText(twitterItem.retweet.name);
				twitterViewHolder.twitterId.setText("@"
						+ twitterItem.retweet.twitterId);

				ImageUtility
						.loadImage(
								twitterViewHolder.profileImage,
								twitterItem.retweet.profileImage,
								(int) (100 * DeviceUtility
										.getScreenDensity(context)),
								R.drawable.img_placeholder_square);

				twitterViewHolder.text.setText(twitterItem.retweet.text);
				LinkifyUtility.linkifyTwitter(twitterViewHolder.text);

				if (twitterItem.athlete != null) {
					// The strip reads "<athlete name> " followed by the localized retweeted
					// string; without an athlete it stays blank but is still shown.
					twitterViewHolder.retweetedBy
							.setText(twitterItem.athlete.name
									+ " "
									+ context
											.getString(R.string.text_retweeted));
				}

				twitterViewHolder.retweetTime
						.setText(MiscUtils.millisToLongDHMS2(MiscUtils
								.formatTimeToMillis(twitterItem.date)));

				// The strip is shown and given a handler only in this branch; the other branch
				// hides it, and a hidden view takes no taps.
				twitterViewHolder.retweetLayout.setVisibility(View.VISIBLE);

				twitterViewHolder.retweetLayout
						.setOnClickListener(new View.OnClickListener() {

							public void onClick(View view) {
								if (Feed2Adapter.this.innerItemClickListener != null) {
									Feed2Adapter.this.innerItemClickListener
											.onInnerItemClick(
													view,
													items.get(position),
													Feed2Adapter.ITEM_CLICK_TYPE_RETWEET_PROFILE_ID);
								}

							}
						});
			} else {
				// For an ordinary tweet, the header and avatar come from the athlete, and the text
				// and date from the item itself.
				twitterViewHolder.time
						.setText(MiscUtils.millisToLongDHMS2(MiscUtils
								.formatTimeToMillis(twitterItem.date)));

				// With no athlete, the name and handle stay blank and the avatar keeps its
				// placeholder.
				if (twitterItem.athlete != null) {
					twitterViewHolder.name.setText(twitterItem.athlete.name);
					twitterViewHolder.twitterId.setText("@"
							+ twitterItem.athlete.twitterId);

					ImageUtility
							.loadImage(
									twitterViewHolder.profileImage,
									twitterItem.athlete.profileImage,
									(int) (100 * DeviceUtility
											.getScreenDensity(context)),
									R.drawable.img_placeholder_square);
				}

				twitterViewHolder.text.setText(twitterItem.text);
				LinkifyUtility.linkifyTwitter(twitterViewHolder.text);

				twitterViewHolder.retweetLayout.setVisibility(View.GONE);
			}
		} else if ("hub".compareToIgnoreCase(items.get(position).type) == 0) {
			// Final so that the picture-load callback can capture it.
			final HubViewHolder hubViewHolder;

			if (convertView != null
					&& (convertView.getTag() instanceof HubViewHolder)) {
				hubViewHolder = (HubViewHolder) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.feed2_hub, null);
				hubViewHolder = new HubViewHolder(this);

				hubViewHolder.profileImage = (ImageView) convertView
						.findViewById(R.id.image_profile);
				hubViewHolder.profileLayout = (LinearLayout) convertView
						.findViewById(R.id.layout_profile);
				hubViewHolder.name = (TextView) convertView
						.findViewById(R.id.text_name);
				hubViewHolder.time = (TextView) convertView
						.findViewById(R.id.text_time);
				hubViewHolder.content = (TextView) convertView
						.findViewById(R.id.text_content);
				hubViewHolder.picture = (ImageView) convertView
						.findViewById(R.id.image_picture);
				hubViewHolder.progress = (ProgressBar) convertView
						.findViewById(R.id.progress);
				hubViewHolder.pictureContainer = (RelativeLayout) convertView
						.findViewById(R.id.layout_picture);
				hubViewHolder.moreButton = (RelativeLayout) convertView
						.findViewById(R.id.btn_more);
				hubViewHolder.optionsButton = (RelativeLayout) convertView
						.findViewById(R.id.btn_options);
				
				convertView.setTag(hubViewHolder);
			}

			// Hub rows reuse the share codes: the more button sends 18 and the options button
			// sends 20.
			hubViewHolder.moreButton
					.setOnClickListener(new View.OnClickListener() {

						public void onClick(View view) {
							if (Feed2Adapter.this.innerItemClickListener != null) {
								Feed2Adapter.this.innerItemClickListener
										.onInnerItemClick(
												view,
												items.get(position),
												Feed2Adapter.ITEM_CLICK_TYPE_FACEBOOK_MORE);
							}

						}
					});
			
			hubViewHolder.optionsButton
			.setOnClickListener(new View.OnClickListener() {

				public void onClick(View view) {
					if (Feed2Adapter.this.innerItemClickListener != null) {
						Feed2Adapter.this.innerItemClickListener
								.onInnerItemClick(
										view,
										items.get(position),
										Feed2Adapter.ITEM_CLICK_TYPE_TWITTER_MORE);
					}

				}
			});
			
			hubViewHolder.profileLayout
					.setOnClickListener(new View.OnClickListener() {

						public void onClick(View view) {
							if (Feed2Adapter.this.innerItemClickListener != null) {
								Feed2Adapter.this.innerItemClickListener
										.onInnerItemClick(
												view,
												items.get(position),
												Feed2Adapter.ITEM_CLICK_TYPE_PROFILE_ID);
							}
						}
					});
			
			// Header texts and the avatar are reset before refilling, as on the other rows.
			hubViewHolder.name.setText("");
			hubViewHolder.time.setText("");
			ImageUtility.cancelAqueryLoad(hubViewHolder.profileImage,
					R.drawable.img_placeholder_square);

			// The picture area starts collapsed and is reopened only when a photo URL is found
			// below.
			hubViewHolder.progress.setVisibility(View.GONE);
			hubViewHolder.pictureContainer.setVisibility(View.GONE);

			// The date is formatted by MiscUtils.formatTime2, as on Facebook rows.
			hubViewHolder.time.setText(MiscUtils
					.formatTime2(((GsonFeedHubItem) items
							.get(position)).date));

			if (items.get(position).athlete != null) {
				hubViewHolder.name.setText(items.get(position).athlete.name);

				ImageUtility
						.loadImage(
								hubViewHolder.profileImage,
								items.get(position).athlete.profileImage,
								(int) (100 * DeviceUtility
										.getScreenDensity(context)),
								R.drawable.img_placeholder_square);
			}

			// Set without an empty check, so the content view stays in the layout even when the
			// text is null or empty.
			hubViewHolder.content
					.setText(((GsonFeedHubItem) items
							.get(position)).content);
			LinkifyUtility.linkifyHub(hubViewHolder.content);

			// Restores the hub size, for example 930 x 744, and clears the old tap handler before
			// the new load.
			hubViewHolder.picture.setLayoutParams(hubImageParams);
			hubViewHolder.picture.setOnClickListener(null);
			// cancel loading, set default icon, clear text, then re-load image
			ImageUtility.cancelAqueryLoadRelationOnly(hubViewHolder.picture);
			
			
			hubViewHolder.picture.setImageBitmap(null);
			
			// Only the first photo is shown. A null or empty list leaves url null, and a null or
			// empty first entry also fails the isEmpty check below, collapsing the picture.
			String url = null;
			if (((GsonFeedHubItem) items
					.get(position)).photos != null
					&& ((GsonFeedHubItem) items
							.get(position)).photos.size() > 0) {

				url = ((GsonFeedHubItem) items
						.get(position)).photos.get(0);
			}
			
			if (!TextUtils.isEmpty(url)) {
				hubViewHolder.picture.setVisibility(View.VISIBLE);
				hubViewHolder.pictureContainer.setVisibility(View.VISIBLE);
				
				// Unlike the Facebook and Instagram loads, this call passes the square placeholder
				// where those pass 0.
				ImageUtility
						.loadImage(
								hubViewHolder.picture,
								url,
								DeviceUtility.getScreenWidth(context),
								R.drawable.img_placeholder_square,
								new BitmapAjaxCallback() {
									public void callback(String url,
											ImageView image, Bitmap bmp,
											AjaxStatus status) {
										// The picture becomes tappable, reporting HUB_IMAGE, only
										// once a non-null bitmap has been set.
										if (bmp != null) {

											image.setImageBitmap(bmp);

											hubViewHolder.picture
													.setOnClickListener(new View.OnClickListener() {
														public void onClick(
																View view) {
															if (Feed2Adapter.this.innerItemClickListener != null) {
																Feed2Adapter.this.innerItemClickListener
																		.onInnerItemClick(
																				view,
																				items.get(position),
																				Feed2Adapter.ITEM_CLICK_TYPE_HUB_IMAGE);
															}
														}
													});
										}
									}
								}, hubViewHolder.progress);
			} else {
				hubViewHolder.pictureContainer.setVisibility(View.GONE);
				hubViewHolder.picture.setVisibility(View.GONE);
			}
		} else {
			// An unknown or differently cased source type produces a hidden empty row. Its "" tag
			// fails every holder check, so the next bind inflates a proper layout.
			convertView = new TextView(context);
			convertView.setVisibility(View.GONE);
			convertView.setTag("");
		}
		// Each branch either reuses the recycled view or replaces convertView, so the returned
		// view always matches the item bound last.
		return convertView;
	}
	
	/**
	 * Mode codes: 0 is photo, 1 is video, 2 is link and 3 is status. The picture is visible for 0
	 * and 2, the video strip only for 1, and the link caption and description only for 2, so
	 * status hides all four. The picture container and play icon are left to the caller.
	 */
	private void updatePostTypeVisibility(int viewType, FacebookViewHolder facebookViewHolder) {
		facebookViewHolder.linkDescription.setVisibility(viewType == 2 ? View.VISIBLE : View.GONE);
		facebookViewHolder.linkCaption.setVisibility(viewType == 2 ? View.VISIBLE : View.GONE);
		facebookViewHolder.videoLayout.setVisibility(viewType == 1 ? View.VISIBLE : View.GONE);
		facebookViewHolder.picture.setVisibility(viewType == 0 || viewType == 2 ? View.VISIBLE : View.GONE);
	}

	/**
	 * Resizes only when the bitmap is no wider than defaultImageWidth; wider bitmaps keep the
	 * params set in getView. The width is the larger of the bitmap width and the minimum dimension
	 * in px, rounded by +0.5f; the height is 4/5 of the width. Example: a minimum of 200 dp at
	 * density 2 and a 600 px bitmap give max(400, 600) = 600 wide and 480 high. defaultImageHeight
	 * is not read.
	 */
	final void resizeImageView(ImageView imageView, int defaultImageWidth,
			int defaultImageHeight, Bitmap bmp) {
		if (bmp != null
				&& defaultImageWidth >= bmp.getWidth()) {
			// The minimum size is read from a dimension resource that is already in pixels, so it
			// scales with screen density.
			int targetWidth = (int) (context.getResources().getDimension(
					R.dimen.feed_item_facebook_image_size_min) + 0.5f);
			int targetHeight = 0;

			int sourceWidth = bmp.getWidth();
			if (sourceWidth >= targetWidth) {
				targetWidth = sourceWidth;
			}
			targetHeight = (targetWidth * 4) / 5;
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					targetWidth, targetHeight);

			// These params stay on the view until the next bind, where getView puts back the full
			// Facebook size before the load starts.
			imageView.setLayoutParams(lp);
		}
	}
	/**
	 * One callback serves every tap. It receives the tapped view (for share taps, the chosen
	 * option's view), the item at the position captured when the row was bound, and one of the
	 * ITEM_CLICK_TYPE codes.
	 */
	public interface AdapterInnerItemClickListener {
		public void onInnerItemClick(View view,
				GsonFeedBaseItem feedBaseItem, int itemClickType);
	}
}
