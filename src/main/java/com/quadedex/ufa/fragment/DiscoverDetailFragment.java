/*
 * Shows one discover post handed in as a serialized fragment argument: the author row, a square
 * post image or video thumbnail, like and comment counts, time, caption, and either follow
 * controls or the viewer's own-profile block. onCreateView reads the argument, looks up views,
 * wires listeners and then calls bindData, which clears the views, fills them and calls
 * updateFollowState. updateFollowState either shows the own-profile block with the cached unread
 * count, or asks the server for the follow status and lets updateFollowButton set the colour,
 * label and next action. Follow and unfollow replies go through handleFollowResult, which redraws
 * the button. A preferences observer is registered at the end of onCreateView and removed in
 * onDestroyView; while registered, it re-runs updateFollowState whenever the message count data
 * changes.
 */
package com.quadedex.ufa.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.quadedex.ufa.R;
import com.quadedex.ufa.VideoPlayerActivity;
import com.quadedex.ufa.conn.Api;
import com.quadedex.ufa.conn.ConnectionHelper;
import com.quadedex.ufa.conn.ConnectionHelper.RequestReceiver;
import com.quadedex.ufa.gson.GsonAthlete;
import com.quadedex.ufa.gson.GsonCommonResult;
import com.quadedex.ufa.gson.GsonDiscoverDetailResult;
import com.quadedex.ufa.gson.GsonFollowStatusResult;
import com.quadedex.ufa.gson.GsonMessageCountResult;
import com.quadedex.ufa.photoview.PhotoViewActivity;
import com.quadedex.ufa.utils.DeviceUtility;
import com.quadedex.ufa.utils.ImageUtility;
import com.quadedex.ufa.utils.IntentKeys;
import com.quadedex.ufa.utils.LinkifyUtility;
import com.quadedex.ufa.utils.MiscUtils;
import com.quadedex.ufa.utils.Preferences;
import com.quadedex.ufa.utils.Preferences.PreferencesObserver;
import com.quadedex.ufa.utils.ToastUtils;
import com.quadedex.ufa.utils.UserUtility;
import com.quadedex.ufa.widget.SocialPostShareWindow;
import com.quadedex.ufa.widget.SocialPostShareWindow.onOptionClickListener;
import com.github.gorbin.asne.core.listener.OnLoginCompleteListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnNewPermissionsListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles clicks from the four share buttons, the like and comment rows and the two tabs in one
 * onClick, dispatching on which view was clicked; the share row and the follow button use their
 * own listeners.
 */
public class DiscoverDetailFragment extends BaseSocialFragment implements OnClickListener {

    /**
     * Set only in onCreateView from the arguments. When it is null no view is built, and onClick
     * ignores every click; the other methods read it without a null check.
     */
    GsonDiscoverDetailResult detailResult;
    private LinearLayout likeLayout;
    private LinearLayout commentLayout;
    private LinearLayout shareLayout;
    private TextView likeCountText;
    private RelativeLayout facebookButton;
    private RelativeLayout twitterButton;
    private RelativeLayout googlePlusButton;
    private RelativeLayout linkButton;
    private LinearLayout athleteLayout;

    private LinearLayout ownProfileLayout;
    private TextView followText;
    private TextView messageCountText;
    private RelativeLayout tabOne;
    private RelativeLayout tabTwo;
    private LinearLayout followLayout;

    private ImageView profileImage;
    private TextView athleteNameText;
    private TextView timeText;
    ImageView postImage;
    private ImageView videoIcon;
    ProgressBar progressBar;
    private TextView commentCountText;
    private TextView captionText;

