/*
 * Dialog that shows a Facebook feed post (photo, video, link or status) above a comment box and
 * hands the typed comment to a listener. All view setup runs in populate from onCreate, so the
 * feed item must be given to the constructor, while the listener may be set at any time before the
 * submit button is tapped. populate resets views and cancels pending image loads, fills the
 * counts, message, author and time, then branches on postType case-insensitively. Each branch
 * calls setSectionVisibility to pick which sections show and then adjusts them to the item's data;
 * link images are resized in their load callback through adjustImageLayout.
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
import com.quadedex.ufa.gson.GsonFeedFacebookItem;
import com.quadedex.ufa.utils.DeviceUtility;
import com.quadedex.ufa.utils.ImageUtility;
import com.quadedex.ufa.utils.LinkifyUtility;
import com.quadedex.ufa.utils.MiscUtils;

public class FacebookCommentInputDialog extends Dialog {

    /**
     * These constants are only passed between populate and setSectionVisibility.
     */
    private final int  TYPE_PHOTO = 0, TYPE_VIDEO = 1, TYPE_LINK = 2, TYPE_STATUS = 3;
    private Context context;
    private Button submitButton;
    private GsonFeedFacebookItem feedItem;
    EditText commentInput;

    ImageView videoIconView, postImageView, profileImageView, linkImageView;
    ProgressBar progressBar;
    TextView timeView, userNameView, messageView, likesCountView, commentsCountView, captionView, linkCaptionView,
            linkDescriptionView, descriptionView;

    RelativeLayout photoLayout, linkLayout, actionLayout, imageContainer;
    LinearLayout videoLayout, commentsLayout, likesLayout, profileLayout;

    FacebookCommentInputDialog.OnSubmitBtnClickListener listener;

    public FacebookCommentInputDialog(Context context, GsonFeedFacebookItem feedItem) {
        super(context);
        this.context = context;
        this.feedItem = feedItem;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        populate();
    }

    private void populate() {
        // The title feature must be requested before setContentView; Android rejects feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.popup_fb_comment);
        Window window = getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        // Clearing the dim flag leaves the screen behind the dialog undarkened while the dialog
        // sits centered at full width.
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wlp);

        commentInput = (EditText) findViewById(R.id.commentInput);
        submitButton = (Button) findViewById(R.id.submitBtn);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time and called only when it is set and the text
                // is non-empty; the dialog dismisses in every case, so tapping with an empty box
                // just closes it.
                if (listener != null && !TextUtils.isEmpty(commentInput.getEditableText().toString())) {
                    listener.submitListener(commentInput.getEditableText().toString());
                }
                dismiss();
            }
        });

        // Link images may be at most the screen width less 50 dp, at a 4:5 height; e.g. a 1080 px
        // screen at density 3.0 gives 1080 - 150 = 930 wide and 930 * 4 / 5 = 744 high.
        int padding = (int) (50 * DeviceUtility.getScreenDensity(context));
        final int linkImageMaxWidth = DeviceUtility.getScreenWidth(context) - padding;
        final int linkImageMaxHeight = linkImageMaxWidth * 4 / 5;

        // The post image gets a fixed size of the screen width less 10 dp at 4:5; the same screen
        // gives 1050 by 840.
        padding = (int) (10 * DeviceUtility.getScreenDensity(context));
        int imageViewWidth = DeviceUtility.getScreenWidth(context) - padding;
        int imageViewHeight = imageViewWidth * 4 / 5;
        RelativeLayout.LayoutParams viewSize = new RelativeLayout.LayoutParams(imageViewWidth, imageViewHeight);

        profileImageView = (ImageView) findViewById(R.id.userImage);
        profileLayout = (LinearLayout) findViewById(R.id.profileNameLayout);
        userNameView = (TextView) findViewById(R.id.userName);
        timeView = (TextView) findViewById(R.id.time);
        postImageView = (ImageView) findViewById(R.id.postImage);
        videoIconView = (ImageView) findViewById(R.id.videoIcon);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        videoLayout = (LinearLayout) findViewById(R.id.videoLayout);
        linkImageView = (ImageView) findViewById(R.id.linkImage);
        linkCaptionView = (TextView) findViewById(R.id.linkCaption);
        linkDescriptionView = (TextView) findViewById(R.id.linkDescription);
        messageView = (TextView) findViewById(R.id.message);
        descriptionView = (TextView) findViewById(R.id.description);
        captionView = (TextView) findViewById(R.id.caption);
        commentsCountView = (TextView) findViewById(R.id.comments);
        likesCountView = (TextView) findViewById(R.id.likes);
        photoLayout = (RelativeLayout) findViewById(R.id.photoLayout);
        commentsLayout = (LinearLayout) findViewById(R.id.commentsLayout);
        likesLayout = (LinearLayout) findViewById(R.id.likesLayout);
        linkLayout = (RelativeLayout) findViewById(R.id.linkLayout);
        actionLayout = (RelativeLayout) findViewById(R.id.actionLayout);
        imageContainer = (RelativeLayout) findViewById(R.id.imageLayout);

        // A count of -1 or below hides its section, while 0 still shows as a zero count.
        if (feedItem.commentsCount > -1) {
            commentsLayout.setVisibility(View.VISIBLE);
            commentsCountView.setText(MiscUtils.formatNumberWithComma(feedItem.commentsCount));
        } else {
            commentsLayout.setVisibility(View.GONE);
        }

        if (feedItem.likeCount > -1) {
            likesLayout.setVisibility(View.VISIBLE);
            likesCountView.setText(MiscUtils.formatNumberWithComma(feedItem.likeCount));
        } else {
            likesLayout.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(feedItem.message)) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(feedItem.message);
        }
        // Linkify runs even when the message is hidden or empty.
        LinkifyUtility.linkifyFacebook(messageView);

        // Pending image loads are cancelled and views reset before new loads start, so they begin
        // from a blank state.
        ImageUtility.cancelAqueryLoadRelationOnly(postImageView);
        ImageUtility.cancelAqueryLoad(linkImageView, R.drawable.no_image_icon);
        ImageUtility.cancelAqueryLoad(profileImageView, R.drawable.no_image_icon);

        // Every post image starts at the fixed size computed above; only a LINK image may be
        // resized later by adjustImageLayout.
        postImageView.setLayoutParams(viewSize);
        postImageView.setImageBitmap(null);
        imageContainer.setVisibility(View.GONE);
        videoIconView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        userNameView.setText("");
        timeView.setText("");

        ImageUtility.cancelAqueryLoad(profileImageView, R.drawable.no_image_icon);
        timeView.setText(MiscUtils.formatTime2(feedItem.date));
        // Without an athlete the name stays blank and the profile image keeps the placeholder,
        // while the time is still shown.
        if (feedItem.athlete != null) {
            userNameView.setText(feedItem.athlete.name);

            // The profile image is requested 100 dp wide, falling back to no_image_icon.
            int imageWidth = (int) (100 * DeviceUtility.getScreenDensity(context));
            ImageUtility.loadImage(profileImageView, feedItem.athlete.profileImage, imageWidth,
                    R.drawable.no_image_icon);
        }

        // Any postType other than these four calls no setSectionVisibility, so the link, video and
        // post image views keep the layout's visibility while the image container stays hidden by
        // the reset above.
        if ("PHOTO".compareToIgnoreCase(feedItem.postType) == 0) {
            setSectionVisibility(TYPE_PHOTO);
            // A PHOTO item without a picture shows no image area at all.
            if (!TextUtils.isEmpty(feedItem.picture)) {
                postImageView.setVisibility(View.VISIBLE);
                imageContainer.setVisibility(View.VISIBLE);
                ImageUtility.loadImage(postImageView, feedItem.picture, DeviceUtility.getScreenWidth(context), 0,
                        new BitmapAjaxCallback() {
                            @Override
                            public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                                if (bm != null) {
                                    iv.setImageBitmap(bm);
                                }
                            }
                        }, progressBar);
            } else {
                imageContainer.setVisibility(View.GONE);
                postImageView.setVisibility(View.GONE);
            }
        } else if ("VIDEO".compareToIgnoreCase(feedItem.postType) == 0) {
            setSectionVisibility(TYPE_VIDEO);

            // A video with neither description nor caption shows its picture in the main image
            // area with a play icon and hides the video section; otherwise the video section shows
            // a smaller thumbnail with the linkified description and caption.
            if (TextUtils.isEmpty(feedItem.description) && TextUtils.isEmpty(feedItem.caption)) {
                postImageView.setVisibility(View.VISIBLE);
                videoIconView.setVisibility(View.VISIBLE);
                imageContainer.setVisibility(View.VISIBLE);
                ImageUtility.loadImage(postImageView, feedItem.picture, DeviceUtility.getScreenWidth(context), 0,
                        new BitmapAjaxCallback() {
                            @Override
                            public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                                if (bm != null) {
                                    iv.setImageBitmap(bm);
                                }
                            }
                        }, progressBar);

                videoLayout.setVisibility(View.GONE);
            } else {
                postImageView.setVisibility(View.GONE);
                imageContainer.setVisibility(View.GONE);
                // The thumbnail is requested with a width of 0 and falls back to no_image_icon.
                ImageUtility.loadImage(linkImageView, feedItem.picture, 0, R.drawable.no_image_icon);

                descriptionView.setText(feedItem.description);
                LinkifyUtility.linkifyFacebook(descriptionView);
                captionView.setText(feedItem.caption);
                LinkifyUtility.linkifyFacebook(captionView);
            }
        } else if ("LINK".compareToIgnoreCase(feedItem.postType) == 0) {
            setSectionVisibility(TYPE_LINK);

            if (!TextUtils.isEmpty(feedItem.picture)) {
                postImageView.setVisibility(View.VISIBLE);
                imageContainer.setVisibility(View.VISIBLE);
                ImageUtility.loadImage(postImageView, feedItem.picture, DeviceUtility.getScreenWidth(context), 0,
                        new BitmapAjaxCallback() {
                            @Override
                            public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                                if (bm != null) {
                                    // The layout size is set before the bitmap, so the view is
                                    // sized to the image when it appears.
                                    adjustImageLayout(iv, linkImageMaxWidth, linkImageMaxHeight, bm);
                                    iv.setImageBitmap(bm);
                                }
                            }
                        }, progressBar);
            } else {
                postImageView.setVisibility(View.GONE);
                imageContainer.setVisibility(View.GONE);
            }

            if (TextUtils.isEmpty(feedItem.caption)) {
                linkCaptionView.setVisibility(View.GONE);
            } else {
                linkCaptionView.setVisibility(View.VISIBLE);
                linkCaptionView.setText(feedItem.caption);
            }
            // Linkify runs even when the caption is hidden.
            LinkifyUtility.linkifyFacebook(linkCaptionView);

            if (TextUtils.isEmpty(feedItem.description)) {
                linkDescriptionView.setVisibility(View.GONE);
            } else {
                linkDescriptionView.setVisibility(View.VISIBLE);
                linkDescriptionView.setText(feedItem.description);
            }
            LinkifyUtility.linkifyFacebook(linkDescriptionView);
        } else if ("STATUS".compareToIgnoreCase(feedItem.postType) == 0) {
            // A status post has no media, so this only hides the link, video and post image
            // sections.
            setSectionVisibility(TYPE_STATUS);
        }
    }

    /**
     * Resizes only when the bitmap is no wider than the allowed width; wider bitmaps keep the
     * fixed size from populate. The width is the bitmap width raised to a minimum, the
     * screenDensity dimension times the screen density rounded to the nearest pixel, and the
     * height is 4/5 of it. For example, a 400 px bitmap with a 930 px limit and a 300 px minimum
     * gives a 400 by 320 view.
     */
    final void adjustImageLayout(ImageView imageView, int linkImageMaxWidth, int linkImageMaxHeight, Bitmap bm) {

        if (bm != null && linkImageMaxWidth >= bm.getWidth()) {

            int imageWidth = bm.getWidth();
            int minimumWidth = (int) (context.getResources().getDimension(R.dimen.screenDensity) *
                    DeviceUtility.getScreenDensity(context) + 0.5f);

            if (imageWidth < minimumWidth) {
                imageWidth = minimumWidth;
            }

            RelativeLayout.LayoutParams viewSize = new RelativeLayout.LayoutParams(imageWidth, imageWidth * 4 / 5);
            imageView.setLayoutParams(viewSize);
        }
    }

    /**
     * Link caption and description show only for LINK, the video section only for VIDEO, and the
     * post image for PHOTO or LINK; populate may hide these again when the item lacks the matching
     * data.
     */
    private void setSectionVisibility(int type) {
        linkDescriptionView.setVisibility(type == TYPE_LINK ? View.VISIBLE : View.GONE);
        linkCaptionView.setVisibility(type == TYPE_LINK ? View.VISIBLE : View.GONE);
        videoLayout.setVisibility(type == TYPE_VIDEO ? View.VISIBLE : View.GONE);
        postImageView.setVisibility(type == TYPE_PHOTO || type == TYPE_LINK ? View.VISIBLE : View.GONE);
    }

    public void setListener(FacebookCommentInputDialog.OnSubmitBtnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the comment text, which the submit handler passes only when it is non-empty.
     */
    public interface OnSubmitBtnClickListener {
        void submitListener(String commentStr);
    }
}
