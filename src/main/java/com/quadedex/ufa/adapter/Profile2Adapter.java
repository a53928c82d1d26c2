/*
 * Binds a mixed list of profile feed entries to list rows. Each entry's type string picks a
 * Facebook, Instagram, Twitter or hub layout, which is filled from the entry and from the shared
 * athlete record. getView reuses a recycled row only when its tagged holder matches the needed
 * kind, then resets every widget the previous entry may have changed before binding the new one.
 * Each bind attaches fresh click listeners and image callbacks that hold this adapter and the row
 * position. They read items and innerItemClickListener back from the adapter when they fire, so
 * both must stay set for as long as the rows are on screen.
 */
package com.quadedex.ufa.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadedex.ufa.R;
import com.quadedex.ufa.gson.GsonAthlete;
import com.quadedex.ufa.gson.GsonProfileBaseItem;
import com.quadedex.ufa.gson.GsonProfileFacebookItem;
import com.quadedex.ufa.gson.GsonProfileHubItem;
import com.quadedex.ufa.gson.GsonProfileInstagramItem;
import com.quadedex.ufa.gson.GsonProfileTwitterItem;
import com.quadedex.ufa.utils.DeviceUtility;
import com.quadedex.ufa.utils.ImageUtility;
import com.quadedex.ufa.utils.LinkifyUtility;
import com.quadedex.ufa.utils.MiscUtils;

import java.util.List;

public class Profile2Adapter extends BaseAdapter {

	/**
	 * Feed entries, each a base item whose type field selects the row kind. Its concrete class
	 * must match that kind, since getView casts to the Facebook, Instagram, Twitter or hub
	 * subclass accordingly. Listener and callback classes read this list when they fire, so a
	 * stored position refers to whatever entry sits there at that moment. May be null, which
	 * getCount reports as no rows.
	 */
	List<GsonProfileBaseItem> items;
	Context context;
	/**
	 * Source of the display name, Instagram username, Twitter screen name and Twitter profile
	 * photo URL. Every row kind reads fields from it, so it must be set before the list first
	 * draws.
	 */
	private GsonAthlete athlete;
	/**
	 * When true, hub rows show their delete button. It is read on each bind, so a change shows the
	 * next time a hub row is bound.
	 */
	private boolean athleteView;
	
	private final int viewTypeFacebook = 0;
	private final int viewTypeInstagram = 1;
	private final int viewTypeTwitter = 2;
	private final int viewTypeHub = 3;
	
	/* Inner Item Click Type */
	
	public static final int ITEM_CLICK_TYPE_FACEBOOK_IMAGE = 0;
	/**
	 * ITEM_CLICK_TYPE values are passed as the last argument of onInnerItemClick, so the one
	 * registered listener can tell which control on which kind of row was tapped. Each listener
	 * class in this package sends one fixed value.
	 */
	public static final int ITEM_CLICK_TYPE_FACEBOOK_VIDEO = 1;
	public static final int ITEM_CLICK_TYPE_FACEBOOK_LINK = 2;
	public static final int ITEM_CLICK_TYPE_FACEBOOK_STATUS = 3;
	public static final int ITEM_CLICK_TYPE_FACEBOOK_LIKE = 4;
	public static final int ITEM_CLICK_TYPE_FACEBOOK_COMMENT = 5;
	
	public static final int ITEM_CLICK_TYPE_TWITTER_REPLY = 6;
	public static final int ITEM_CLICK_TYPE_TWITTER_RETWEET = 7;
	public static final int ITEM_CLICK_TYPE_TWITTER_FAVORITE = 8;
	public static final int ITEM_CLICK_TYPE_TWITTER_PERMALINK = 9;
	
	public static final int ITEM_CLICK_TYPE_INSTAGRAM_LIKE = 10;
	public static final int ITEM_CLICK_TYPE_INSTAGRAM_COMMENT = 11;
	public static final int ITEM_CLICK_TYPE_INSTAGRAM_IMAGE = 12;
	public static final int ITEM_CLICK_TYPE_INSTAGRAM_VIDEO = 13;
	
	public static final int ITEM_CLICK_TYPE_HUB_IMAGE = 14;
	public static final int ITEM_CLICK_TYPE_HUB_DELETE = 15;
	
	public static final int ITEM_CLICK_TYPE_TWITTER_PROFILE_ID = 17;
	public static final int ITEM_CLICK_TYPE_FACEBOOK_MORE = 18;
	public static final int ITEM_CLICK_TYPE_INSTAGRAM_MORE = 19;
	public static final int ITEM_CLICK_TYPE_TWITTER_MORE = 20;
	public static final int ITEM_CLICK_TYPE_RETWEET_PROFILE_ID = 21;
	