    /**
     * Reacts only to the message count key and re-runs updateFollowState. When the post is not the
     * viewer's own, this also sends a new follow-status request and shows the waiting dialog
     * again.
     */
    PreferencesObserver preferencesObserver = new PreferencesObserver() {
        @Override
        public void onPreferencesChanged(Preferences preferences, String key) {
            if ("p_message_count_result_data".equals(key)) {
                updateFollowState();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            detailResult = (GsonDiscoverDetailResult) args
                    .getSerializable("intent_extra_discover_detail_gson");
        }

        View view = null;

        // With no detail object the fragment returns a null view, so nothing below runs and the
        // observer is never registered.
        if (detailResult == null) {
            return view;
        }

        view = inflater.inflate(R.layout.frame_discover_detail, container, false);

        facebookButton = (RelativeLayout) view.findViewById(R.id.discover_post_facebook_button);
        facebookButton.setOnClickListener(this);
        twitterButton = (RelativeLayout) view.findViewById(R.id.discover_post_twitter_button);
        twitterButton.setOnClickListener(this);
        googlePlusButton = (RelativeLayout) view.findViewById(R.id.discover_post_google_plus_button);
        googlePlusButton.setOnClickListener(this);
        linkButton = (RelativeLayout) view.findViewById(R.id.discover_post_link_button);
        linkButton.setOnClickListener(this);
        athleteLayout = (LinearLayout) view.findViewById(R.id.discover_detail_athlete_layout);

        //---profile---
        ownProfileLayout = (LinearLayout) view.findViewById(R.id.own_profile_layout);
        followText = (TextView) view.findViewById(R.id.follow_text);
        messageCountText = (TextView) view.findViewById(R.id.message_count_text);
        followLayout = (LinearLayout) view.findViewById(R.id.follow_layout);
        tabOne = (RelativeLayout) view.findViewById(R.id.tab_one_text);
        tabTwo = (RelativeLayout) view.findViewById(R.id.tab_two_text);
        tabOne.setOnClickListener(this);
        tabTwo.setOnClickListener(this);

        profileImage = (ImageView) view.findViewById(R.id.discover_detail_profile_image);
        athleteNameText = (TextView) view.findViewById(R.id.discover_detail_athlete_name_text);
        postImage = (ImageView) view
                .findViewById(R.id.discover_detail_post_image);
        videoIcon = (ImageView) view.findViewById(R.id.discover_post_video_icon);
        progressBar = (ProgressBar) view
                .findViewById(R.id.discover_detail_post_image_progres_bar);
        commentCountText = (TextView) view
                .findViewById(R.id.discover_detail_comment_count_text);
        commentLayout = (LinearLayout) view
                .findViewById(R.id.discover_detail_comment_layout);
        commentLayout.setOnClickListener(this);
        likeLayout = (LinearLayout) view
                .findViewById(R.id.discover_detail_like_layout);
        likeLayout.setOnClickListener(this);
        shareLayout = (LinearLayout) view
                .findViewById(R.id.discover_detail_share_layout);
        // Each tap builds a fresh share window and attaches a new option listener, so no state
        // carries over between taps.
        shareLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                SocialPostShareWindow menuWindow = new SocialPostShareWindow(context);
                // Set listeners
                menuWindow.setOnOptionClickListener(new onOptionClickListener() {
                    @Override
                    public void onOptionClick(View view, int option) {
                        // Facebook and Twitter share here. Instagram is disabled below, and any
                        // other option does nothing.
                        switch (option) {
                            case SocialPostShareWindow.OPTION_SHARE_TO_FACEBOOK:
                                // If Facebook is already logged in, sharing goes straight to
                                // shareViaFacebookLogin; otherwise it logs in first and retries
                                // from onLogin. Failure, exception and cancel are ignored, so the
                                // user gets no message.
                                if (mSimpleFacebook.isLogin()) {
                                    shareViaFacebookLogin();
                                } else {
                                    mSimpleFacebook.login(new OnLoginListener() {
                                        @Override
                                        public void onFail(String reason) {
                                        }

                                        @Override
                                        public void onException(Throwable throwable) {
                                        }

                                        @Override
                                        public void onCancel() {
                                        }

                                        @Override
                                        public void onLogin(String accessToken, List<Permission> acceptedPermissions, List<Permission> declinedPermissions) {
                                            shareViaFacebookLogin();
                                        }
                                    });
                                }
                                break;
                            case SocialPostShareWindow.OPTION_SHARE_TO_TWITTER:
                                // Twitter is looked up in the social network manager by the id 1.
                                // If it is not connected, a login is requested and the share runs
                                // only on success; errors are dropped.
                                if (mSocialNetworkManager.getSocialNetwork(1).isConnected()) {
                                    shareToTwitter();
                                } else {
                                    mSocialNetworkManager.getSocialNetwork(1).requestLogin(new OnLoginCompleteListener() {
                                        @Override
                                        public void onLoginSuccess(int socialNetworkID) {
                                            shareToTwitter();
                                        }

                                        @Override
                                        public void onError(int socialNetworkID, String requestID, String errorMessage, Object data) {

                                        }
                                    });
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });
                // The Instagram option is disabled before the window is shown, so the switch above
                // never has to handle it.
                menuWindow.disableOption(SocialPostShareWindow.OPTION_SHARE_TO_INSTAGRAM);
                menuWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
            }
        });
        likeCountText = (TextView) view
                .findViewById(R.id.discover_detail_like_count_text);

        timeText = (TextView) view
                .findViewById(R.id.discover_detail_time_text);
        captionText = (TextView) view
                .findViewById(R.id.discover_detail_description_text);
        // bindData needs every view field found above, so it must come last. The observer is
        // registered after it because bindData already runs updateFollowState once.
        bindData();
        Preferences.getInstance(context).registerObserver(preferencesObserver);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the registration in onCreateView, so the observer does not touch views after
        // they are destroyed.
        Preferences.getInstance(context).unregisterObserver(preferencesObserver);
    }

    @Override
    public void onSocialNetworkInitialized() {

    }

    /**
     * Returns every view to a blank state so that bindData starts clean. It cancels pending image
     * loads on both image views so a late callback cannot draw an old bitmap.
     */
    private void resetViews() {
        ownProfileLayout.setVisibility(View.GONE);
        followLayout.setVisibility(View.GONE);

        ImageUtility.cancelAqueryLoad(profileImage, R.drawable.empty_athlete);
        athleteNameText.setText("");
        // The post image gets its click listener back only in the bitmap callback in bindData, so
        // it does nothing when tapped until an image has loaded.
        postImage.setOnClickListener(null);
        postImage.setClickable(false);
        postImage.setImageBitmap(null);
        videoIcon.setVisibility(View.GONE);
        ImageUtility.cancelAqueryLoadRelationOnly(postImage);
        commentCountText.setText("");
        likeCountText.setText("");
        timeText.setText("");
        captionText.setText("");
    }

    /**
     * Parses a follow or unfollow reply. Status 10200 with resultCode 0 sets the button to match
     * the follow flag; resultCode 1 logs the user out and shows the logged-in-elsewhere toast; a
     * null body, another result code or invalid JSON shows request_failed; status 10300 shows
     * no_network. For example, a successful unfollow (status 10200, resultCode 0, follow false)
     * calls updateFollowButton(false), which shows the orange follow label.
     */
    final void handleFollowResult(int status, String data, boolean follow) {
        if (status == 10200) {
            Gson gson = new Gson();
            try {
                GsonCommonResult result = gson
                        .fromJson(data, GsonCommonResult.class);
                if (result == null || result.result == null) {
                    ToastUtils.toast(context, R.string.request_failed);
                } else {
                    if (result.result.resultCode == 0) {
                        if (follow) {
                            updateFollowButton(true);
                        } else {
                            updateFollowButton(false);
                        }
                    } else if (result.result.resultCode == 1) {
                        UserUtility.logOut(context);
                        ToastUtils.toast(context, R.string.logged_in_from_another_device);
                    } else {
                        ToastUtils.toast(context, R.string.request_failed);
                    }
                }
            } catch (JsonSyntaxException e) {
                ToastUtils.toast(context, R.string.request_failed);
            }
        } else if (status == 10300) {
            ToastUtils.toast(context, R.string.no_network);
        } else {
            ToastUtils.toast(context, R.string.request_failed);
        }
    }

    /**
     * Draws the button for the given state and swaps its click action: green "following" unfollows
     * when tapped, orange "follow" follows. Because each reply redraws the button through
     * handleFollowResult, it toggles between the two.
     */
    private void updateFollowButton(boolean isFollowing) {
        followText.setBackgroundColor(isFollowing ? context.getResources().getColor(R.color.green)
                : context.getResources().getColor(R.color.orange));
        followText.setText(isFollowing ? R.string.following : R.string.follow);
        followText.setOnClickListener(isFollowing ? new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a session key no request is sent and the user is told to log in.
                String session = UserUtility.getSessionKey(context);
                if (!TextUtils.isEmpty(session)) {
                    // The waiting dialog is shown before the request and dismissed first thing in
                    // the callback, whatever the status, so it cannot stay on screen after a
                    // reply.
                    mWaitingDialog.show();
                    String url = Api.unfollowAthlete(context,
                            detailResult.data.athlete.id, session);
                    ConnectionHelper.obtainInstance().httpGet(url, 0,
                            new RequestReceiver() {

                                @Override
                                public void onResult(int status, int reqId, String data) {
                                    mWaitingDialog.dismiss();
                                    handleFollowResult(status, data, false);
                                }
                            });
                } else {
                    ToastUtils.toast(context, R.string.please_login);
                }
            }
        } : new OnClickListener() {

            @Override
            public void onClick(View v) {
                String session = UserUtility.getSessionKey(context);
                if (!TextUtils.isEmpty(session)) {
                    mWaitingDialog.show();
                    String url = Api.followAthlete(context,
                            detailResult.data.athlete.id, session);
                    ConnectionHelper.obtainInstance().httpGet(url, 0,
                            new RequestReceiver() {

                                @Override
                                public void onResult(int status, int reqId, String data) {
                                    mWaitingDialog.dismiss();
                                    handleFollowResult(status, data, true);
                                }
                            });
                } else {
                    ToastUtils.toast(context, R.string.please_login);
                }
            }
        });
    }

    /**
     * Compares the post author's id with the logged-in athlete's id, ignoring case. A match shows
     * the own-profile block; anything else, including being logged out, shows the follow block.
     */
    final void updateFollowState() {
        GsonAthlete loggedInAthlete = UserUtility.getAthlete(context);
        if (loggedInAthlete != null
                && detailResult != null
                && detailResult.data.athlete.id
                .compareToIgnoreCase(loggedInAthlete.id) == 0) {
            ownProfileLayout.setVisibility(View.VISIBLE);
            followLayout.setVisibility(View.GONE);

            // The unread count comes from cached preferences, not the network. If nothing is
            // cached, the count view keeps whatever visibility it had before.
            GsonMessageCountResult.Data data = Preferences.getInstance(context).getMessageCountResultData();
            if (data != null) {
                messageCountText.setVisibility(View.VISIBLE);
                messageCountText.setText(MiscUtils.formatMessageCount(data.inboxUnreadCount));
            }
        } else {
            ownProfileLayout.setVisibility(View.GONE);
            followLayout.setVisibility(View.VISIBLE);

            // With no session the button is drawn as not following without a request, so tapping
            // it shows the please-login toast.
            String session = UserUtility.getSessionKey(context);
            if (!TextUtils.isEmpty(session)) {
                mWaitingDialog.show();
                final String url = Api.getFollowStatus(context,
                        detailResult.data.athlete.id, session);
                ConnectionHelper.obtainInstance().httpGet(url, 0,
                        new RequestReceiver() {
                            @Override
                            public void onResult(int status, int reqId, String data) {
                                mWaitingDialog.dismiss();
                                {
                                    // Only status 10200 with resultCode 0 and a data block changes
                                    // the button; any other status, result or parse error leaves
                                    // the button as it was, with no toast.
                                    if (status == 10200) {
                                        Gson gson = new Gson();
                                        try {
                                            GsonFollowStatusResult result = gson.fromJson(data, GsonFollowStatusResult.class);
                                            if (result != null && result.result != null && result.result.resultCode == 0 &&
                                                    result.data != null) {
                                                // A followStatus of 1 means following; every other
                                                // value is drawn as not following.
                                                if (result.data.followStatus == 1) {
                                                    updateFollowButton(true);
                                                } else {
                                                    updateFollowButton(false);
                                                }
                                            }
                                        } catch (JsonSyntaxException e) {

                                        }
                                    }
                                }
                            }
                        });
            } else {
                updateFollowButton(false);
            }
        }
    }

    /**
     * Fills every view from detailResult and relies on onCreateView having looked up all the
     * views. It also calls updateFollowState, so each bind may start a network request.
     */
    private void bindData() {
        resetViews();
        // The post image is made square, as wide as the screen minus 20 density-independent
        // pixels. For example, a 1080 px screen at density 3.0 gives 1080 − 60 = 1020 px on each
        // side.
        int height = DeviceUtility.getScreenWidth(context)
                - (int) (DeviceUtility.getScreenDensity(context) * 20f);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                height, height);
        postImage.setLayoutParams(layoutParams);

        updateFollowState();

        // The avatar is requested at 60 dp and rounded in the callback. A null bitmap leaves the
        // image view unchanged.
        ImageUtility.loadImage(profileImage, detailResult.data.profileImage, (int) (DeviceUtility.getScreenDensity(context) * 60f), 0, new BitmapAjaxCallback() {
            @Override
            public void callback(String url, ImageView iv, Bitmap bitmap, AjaxStatus status) {
                if (bitmap != null) {
                    iv.setImageBitmap(ImageUtility.getRoundedCornerBitmap(bitmap));
                }
            }
        });
        athleteNameText.setText(detailResult.data.athlete.firstName + " " + detailResult.data.athlete.lastName);
        // The type is matched without regard to case, so "video" also shows the play icon; any
        // other type leaves the icon hidden from resetViews.
        if ("VIDEO".compareToIgnoreCase(detailResult.data.igPost.type) == 0) {
            videoIcon.setVisibility(View.VISIBLE);
        }
        // The post image is requested at full screen width with the progress bar passed along. The
        // tap handler is attached only once a bitmap arrives: IMAGE opens the photo viewer, VIDEO
        // plays the video if its metrics are present, and any other type does nothing.
        ImageUtility.loadImage(postImage, detailResult.data.igPost.standardResolutionUrl, DeviceUtility.getScreenWidth(context), 0, new BitmapAjaxCallback() {
            @Override
            public void callback(String url, ImageView iv, Bitmap bitmap, AjaxStatus status) {
                if (bitmap != null) {
                    iv.setImageBitmap(bitmap);
                    postImage.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if ("IMAGE".compareToIgnoreCase(detailResult.data.igPost.type) == 0) {
                                openPhotoViewer(detailResult.data.igPost.standardResolutionUrl);
                            } else if ("VIDEO".compareToIgnoreCase(detailResult.data.igPost.type) == 0) {
                                if (detailResult.data.igPost.standardResolutionVideoMetrics != null) {
                                    playVideo(detailResult.data.igPost.standardResolutionVideoMetrics.url);
                                }
                            }
                        }
                    });
                }
            }
        }, progressBar);
        // The view is made clickable here, but taps do nothing until the callback above has set a
        // listener.
        postImage.setClickable(true);

        // Opens the author's profile through screen id 15, passing the athlete id and 20 as the
        // launch source.
        athleteLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString(IntentKeys.intent_extra_athlete_id, detailResult.data.athlete.id);
                bundle.putInt(IntentKeys.intent_extra_launch_profile_from, 20);
                switchToId(15, bundle);
            }
        });

        // A count of −1 or below hides the row, while 0 shows a row reading zero. The like count
        // below follows the same rule.
        if (detailResult.data.igPost.commentCount > -1) {
            commentLayout.setVisibility(View.VISIBLE);
            commentCountText.setText(MiscUtils.formatNumberWithComma(detailResult.data.igPost.commentCount));
        } else {
            commentLayout.setVisibility(View.GONE);
        }

        if (detailResult.data.igPost.likeCount > -1) {
            likeLayout.setVisibility(View.VISIBLE);
            likeCountText.setText(MiscUtils.formatNumberWithComma(detailResult.data.igPost.likeCount));
        } else {
            likeLayout.setVisibility(View.GONE);
        }

        timeText.setText(MiscUtils.formatTime5(detailResult.data.igPost.lastUpdated));
        // An empty or null caption hides the caption view instead of showing a blank line.
        if (TextUtils.isEmpty(detailResult.data.igPost.caption)) {
            captionText.setVisibility(View.GONE);
        } else {
            captionText.setVisibility(View.VISIBLE);
            captionText.setText(detailResult.data.igPost.caption);
        }

        // Runs after the text is set so it processes the current caption. When the caption is
        // hidden it runs on the empty text left by resetViews.
        LinkifyUtility.linkifyInstagram(captionText);
    }

    /**
     * Shares with an empty message, the post link and the standard-resolution image URL through
     * the inherited shareFacebook.
     */
    final void shareToFacebook() {
        shareFacebook("", detailResult.data.igPost.link, detailResult.data.igPost.standardResolutionUrl);
    }

    /**
     * The tweet has an empty message and a link built from the post id.
     */
    final void shareToTwitter() {
        twitterShare("", MiscUtils.postShareTwitterLink(detailResult.data.igPost.id));
    }

    /**
     * Returns true whenever Facebook is logged in, even if the share only happens later or never.
     * If the publish permission is missing, it asks for it and shares only on success; failures
     * and cancel are silent. Its callers here ignore the return value.
     */
    final boolean shareViaFacebookLogin() {
        boolean postShare = false;
        if (mSimpleFacebook.isLogin()) {
            postShare = true;
            Permission[] permissions = new Permission[]{
                    Permission.PUBLISH_ACTION
            };
            if (mSimpleFacebook.getGrantedPermissions().contains(Permission.PUBLISH_ACTION.getValue())) {
                shareToFacebook();
            } else {
                mSimpleFacebook.requestNewPermissions(permissions, new OnNewPermissionsListener() {
                    @Override
                    public void onFail(String reason) {
                    }

                    @Override
                    public void onException(Throwable throwable) {
                    }

                    @Override
                    public void onSuccess(String accessToken, List<Permission> acceptedPermissions, List<Permission> declinedPermissions) {
                        shareToFacebook();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            }
        }
        return postShare;
    }

    @Override
    public void onClick(View v) {
        // Every branch below is skipped when no post was loaded.
        if (detailResult != null) {
            if (v == facebookButton) {
                // Asks for confirmation first, putting the Facebook label into the confirm
                // message; Yes then follows the same login-then-share path as the share window.
                String strFacebook = getString(R.string.share_on_facebook);
                String strConfirm = String.format(getString(R.string.confirm_share_message), strFacebook);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(strConfirm)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                if (mSimpleFacebook.isLogin()) {
                                    shareViaFacebookLogin();
                                } else {
                                    mSimpleFacebook.login(new OnLoginListener() {
                                        @Override
                                        public void onFail(String reason) {
                                        }

                                        @Override
                                        public void onException(Throwable throwable) {
                                        }

                                        @Override
                                        public void onCancel() {
                                        }

                                        @Override
                                        public void onLogin(String accessToken, List<Permission> acceptedPermissions, List<Permission> declinedPermissions) {
                                            shareViaFacebookLogin();
                                        }
                                    });
                                }
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            } else if (v == twitterButton) {
                // Unlike the share-window path, this button neither asks for confirmation nor
                // checks the Twitter connection before sharing.
                shareToTwitter();
            } else if (v == googlePlusButton) {
                // Same confirm flow as Facebook; Yes shares the post id through the inherited
                // shareToGooglePlus.
                String strGooglePlus = getString(R.string.share_on_google);
                String strConfirm = String.format(getString(R.string.confirm_share_message, strGooglePlus));
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(strConfirm)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                shareToGooglePlus(detailResult.data.igPost.id);
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            } else if (v == linkButton) {
                // The link, like and comment rows all open the post link in an external viewer.
                // Any exception, for example when no app can handle the link, is swallowed.
                try {
                    Uri genericLink = Uri.parse(detailResult.data.igPost.link);
                    Intent intent = new Intent(Intent.ACTION_VIEW, genericLink);
                    startActivity(intent);
                } catch (Exception e) {

                }
            } else if (v == likeLayout) {
                try {
                    Uri genericLink = Uri.parse(detailResult.data.igPost.link);
                    Intent intent = new Intent(Intent.ACTION_VIEW, genericLink);
                    startActivity(intent);
                } catch (Exception e) {

                }
            } else if (v == commentLayout) {
                try {
                    Uri genericLink = Uri.parse(detailResult.data.igPost.link);
                    Intent intent = new Intent(Intent.ACTION_VIEW, genericLink);
                    startActivity(intent);
                } catch (Exception e) {

                }
            } else if (v == tabOne) {
                // The two tabs switch to screens 10 and 11 without passing any arguments.
                switchToId(10);
            } else if (v == tabTwo) {
                switchToId(11);
            }
        }
    }

    /**
     * An empty or null URL is ignored; otherwise the URL is passed to VideoPlayerActivity as an
     * extra.
     */
    private void playVideo(String url) {
        if (!TextUtils.isEmpty(url)) {
            Intent myIntent = new Intent();
            myIntent.setClass(context, VideoPlayerActivity.class);
            myIntent.putExtra("intent_extra_video_url", url);
            startActivity(myIntent);
        }
    }

    /**
     * Wraps the one URL in a single-item list and opens the viewer at position 0, because the
     * photo viewer takes a list and a position.
     */
    final void openPhotoViewer(String url) {
        if (!TextUtils.isEmpty(url)) {
            List<String> urls = new ArrayList<>();
            urls.add(url);
            Intent myIntent = new Intent();
            myIntent.setClass(context, PhotoViewActivity.class);
            myIntent.putStringArrayListExtra("intent_extra_image_urls", (ArrayList<String>) urls);
            myIntent.putExtra("intent_extra_image_position", 0);
            startActivity(myIntent);
        }
    }

    /**
     * Always consumes Back and switches to screen id 1 with the flag true, instead of letting the
     * default back behaviour run.
     */
    @Override
    public boolean onBackPressed() {
        switchToId(1, true);
        return true;
    }
}