	/**
	 * Package-visible so the listener classes can read it at click time. While it is null, their
	 * clicks are dropped without effect.
	 */
	Profile2Adapter.AdapterInnerItemClickListener innerItemClickListener;	
	
	/**
	 * The list is kept by reference, not copied, so changes made to it by the caller are what
	 * getView and the listeners see.
	 */
	public Profile2Adapter(Context context, List<GsonProfileBaseItem> items){
		this.context = context;
		this.items = items;
	}
	
	public void setGsonAthlete(GsonAthlete athlete){
		this.athlete = athlete;
	}
	
	public void setAthleteView(boolean athleteView){
		this.athleteView = athleteView;
	}
	
	public void setOnInnerItemClickListener(Profile2Adapter.AdapterInnerItemClickListener innerItemClickListener){
		this.innerItemClickListener = innerItemClickListener;
	}
	
	/**
	 * A null list counts as zero rows, so the adapter can exist before any data is supplied.
	 */
	@Override
	public int getCount() {
		int sz = 0;
		if (items != null)
			sz = items.size();
		return sz;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	/**
	 * The position doubles as the id, so ids follow places in the list and shift when entries are
	 * inserted or removed.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Builds or rebinds one row. Box sizes are recomputed on every call from the screen metrics,
	 * and new LayoutParams objects are created each time, so no two views share one. Unmatched
	 * type strings return a hidden empty TextView, as do Facebook posts whose postType is not
	 * PHOTO, VIDEO, LINK or STATUS.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
        // Hub photo box: screen width minus 85 dp, at a 5:4 width-to-height ratio. On a 1080 px
        // screen at density 3, 85 dp is 255 px, so the box is 825 by 660 (825*4 = 3300, /5 = 660).
        // paramSquare is 825 by 825 and is used for Instagram media.
        final int phWidth = DeviceUtility.getScreenWidth(context) - (int) (85 * DeviceUtility.getScreenDensity(context));
        final int phHeight = phWidth * 4/5;
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(phWidth, phHeight);
        RelativeLayout.LayoutParams paramSquare = new RelativeLayout.LayoutParams(phWidth, phWidth);
		
        // Facebook picture box: screen width minus 10 dp at the same ratio. On the same screen
        // that is 1080 - 30 = 1050 wide and 1050*4/5 = 840 tall.
        final int fphWidth = DeviceUtility.getScreenWidth(context) - (int) (10 * DeviceUtility.getScreenDensity(context));
        final int fphHeight = fphWidth * 4/5;
        RelativeLayout.LayoutParams fparam = new RelativeLayout.LayoutParams(fphWidth, fphHeight);
        
        
        // The row kind comes from comparing the item's type with each platform name ignoring case,
        // so "Facebook" and "FACEBOOK" both take this branch.
        if("facebook".compareToIgnoreCase(items.get(position).type) == 0){
	        FacebookViewHolder2 holder = null;
	        // With BaseAdapter's default of a single view type, a recycled view may come from any
	        // platform. It is reused only if its tag is a Facebook holder; otherwise a new layout
	        // is inflated. Hidden placeholders carry an empty-string tag and never pass this
	        // check.
	        if (convertView != null && convertView.getTag() instanceof FacebookViewHolder2) {
	            holder = (FacebookViewHolder2) convertView.getTag();
	        } else {
	            // Child views are looked up once here and cached in the holder, which becomes the
	            // view's tag, so later rebinds skip findViewById.
	            convertView = LayoutInflater.from(context).inflate(
	                    R.layout.layout_profile_item_facebook, null);
	            
	            holder = new FacebookViewHolder2(this);
	            holder.nameView = (TextView) convertView.findViewById(R.id.name);
	            holder.timeView = (TextView) convertView.findViewById(R.id.time);
	            holder.pictureView = (ImageView) convertView.findViewById(R.id.picture);
	            holder.playIcon = (ImageView) convertView.findViewById(R.id.play_icon);
                holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressbar);
                holder.videoLayout = (LinearLayout) convertView.findViewById(R.id.layout_video);
                holder.iconView = (ImageView) convertView.findViewById(R.id.icon);
                holder.linkCaptionView = (TextView) convertView.findViewById(R.id.link_caption);
                holder.linkDescriptionView = (TextView) convertView.findViewById(R.id.link_description_top);
                holder.messageView = (TextView) convertView.findViewById(R.id.message);
                holder.postDescriptionView = (TextView) convertView.findViewById(R.id.description);
                holder.postCaptionView = (TextView) convertView.findViewById(R.id.caption);
                holder.commentsCountView = (TextView) convertView.findViewById(R.id.post_comments_count);
                holder.likesCountView = (TextView) convertView.findViewById(R.id.post_likes_count);
                holder.likeLayout = (RelativeLayout) convertView.findViewById(R.id.like_layout);
                holder.commentsLayout = (LinearLayout) convertView.findViewById(R.id.comments_layout);
                holder.likesLayout = (LinearLayout) convertView.findViewById(R.id.likes_layout);
                holder.shareLayout = (RelativeLayout) convertView.findViewById(R.id.share_layout);
                holder.commentLayout = (RelativeLayout) convertView.findViewById(R.id.comment_layout);
                holder.imageContainer = (RelativeLayout) convertView.findViewById(R.id.image_container);
	            convertView.setTag(holder);
	        }
	        
	        // Listeners are replaced on every bind because a recycled row now stands for a
	        // different position. Each new listener carries this adapter and the current position.
	        holder.likeLayout.setOnClickListener(new ProfileFacebookLikeClickListener(this, position));
	        
	        holder.commentLayout.setOnClickListener(new ProfileFacebookCommentClickListener(this, position));
	        
	        holder.shareLayout.setOnClickListener(new ProfileFacebookShareClickListener(this, position));
	        
	        holder.videoLayout.setOnClickListener(new ProfileFacebookVideoClickListener(this, position));
	        
	        // Cleared so a recycled picture does not act for the old entry. The photo,
	        // video-thumbnail and link-image callbacks attach a new listener only once their
	        // bitmap arrives.
	        holder.pictureView.setOnClickListener(null);
	        holder.nameView.setText(athlete.firstName + " " + athlete.lastName);
            // Each cast assumes an entry typed facebook is a GsonProfileFacebookItem; any other
            // class throws ClassCastException here.
            holder.timeView.setText(MiscUtils.formatTime2(((GsonProfileFacebookItem)items.get(position)).date));

            // Applies to both counts: any value below zero hides its block, while 0 is shown as a
            // number, so -1 and 0 render differently.
            if(((GsonProfileFacebookItem)items.get(position)).commentsCount > -1){
            	holder.commentsLayout.setVisibility(View.VISIBLE);
            	holder.commentsCountView.setText(MiscUtils.formatNumberWithComma(((GsonProfileFacebookItem)items.get(position)).commentsCount));
            }
            else{
            	holder.commentsLayout.setVisibility(View.GONE);
            }
            
            if(((GsonProfileFacebookItem)items.get(position)).likeCount > -1){
            	holder.likesLayout.setVisibility(View.VISIBLE);
            	holder.likesCountView.setText(MiscUtils.formatNumberWithComma(((GsonProfileFacebookItem)items.get(position)).likeCount));
            }
            else{
            	holder.likesLayout.setVisibility(View.GONE);
            }

            // TextUtils.isEmpty treats null and "" alike, so a missing message hides the message
            // view instead of showing a blank line.
            if (!TextUtils.isEmpty(((GsonProfileFacebookItem)items.get(position)).message)) {
                holder.messageView.setVisibility(View.VISIBLE);
                holder.messageView.setText(((GsonProfileFacebookItem)items.get(position)).message);
            } else {
                holder.messageView.setVisibility(View.GONE);
            }
            
            LinkifyUtility.linkifyFacebook(holder.messageView);

            // Image state is reset before the post type is examined. ImageUtility is called on
            // both image views, the picture gets the full-width box with no bitmap, and its frame,
            // spinner and play icon are hidden. Nothing from the previously bound entry stays
            // visible unless a branch below shows it again.
            ImageUtility.cancelAqueryLoadRelationOnly(holder.pictureView);
            ImageUtility.cancelAqueryLoad(holder.iconView, R.drawable.icon);
            
            holder.pictureView.setLayoutParams(fparam);
            holder.pictureView.setImageBitmap(null);
            holder.imageContainer.setVisibility(View.GONE);
            
            holder.progressBar.setVisibility(View.GONE);
            holder.playIcon.setVisibility(View.GONE);
            // postType is compared ignoring case. updateLayoutVisibility first sets the baseline
            // for the type, then each branch hides the pieces whose data is empty.
            if ("PHOTO".compareToIgnoreCase(((GsonProfileFacebookItem)items.get(position)).postType) == 0) {
                updateLayoutVisibility(0, holder);
                // An empty picture URL hides both the picture and its frame rather than leaving an
                // empty box.
                if (!TextUtils.isEmpty(((GsonProfileFacebookItem)items.get(position)).picture)) {
                    holder.pictureView.setVisibility(View.VISIBLE);
                    holder.imageContainer.setVisibility(View.VISIBLE);

                    ImageUtility.loadImage(holder.pictureView,
                            ((GsonProfileFacebookItem)items.get(position)).picture,
                            DeviceUtility.getScreenWidth(context), 0, new ProfileFacebookPhotoCallback(this, holder, position), holder.progressBar);
                } else {
                    holder.imageContainer.setVisibility(View.GONE);
                    holder.pictureView.setVisibility(View.GONE);
                }
            } else if ("VIDEO".compareToIgnoreCase(((GsonProfileFacebookItem)items.get(position)).postType) == 0) {
                updateLayoutVisibility(1, holder);
                // With neither description nor caption, the thumbnail itself becomes the video
                // entry. Picture, frame and play icon show, and the video block made visible by
                // flag 1 is hidden again. Otherwise the block stays, with the picture URL loaded
                // into its small icon and the description and caption linkified beside it.
                if (TextUtils.isEmpty(((GsonProfileFacebookItem)items.get(position)).description) &&
                        TextUtils.isEmpty(((GsonProfileFacebookItem)items.get(position)).caption)) {
                    // No caption or description: show the video thumbnail
                	holder.pictureView.setVisibility(View.VISIBLE);
                    holder.imageContainer.setVisibility(View.VISIBLE);
                    holder.playIcon.setVisibility(View.VISIBLE);
                    ImageUtility.loadImage(holder.pictureView,
                            ((GsonProfileFacebookItem)items.get(position)).picture,
                            DeviceUtility.getScreenWidth(context), 0, new ProfileFacebookVideoThumbnailCallback(this, holder, position), holder.progressBar);
                    holder.videoLayout.setVisibility(View.GONE);
                } else{
                    holder.imageContainer.setVisibility(View.GONE);
                    holder.pictureView.setVisibility(View.GONE);
                	ImageUtility.loadImage(holder.iconView, ((GsonProfileFacebookItem)items.get(position)).picture, 0, R.drawable.icon);
                    holder.postDescriptionView.setText(((GsonProfileFacebookItem)items.get(position)).description);
                    LinkifyUtility.linkifyFacebook(holder.postDescriptionView);
                    holder.postCaptionView.setText(((GsonProfileFacebookItem)items.get(position)).caption);
                    LinkifyUtility.linkifyFacebook(holder.postCaptionView);
                }
                
            } else if ("LINK".compareToIgnoreCase(((GsonProfileFacebookItem)items.get(position)).postType) == 0) {
                updateLayoutVisibility(2, holder);
                if (!TextUtils.isEmpty(((GsonProfileFacebookItem)items.get(position)).picture)) {
                    holder.pictureView.setVisibility(View.VISIBLE);
                    holder.imageContainer.setVisibility(View.VISIBLE);
                    // The link callback also receives the hub box size. resizeImageView changes
                    // the view's layout only when the bitmap is no wider than that width.
                    ImageUtility.loadImage(holder.pictureView,
                            ((GsonProfileFacebookItem)items.get(position)).picture,
                            DeviceUtility.getScreenWidth(context), 0, new ProfileFacebookLinkImageCallback(this, phWidth, phHeight, holder, position), holder.progressBar);
                } else {
                    holder.imageContainer.setVisibility(View.GONE);
                    holder.pictureView.setVisibility(View.GONE);
                }
                // Caption and description each hide on their own when empty, overriding the
                // VISIBLE that flag 2 set.
                if (TextUtils.isEmpty(((GsonProfileFacebookItem)items.get(position)).caption)) {
                    holder.linkCaptionView.setVisibility(View.GONE);
                } else {
                    holder.linkCaptionView.setVisibility(View.VISIBLE);
                    holder.linkCaptionView.setText(((GsonProfileFacebookItem)items.get(position)).caption);
                }
                LinkifyUtility.linkifyFacebook(holder.linkCaptionView);
                if (TextUtils.isEmpty(((GsonProfileFacebookItem)items.get(position)).description)) {
                    holder.linkDescriptionView.setVisibility(View.GONE);
                } else {
                    holder.linkDescriptionView.setVisibility(View.VISIBLE);
                    holder.linkDescriptionView.setText(((GsonProfileFacebookItem)items.get(position)).description);
                }
                LinkifyUtility.linkifyFacebook(holder.linkDescriptionView);
            } else if ("STATUS".compareToIgnoreCase(((GsonProfileFacebookItem)items.get(position)).postType) == 0) {
                // A status post keeps only the header, message and counts. Flag 3 hides the link
                // texts, the video block and the picture, and the frame stayed hidden from the
                // reset above.
                updateLayoutVisibility(3, holder);
            } else {
                // no matching type
                convertView = new TextView(context);
                convertView.setVisibility(View.GONE);
                convertView.setTag("");
            }
        }else if("instagram".compareToIgnoreCase(items.get(position).type) == 0){
        	InstagramViewHolder2 holder = null;
	        // Same reuse rule as the Facebook branch: only a view tagged with an Instagram holder
	        // is rebound.
	        if (convertView != null && convertView.getTag() instanceof InstagramViewHolder2) {
	            holder = (InstagramViewHolder2) convertView.getTag();
	        } else {
	            convertView = LayoutInflater.from(context).inflate(
	                    R.layout.layout_profile_item_instagram, null);

	            holder = new InstagramViewHolder2(this);
	            holder.usernameView = (TextView) convertView.findViewById(R.id.name);
	            holder.imageView = (ImageView) convertView.findViewById(R.id.picture);
	            holder.playIcon = (ImageView) convertView.findViewById(R.id.play_icon);
	            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressbar);
	            holder.commentsCountView = (TextView) convertView.findViewById(R.id.post_comments_count);
	            holder.likesCountView = (TextView) convertView.findViewById(R.id.post_likes_count);
                holder.commentsLayout = (LinearLayout) convertView.findViewById(R.id.comments_layout);
                holder.likesLayout = (LinearLayout) convertView.findViewById(R.id.likes_layout);
                holder.timeView = (TextView) convertView.findViewById(R.id.time);
                holder.likeLayout = (RelativeLayout) convertView.findViewById(R.id.like_layout);
                holder.commentLayout = (RelativeLayout) convertView.findViewById(R.id.comment_layout);
                holder.shareLayout = (RelativeLayout) convertView.findViewById(R.id.share_layout);
                holder.captionView = (TextView) convertView.findViewById(R.id.capition);
                holder.imageContainer = (RelativeLayout) convertView.findViewById(R.id.image_container);
	            convertView.setTag(holder);
	        }
	        
	        holder.likeLayout.setOnClickListener(new ProfileInstagramLikeClickListener(this, position));
	        
	        holder.commentLayout.setOnClickListener(new ProfileInstagramCommentClickListener(this, position));
	        
	        holder.shareLayout.setOnClickListener(new ProfileInstagramShareClickListener(this, position));
	        
	        // The header always shows the athlete's Instagram username, not a value from the post.
	        holder.usernameView.setText(athlete.instagramUsername);
	        
	        // Same sentinel as the Facebook rows: negative counts hide their block, and zero or
	        // more is shown.
	        if(((GsonProfileInstagramItem)items.get(position)).commentsCount > -1){
            	holder.commentsLayout.setVisibility(View.VISIBLE);
            	holder.commentsCountView.setText(MiscUtils.formatNumberWithComma(((GsonProfileInstagramItem)items.get(position)).commentsCount));
            }
            else{
            	holder.commentsLayout.setVisibility(View.GONE);
            }
            
            if(((GsonProfileInstagramItem)items.get(position)).likeCount > -1){
            	holder.likesLayout.setVisibility(View.VISIBLE);
            	holder.likesCountView.setText(MiscUtils.formatNumberWithComma(((GsonProfileInstagramItem)items.get(position)).likeCount));
            }
            else{
            	holder.likesLayout.setVisibility(View.GONE);
            }
            
            // The date string is first turned into milliseconds and then rendered by
            // millisToLongDHMS. Twitter rows use millisToLongDHMS2 on the same kind of value.
            holder.timeView.setText(MiscUtils.millisToLongDHMS(MiscUtils.formatTimeToMillis(((GsonProfileInstagramItem)items.get(position)).date)));
            
            if (TextUtils.isEmpty(((GsonProfileInstagramItem)items.get(position)).caption)) {
                holder.captionView.setVisibility(View.GONE);
            } else {
                holder.captionView.setVisibility(View.VISIBLE);
                holder.captionView.setText(((GsonProfileInstagramItem)items.get(position)).caption);
            }
            
            LinkifyUtility.linkifyInstagram(holder.captionView);
            
            // Reset before loading: the media box is forced square and its listener and bitmap are
            // cleared. A tap action returns only when ProfileInstagramMediaCallback receives an
            // image.
            ImageUtility.cancelAqueryLoadRelationOnly(holder.imageView);
            holder.imageView.setLayoutParams(paramSquare);
            holder.imageView.setOnClickListener(null);
            holder.imageView.setImageBitmap(null);
            holder.progressBar.setVisibility(View.GONE);

            holder.imageContainer.setVisibility(View.GONE);
            // IMAGE hides the play icon and VIDEO shows it, both compared ignoring case.
            if("IMAGE".compareToIgnoreCase(((GsonProfileInstagramItem)items.get(position)).mediaType) == 0){
            	holder.playIcon.setVisibility(View.GONE);
            }else if("VIDEO".compareToIgnoreCase(((GsonProfileInstagramItem)items.get(position)).mediaType) == 0){
            	holder.playIcon.setVisibility(View.VISIBLE);
            }
            
            // An empty media URL hides the square box and its frame entirely.
            if (!TextUtils.isEmpty(((GsonProfileInstagramItem)items.get(position)).url)) {
                holder.imageView.setVisibility(View.VISIBLE);
                holder.imageContainer.setVisibility(View.VISIBLE);
                
                // The callback receives position twice, once as its item index and once as its tag
                // position.
                ImageUtility.loadImage(holder.imageView, ((GsonProfileInstagramItem)items.get(position)).url,
                        DeviceUtility.getScreenWidth(context), 0, new ProfileInstagramMediaCallback(this, position, holder, position), holder.progressBar);
            } else {
                holder.imageContainer.setVisibility(View.GONE);
                holder.imageView.setVisibility(View.GONE);
            }  
        }
        else if("twitter".compareToIgnoreCase(items.get(position).type) == 0){
        	TwitterViewHolder2 holder = null;
	        // Same reuse rule again, keyed on a Twitter holder.
	        if (convertView != null && convertView.getTag() instanceof TwitterViewHolder2) {
	            holder = (TwitterViewHolder2) convertView.getTag();
	        } else {
	            convertView = LayoutInflater.from(context).inflate(
	                    R.layout.layout_profile_item_twitter, null);
	            
	            holder = new TwitterViewHolder2(this);
	            holder.profileImageView = (ImageView) convertView.findViewById(R.id.profile_image);
                holder.profileIdLayout = (LinearLayout) convertView.findViewById(R.id.profile_info_layout);
	            holder.nameView = (TextView) convertView.findViewById(R.id.name);
	            holder.twitterIdView = (TextView) convertView.findViewById(R.id.twitter_id);
	            holder.timeView = (TextView) convertView.findViewById(R.id.time);
	            holder.textView = (TextView) convertView.findViewById(R.id.text);
	            holder.retweetInfoLayout = (LinearLayout) convertView.findViewById(R.id.retweet_info_layout);
	            holder.retweetByView = (TextView) convertView.findViewById(R.id.retweet_by);
	            holder.retweetTimeView = (TextView) convertView.findViewById(R.id.retweet_time);
	            holder.replyLayout = (RelativeLayout) convertView.findViewById(R.id.reply_layout);
	            holder.retweetLayout = (RelativeLayout) convertView.findViewById(R.id.retweet_layout);
	            holder.favoriteLayout = (RelativeLayout) convertView.findViewById(R.id.like_layout);
	            holder.permalinkLayout = (RelativeLayout) convertView.findViewById(R.id.more_layout);
	            holder.shareLayout = (RelativeLayout) convertView.findViewById(R.id.share_layout);
	            convertView.setTag(holder);
	        }
	        
	        // Six listeners are rebuilt per bind, one per action area and the header, each tied to
	        // the current position.
	        holder.replyLayout.setOnClickListener(new ProfileTwitterReplyClickListener(this, position));
	        
	        holder.retweetLayout.setOnClickListener(new ProfileTwitterRetweetClickListener(this, position));
	        
	        holder.favoriteLayout.setOnClickListener(new ProfileTwitterFavoriteClickListener(this, position));
	        
	        holder.permalinkLayout.setOnClickListener(new ProfileTwitterPermalinkClickListener(this, position));
	        
	        holder.shareLayout.setOnClickListener(new ProfileTwitterShareClickListener(this, position));
	        
	        holder.profileIdLayout.setOnClickListener(new ProfileTwitterProfileClickListener(this, position));
	        
	        // Blanked first so a row rebinding from a retweet to a plain tweet keeps none of the
	        // old header or retweet-line text.
	        holder.nameView.setText("");
	        holder.twitterIdView.setText("");
	        holder.timeView.setText("");
	        holder.retweetByView.setText("");
	        holder.retweetTimeView.setText("");
	        
	        ImageUtility.cancelAqueryLoad(holder.profileImageView, R.drawable.icon);
	        
	        // A non-null retweet switches the header to the original author's image, name, handle,
	        // date and text. It also shows a line naming the athlete as retweeter, with the outer
	        // item's date. Otherwise the athlete's own Twitter details and the item's text fill
	        // the header.
	        GsonProfileTwitterItem twitterItem = ((GsonProfileTwitterItem)items.get(position));
            if(twitterItem.retweet != null){
            	// The profile image is requested at 100 dp converted to pixels, for example
            	// (int)(100 * 2.0) = 200 at density 2, with R.drawable.icon passed alongside.
            	ImageUtility.loadImage(holder.profileImageView, twitterItem.retweet.profileImage, (int)(100 * DeviceUtility.getScreenDensity(context)), R.drawable.icon);
            	holder.nameView.setText(twitterItem.retweet.name);
            	holder.twitterIdView.setText("@" + twitterItem.retweet.twitterId);
            	holder.timeView.setText(MiscUtils.millisToLongDHMS2(MiscUtils.formatTimeToMillis(twitterItem.retweet.date)));
            	holder.textView.setText(twitterItem.retweet.text);
            	LinkifyUtility.linkifyTwitter(holder.textView);
            	holder.retweetByView.setText(athlete.firstName + " " + athlete.lastName + " " + context.getString(R.string.retweeted));
            	holder.retweetTimeView.setText(MiscUtils.millisToLongDHMS2(MiscUtils.formatTimeToMillis(twitterItem.date)));
            	holder.retweetInfoLayout.setVisibility(View.VISIBLE);
            	// The retweet line gets its listener only in this branch. For plain tweets the
            	// line is GONE, so a listener left from an earlier bind cannot be tapped.
            	holder.retweetInfoLayout.setOnClickListener(new ProfileRetweetInfoClickListener(this, position));
	        }else{
	        	ImageUtility.loadImage(holder.profileImageView, athlete.twitterProfilePhotoUrl, (int)(100 * DeviceUtility.getScreenDensity(context)), R.drawable.icon);
	        	holder.nameView.setText(athlete.firstName + " " + athlete.lastName);
	        	holder.twitterIdView.setText("@" + athlete.twitterScreeName);
	        	holder.timeView.setText(MiscUtils.millisToLongDHMS2(MiscUtils.formatTimeToMillis(twitterItem.date)));
	        	holder.textView.setText(twitterItem.text);
	        	LinkifyUtility.linkifyTwitter(holder.textView);
	        	holder.retweetInfoLayout.setVisibility(View.GONE);
	        }
        }else if("hub".compareToIgnoreCase(items.get(position).type) == 0){
        	HubViewHolder2 holder = null;
	        // Same reuse rule, keyed on a hub holder.
	        if (convertView != null && convertView.getTag() instanceof HubViewHolder2) {
	            holder = (HubViewHolder2) convertView.getTag();
	        } else {
	            convertView = LayoutInflater.from(context).inflate(
	                    R.layout.layout_profile_item_hub, null);
	            
	            holder = new HubViewHolder2(this);
	            holder.nameView = (TextView) convertView.findViewById(R.id.name);
	            holder.timeView = (TextView) convertView.findViewById(R.id.time);
	            holder.contentView = (TextView) convertView.findViewById(R.id.text);
	            holder.photoView = (ImageView) convertView.findViewById(R.id.picture);
	            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressbar);
	            holder.deleteButton = (ImageView) convertView.findViewById(R.id.btn_delete);
                holder.photoContainer = (RelativeLayout) convertView.findViewById(R.id.image_container);
                holder.facebookMoreLayout = (RelativeLayout) convertView.findViewById(R.id.facebook_more_layout);
                holder.twitterMoreLayout = (RelativeLayout) convertView.findViewById(R.id.twitter_more_layout);
	            convertView.setTag(holder);
	        }
	        
	        // Hub rows always show the athlete's full name, with the content linkified by the hub
	        // rules.
	        holder.nameView.setText(athlete.firstName + " " + athlete.lastName);
	        holder.timeView.setText(MiscUtils.formatTime2(((GsonProfileHubItem)items.get(position)).date));
	        holder.contentView.setText(((GsonProfileHubItem)items.get(position)).content);
	        LinkifyUtility.linkifyHub(holder.contentView);
            
            // The photo box is reset to the 5:4 hub size, its listener and bitmap are cleared, and
            // its frame and spinner are hidden. ProfileHubPhotoCallback reattaches a click
            // listener once a bitmap loads.
            holder.photoView.setLayoutParams(param);
            holder.photoView.setOnClickListener(null);
            ImageUtility.cancelAqueryLoadRelationOnly(holder.photoView);
            holder.photoView.setImageBitmap(null);
            holder.photoContainer.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
            
            holder.facebookMoreLayout.setOnClickListener(new ProfileHubFacebookMoreClickListener(this, position));
            
            holder.twitterMoreLayout.setOnClickListener(new ProfileHubTwitterMoreClickListener(this, position));

            // Only the first photo is shown. A null or empty list yields null, which
            // TextUtils.isEmpty treats as no photo, so the frame stays hidden.
            String picture = (((GsonProfileHubItem)items.get(position)).photos != null && ((GsonProfileHubItem)items.get(position)).photos.size() > 0) ?
            					((GsonProfileHubItem)items.get(position)).photos.get(0) : null;
            if(!TextUtils.isEmpty(picture)){
            	holder.photoView.setVisibility(View.VISIBLE);
            	holder.photoContainer.setVisibility(View.VISIBLE);
	            ImageUtility.loadImage(holder.photoView, picture, DeviceUtility.getScreenWidth(context), R.drawable.icon, new ProfileHubPhotoCallback(this, holder, position), holder.progressBar);
            }else{
            	holder.photoContainer.setVisibility(View.GONE);
            	holder.photoView.setVisibility(View.GONE);
            }
            
            // The delete button shows only when athleteView is set. Its listener is attached
            // either way, but a GONE view cannot be tapped.
            if(athleteView)
            	holder.deleteButton.setVisibility(View.VISIBLE);
            else
            	holder.deleteButton.setVisibility(View.GONE);
            
            holder.deleteButton.setOnClickListener(new ProfileHubDeleteClickListener(this, position));
        }else{
        	convertView = new TextView(context);
            convertView.setVisibility(View.GONE);
            convertView.setTag("");
        }
        return convertView;
	}
	
	/**
	 * Sets the Facebook baseline by post kind. 0 (photo) shows only the picture, 1 (video) only
	 * the video block, and 2 (link) the picture plus the link caption and description. Any other
	 * value, such as 3 for status, hides all four. Callers then hide the parts whose data is
	 * empty.
	 */
	private void updateLayoutVisibility(int flag, FacebookViewHolder2 holder) {
        holder.linkDescriptionView.setVisibility(flag == 2 ? View.VISIBLE : View.GONE);
        holder.linkCaptionView.setVisibility(flag == 2 ? View.VISIBLE : View.GONE);
        holder.videoLayout.setVisibility(flag == 1 ? View.VISIBLE : View.GONE);
        holder.pictureView.setVisibility(flag == 0 || flag == 2 ? View.VISIBLE : View.GONE);
    }
	
	/**
	 * Sizes an image view from its loaded bitmap at a 5:4 ratio, with the width raised to the
	 * minimum-width resource if needed. It returns without change when the bitmap is null or wider
	 * than width. With width 825 and a minimum of 200, a 300 px bitmap gives a 300 by 240 view,
	 * and a 150 px bitmap gives 200 by 160.
	 */
	final void resizeImageView(ImageView imageView, int width, int height, Bitmap loadedBitmap) {
		if (loadedBitmap == null || width < loadedBitmap.getWidth())
			return;
		int w = loadedBitmap.getWidth();
		// The dimension is rounded to the nearest whole pixel by adding 0.5 before the int cast
		// truncates.
		int minWidth = (int)(context.getResources().getDimension(R.dimen.detail_display_picture_min_width) + 0.5f);
		if (w < minWidth) w = minWidth;
		// The multiplication happens before the division, so 300 gives 1200/5 = 240 rather than
		// 300*0 = 0.
		int h = w * 4 / 5;
		
		imageView.setLayoutParams(new RelativeLayout.LayoutParams(
				w, h));
	}

	/**
	 * One callback for every inner control. It receives the tapped view, the entry at the row's
	 * stored position at tap time, and one of the ITEM_CLICK_TYPE values.
	 */
	public interface AdapterInnerItemClickListener {
	   void onInnerItemClick(View view, GsonProfileBaseItem data, int itemClickType);
	}
}
