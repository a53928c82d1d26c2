/*
 * Shows one athlete's profile with a header, follow or own-profile controls, and two paged feeds
 * that each sit in a tab with their own list, adapter and request receiver. onCreateView reads the
 * athlete id from the arguments, wires the views, then requests the first page of both feeds. Each
 * receiver parses its response, updates the shared header and social buttons, and stores the
 * athlete for later button clicks. Paging sends the current item count as the offset, and a
 * request mode tells the receiver whether to replace or append. Item clicks from both feeds route
 * through onInnerItemClick to viewer, browser, social-network or delete actions.
 */
package com.quadedex.ufa.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadedex.ufa.R;
import com.quadedex.ufa.VideoPlayerActivity;
import com.quadedex.ufa.adapter.Profile2Adapter;
import com.quadedex.ufa.conn.Api;
import com.quadedex.ufa.conn.ConnectionHelper;
import com.quadedex.ufa.conn.ConnectionHelper.RequestReceiver;
import com.quadedex.ufa.gson.GsonAthlete;
import com.quadedex.ufa.gson.GsonCommonResult;
import com.quadedex.ufa.gson.GsonFollowStatusResult;
import com.quadedex.ufa.gson.GsonMessageCountResult;
import com.quadedex.ufa.gson.GsonParserUtils;
import com.quadedex.ufa.gson.GsonProfileBaseItem;
import com.quadedex.ufa.gson.GsonProfileFacebookItem;
import com.quadedex.ufa.gson.GsonProfileHubItem;
import com.quadedex.ufa.gson.GsonProfileInstagramItem;
import com.quadedex.ufa.gson.GsonProfileResult;
import com.quadedex.ufa.gson.GsonProfileTwitterItem;
import com.quadedex.ufa.photoview.PhotoViewActivity;
import com.quadedex.ufa.utils.IntentKeys;
import com.quadedex.ufa.utils.MiscUtils;
import com.quadedex.ufa.utils.Preferences;
import com.quadedex.ufa.utils.Preferences.PreferencesObserver;
import com.quadedex.ufa.utils.ToastUtils;
import com.quadedex.ufa.utils.UserUtility;
import com.quadedex.ufa.widget.DiscoverHeaderView;
import com.quadedex.ufa.widget.PullAndLoadListView;
import com.quadedex.ufa.widget.PullAndLoadListView.OnLoadMoreListener;
import com.quadedex.ufa.widget.PullToRefreshListView;
import com.quadedex.ufa.widget.RefreshView;
import com.quadedex.ufa.widget.RefreshView.RefreshViewClickListener;
import com.quadedex.ufa.widget.SocialTabView;
import com.github.gorbin.asne.core.listener.OnLoginCompleteListener;
import com.github.gorbin.asne.core.listener.OnPostingCompleteListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnNewPermissionsListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles clicks on the header buttons directly and receives inner item clicks from both adapters.
 */
public class ProfileviewFragment extends BaseSocialFragment  implements View.OnClickListener ,Profile2Adapter.AdapterInnerItemClickListener {
    /**
     * Read from the fragment arguments in onCreateView; every profile, follow-status, follow and
     * delete URL is built from it, and an empty value makes onCreateView return no view.
     */
    String athleteId = null;
    /**
     * Id passed to switchToId on back; -1, the default when the argument is absent, makes
     * onBackPressed leave the event unhandled.
     */
    private int launchProfileFrom = -1;

    private SocialTabView socialTabView;
    private RelativeLayout facebookPanel;
    private RelativeLayout twitterPanel;

    PullAndLoadListView facebookListView;
    PullAndLoadListView twitterListView;

    /**
     * Lists handed to the two adapters; the receivers and the delete callback change them in place
     * and then call notifyDataSetChanged, and the list objects themselves are never reassigned.
     */
    List<GsonProfileBaseItem> facebookItems = new ArrayList<GsonProfileBaseItem>();
    List<GsonProfileBaseItem> twitterItems = new ArrayList<GsonProfileBaseItem>();

    DiscoverHeaderView headerView;
    private TextView messageCountText;
    private TextView followButton;
    private RelativeLayout facebookButton;
    private RelativeLayout twitterButton;

    private ImageView twitterIcon;
    private ImageView instagramIcon;

    private LinearLayout ownProfileLayout;
    private RelativeLayout messageBadgeLayout;

    private LinearLayout otherProfileLayout;
    private RelativeLayout instagramButton;

    private RelativeLayout postButtonLayout;
    private RelativeLayout messagesButtonLayout;

    /**
     * Athlete from the latest successful profile response of either feed; onClick ignores every
     * button until it is set.
     */
    GsonAthlete athlete;


    Profile2Adapter facebookAdapter;
    Profile2Adapter twitterAdapter;


    RefreshView facebookRefreshView;
    RefreshView twitterRefreshView;


    @Override
    public void onSocialNetworkInitialized() {

    }

    // Request modes: 0 = initial load, 1 = pull to refresh, 2 = load more
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Missing arguments leave athleteId null and launchProfileFrom at -1.
        Bundle bundle = getArguments();
        if (bundle != null) {
            athleteId = bundle.getString(IntentKeys.intent_extra_athlete_id);
            launchProfileFrom = bundle.getInt(IntentKeys.intent_extra_launch_profile_from, -1);
        }

        // Without an athlete id nothing can be requested, so no view is created.
        if (TextUtils.isEmpty(athleteId))
            return null;

        View view = inflater.inflate(R.layout.profileview_frame, container, false);


        socialTabView = (SocialTabView) view.findViewById(R.id.p_tab_view);
        facebookPanel = (RelativeLayout) view.findViewById(R.id.p_layout_1_content);
        twitterPanel = (RelativeLayout) view.findViewById(R.id.p_layout_1);

        // The tab bar reports 1 or 2, which setTabVisibility maps to the two panels.
        socialTabView.setOnTabViewChangedListener(new SocialTabView.tabViewChangedListener() {
            @Override
            public void onTabViewChanged(int tab) {
                setTabVisibility(tab);
            }

        });

        // Starts on the first tab; updateSocialNetworkVisibility may later hide the tab bar and
        // force a single panel.
        setTabVisibility(1);

        followButton = (TextView) view.findViewById(R.id.p_follow);

        facebookButton = (RelativeLayout) view.findViewById(R.id.p_facebook_button);
        facebookButton.setOnClickListener(this);

        twitterButton = (RelativeLayout) view.findViewById(R.id.p_twitter_button);
        twitterButton.setOnClickListener(this);

        instagramButton = (RelativeLayout) view.findViewById(R.id.p_instagram_button);
        instagramButton.setOnClickListener(this);

        twitterIcon = (ImageView) view.findViewById(R.id.p_twitter_icon);
        instagramIcon = (ImageView) view.findViewById(R.id.p_instagram_icon);

        ownProfileLayout = (LinearLayout) view.findViewById(R.id.p_own_profile_layout);
        messageBadgeLayout = (RelativeLayout) view.findViewById(R.id.p_message_badge_layout);
        messageCountText = (TextView) view.findViewById(R.id.p_message_count_text);
        otherProfileLayout = (LinearLayout) view.findViewById(R.id.p_other_profile_layout);

        // Shown only on the viewer's own profile; onClick sends these two to switchToId(10) and
        // switchToId(11).
        postButtonLayout = (RelativeLayout) view.findViewById(R.id.p_tab_layout1);
        messagesButtonLayout = (RelativeLayout) view.findViewById(R.id.p_tab_layout2);

        postButtonLayout.setOnClickListener(this);
        messagesButtonLayout.setOnClickListener(this);




        headerView = (DiscoverHeaderView) view.findViewById(R.id.p_header_view);


        facebookListView = (PullAndLoadListView) view
                .findViewById(R.id.p_facebook_list);
        facebookRefreshView = (RefreshView) view.findViewById(R.id.p_facebook_refresh_view);
        facebookRefreshView
                .setOnRefreshClickListener(new RefreshViewClickListener() {

                    @Override
                    public void onRefreshViewClick() {
                        // A retry from the empty view reloads offset "0" in mode 0; the Facebook
                        // access token goes into the URL only when logged in, otherwise an empty
                        // string is sent.
                        String url = Api.fbIgProfile(context, athleteId, "0", mSimpleFacebook.isLogin() ? mSimpleFacebook.getAccessToken().getToken() : "");
                        ConnectionHelper.obtainInstance().httpGet(url, 0, facebookRequestReceiver);
                    }

                });
        // The refresh view stands in for the list while it has no items and shows the no-result or
        // failed state set by the receiver.
        facebookListView.setEmptyView(facebookRefreshView);
        facebookAdapter = new Profile2Adapter(context, facebookItems);
        facebookListView.setAdapter(facebookAdapter);


        // Both adapters report to this fragment, which tells the feeds apart only by the click
        // type.
        facebookAdapter.setOnInnerItemClickListener(this);


        facebookListView.setOnRefreshListener(
                new PullToRefreshListView.OnRefreshListener() {

                    @Override
                    public void onRefresh() {
                        // Pull to refresh also asks for offset "0", but in mode 1, so the receiver
                        // clears the list and resets its no-more flag.
                        String url = Api.fbIgProfile(context, athleteId, "0", mSimpleFacebook.isLogin() ? mSimpleFacebook.getAccessToken().getToken() : "");
                        ConnectionHelper.obtainInstance().httpGet(url, 1, facebookRequestReceiver);
                    }

                });

        facebookListView.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // Load more needs a first page; the offset is the count already held, so 20 loaded
                // items request offset "20", and an empty list sends nothing.
                if (facebookItems.size() > 0) {
                    String url = Api.fbIgProfile(context, athleteId, String.valueOf(facebookItems.size()), mSimpleFacebook.isLogin() ? mSimpleFacebook.getAccessToken().getToken() : "");
                    ConnectionHelper.obtainInstance().httpGet(url, 2, facebookRequestReceiver);
                }
            }

        });


        // Registered here and unregistered in onDestroyView, so badge updates reach only a live
        // view.
        Preferences.getInstance(context).registerObserver(preferencesObserver);
        // Must come after the layouts and facebookAdapter above are bound, since it sets both.
        updateViewForAthlete();

        // First page of the first feed; its receiver touches this feed's views plus the shared
        // header, buttons and panels.
        String url = Api.fbIgProfile(context, athleteId, "0", mSimpleFacebook.isLogin() ? mSimpleFacebook.getAccessToken().getToken() : "");
        ConnectionHelper.obtainInstance().httpGet(url, 0, facebookRequestReceiver);


        twitterListView = (PullAndLoadListView) view
                .findViewById(R.id.p_twitter_list);
        twitterRefreshView = (RefreshView) view.findViewById(R.id.p_twitter_refresh_view);
        twitterRefreshView
                .setOnRefreshClickListener(new RefreshViewClickListener() {

                    @Override
                    public void onRefreshViewClick() {

                        String url = Api.twitterProfile(context, athleteId, "0", mSimpleFacebook.isLogin() ? mSimpleFacebook.getAccessToken().getToken() : "");
                        ConnectionHelper.obtainInstance().httpGet(url, 0, twitterRequestReceiver);
                    }

                });
        twitterListView.setEmptyView(twitterRefreshView);

        twitterAdapter = new Profile2Adapter(context, twitterItems);
        twitterListView.setAdapter(twitterAdapter);
        twitterAdapter.setOnInnerItemClickListener(this);


        twitterListView.setOnRefreshListener(
                new PullToRefreshListView.OnRefreshListener() {

                    @Override
                    public void onRefresh() {
                        String url = Api.twitterProfile(context, athleteId, "0", mSimpleFacebook.isLogin() ? mSimpleFacebook.getAccessToken().getToken() : "");
                        ConnectionHelper.obtainInstance().httpGet(url, 1, twitterRequestReceiver);
                    }

                });

        twitterListView.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                if (twitterItems.size() > 0) {
                    String url = Api.twitterProfile(context, athleteId, String.valueOf(twitterItems.size()), mSimpleFacebook.isLogin() ? mSimpleFacebook.getAccessToken().getToken() : "");
                    ConnectionHelper.obtainInstance().httpGet(url, 2, twitterRequestReceiver);
                }
            }

        });

        // Same first-page request for the second feed through its own receiver, so the two lists
        // load and page independently.
        url = Api.twitterProfile(context, athleteId, "0", mSimpleFacebook.isLogin() ? mSimpleFacebook.getAccessToken().getToken() : "");
        ConnectionHelper.obtainInstance().httpGet(url, 0, twitterRequestReceiver);




        return view;
    }

    /**
     * Reacts only to the cached message-count key; on another athlete's profile this also
     * re-requests the follow status.
     */
    PreferencesObserver preferencesObserver = new PreferencesObserver() {

        @Override
        public void onPreferencesChanged(Preferences preferences, String key) {
            if ("p_message_count_result_data".equals(key)) {
                updateViewForAthlete();
            }
        }

    };

    final void updateViewForAthlete() {
        // The profile is the viewer's own when the logged-in athlete's id equals athleteId
        // ignoring case; with no logged-in athlete the other-profile branch always runs.
        GsonAthlete loginAthlete = UserUtility.getAthlete(context);
        if (loginAthlete != null && !TextUtils.isEmpty(athleteId)
                && athleteId.compareToIgnoreCase(loginAthlete.id) == 0) {
            ownProfileLayout.setVisibility(View.VISIBLE);
            // Tells the first feed's adapter that it is rendering the viewer's own posts.
            facebookAdapter.setAthleteView(true);

            Preferences preferences = Preferences.getInstance(context);
            GsonMessageCountResult.Data messageCountResultData
                    = preferences.getMessageCountResultData();
            // With no cached count, the badge keeps whatever visibility it already had.
            if (messageCountResultData != null) {
                // A count of zero or less hides the badge.
                if (messageCountResultData.inboxUnreadCount > 0) {
                    messageBadgeLayout.setVisibility(View.VISIBLE);
                    messageCountText.setText(MiscUtils.formatMessageCount(messageCountResultData.inboxUnreadCount));
                } else {
                    messageBadgeLayout.setVisibility(View.GONE);
                }
            }

            otherProfileLayout.setVisibility(View.GONE);
            followButton.setVisibility(View.GONE);
        } else {
            ownProfileLayout.setVisibility(View.GONE);
            otherProfileLayout.setVisibility(View.VISIBLE);

            // Follow status is requested only with a session key; without one the button gets its
            // follow state, and a tap then shows the sign-up toast.
            String sessionKey = UserUtility.getSessionKey(context);
            if (!TextUtils.isEmpty(sessionKey)) {
                String url = Api.getFollowStatus(context, athleteId, sessionKey);
                ConnectionHelper.obtainInstance().httpGet(url, 0, new ConnectionHelper.RequestReceiver() {
                    @Override
                    public void onResult(int statusCode, int mode, String data) {
                        // Only status 10200 with resultCode 0 and data updates the button:
                        // followStatus 1 shows following, any other value shows follow. Other
                        // statuses and malformed JSON leave the button as it was, with no message.
                        if (statusCode == 10200) {
                            Gson gson = new Gson();

                            try {
                                GsonFollowStatusResult gsonFollowStatusResult
                                        = gson.fromJson(data, GsonFollowStatusResult.class);
                                if (gsonFollowStatusResult != null
                                        && gsonFollowStatusResult.result != null
                                        && gsonFollowStatusResult.result.resultCode == 0
                                        && gsonFollowStatusResult.data != null
                                        ) {
                                    if (gsonFollowStatusResult.data.followStatus == 1)
                                        setFollowButton(true);
                                    else
                                        setFollowButton(false);
                                }
                            } catch (JsonSyntaxException e) {

                            }
                        }
                    }

                });
            } else {
                setFollowButton(false);
            }
        }
    }

    /**
     * Shared by the follow and unfollow taps; shouldFollow is the state to show once the server
     * accepts the change.
     */
    final void handleFollowResult(int statusCode, String data, boolean shouldFollow) {
        if (statusCode == 10200) {
            Gson gson = new Gson();

            try {
                GsonCommonResult gsonCommonResult
                        = gson.fromJson(data, GsonCommonResult.class);
                if (gsonCommonResult != null
                        && gsonCommonResult.result != null) {
                    // resultCode 0 applies the new state, and 1 logs the user out with a
                    // session-expired toast. Any other code, a missing result or bad JSON shows
                    // the unknown-error toast and leaves the button unchanged.
                    if (gsonCommonResult.result.resultCode == 0) {
                        if (shouldFollow)
                            setFollowButton(true);
                        else
                            setFollowButton(false);
                    } else if (gsonCommonResult.result.resultCode == 1) {
                        UserUtility.logOut(context);
                        ToastUtils.toast(context, R.string.session_expired);
                    } else {
                        ToastUtils.toast(context, R.string.error_unknown);
                    }
                } else {
                    ToastUtils.toast(context, R.string.error_unknown);
                }
            } catch (JsonSyntaxException e) {
                ToastUtils.toast(context, R.string.error_unknown);
            }
        } else if (statusCode == 10300) {
            // Status 10300 gets the server-error toast; any other status besides 10200 gets the
            // unknown-error toast.
            ToastUtils.toast(context, R.string.server_error);
        } else {
            ToastUtils.toast(context, R.string.error_unknown);
        }
    }

    /**
     * Colour, label and click action change together. In the following state a tap unfollows,
     * otherwise a tap follows, and each reply goes through handleFollowResult, which calls this
     * method again to flip the button.
     */
    private void setFollowButton(boolean follow) {
        followButton.setBackgroundColor(follow ?
                getResources().getColor(R.color.green) :
                getResources().getColor(R.color.orange));
        followButton.setText(follow ? R.string.following : R.string.follow_on_the_hub);
        followButton.setOnClickListener(follow ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sessionKey = UserUtility.getSessionKey(context);
                if (!TextUtils.isEmpty(sessionKey)) {
                    // The waiting dialog stays up until the callback dismisses it, whatever the
                    // outcome.
                    mWaitingDialog.show();
                    String url = Api.unfollowAthlete(context, athleteId, sessionKey);
                    ConnectionHelper.obtainInstance().httpGet(url,
                            0,
                            new ConnectionHelper.RequestReceiver() {
                                @Override
                                public void onResult(int statusCode, int requestMode, String data) {
                                    mWaitingDialog.dismiss();
                                    handleFollowResult(statusCode, data, false);
                                }
                            });
                } else {
                    ToastUtils.toast(context, R.string.sign_up_or_log_in_first);
                }
            }
        } : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sessionKey = UserUtility.getSessionKey(context);
                if (!TextUtils.isEmpty(sessionKey)) {
                    mWaitingDialog.show();
                    String url = Api.followAthlete(context, athleteId, sessionKey);
                    ConnectionHelper.obtainInstance().httpGet(url,
                            0,
                            new ConnectionHelper.RequestReceiver() {
                                @Override
                                public void onResult(int statusCode, int requestMode, String data) {
                                    mWaitingDialog.dismiss();
                                    // Passes true, so an accepted reply switches the button to its
                                    // following state.
                                    handleFollowResult(statusCode, data, true);
                                }
                            });
                } else {
                    ToastUtils.toast(context, R.string.sign_up_or_log_in_first);
                }
            }
        });
    }

    /**
     * Tab 1 shows facebookPanel and tab 2 shows twitterPanel; any other value hides both.
     */
    private void setTabVisibility(int tabId) {
        // Any tab value other than 1 or 2 leaves both panels hidden.
        facebookPanel.setVisibility(tabId == 1 ? View.VISIBLE : View.GONE);
        twitterPanel.setVisibility(tabId == 2 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView.
        Preferences.getInstance(context).unregisterObserver(preferencesObserver);
    }

    RequestReceiver facebookRequestReceiver = new RequestReceiver() {

        @Override
        public void onResult(int statusCode, int mode, String data) {
            if (statusCode == 10200) {
                Gson gson = new Gson();
                try {
                    GsonProfileResult gsonProfileResult = gson.fromJson(data, GsonProfileResult.class);
                    // A missing piece or a non-zero resultCode skips every list update, but the
                    // refresh or load-more indicator below still completes.
                    if (gsonProfileResult != null && gsonProfileResult.result != null && gsonProfileResult.result.resultCode == 0
                            && gsonProfileResult.data != null && gsonProfileResult.data.athlete != null) {
                        // The header count adds three numbers: 100 followers, 50 likes and 25
                        // Instagram followers show 175.
                        int total = gsonProfileResult.data.athlete.followerNumbers + gsonProfileResult.data.athlete.likeNumbers
                                + gsonProfileResult.data.athlete.instagramFollowerNumbers;
                        // The subtitle is the discipline name, or the sport name when the
                        // discipline is empty.
                        headerView.setView(gsonProfileResult.data.profileImage, gsonProfileResult.data.athlete.firstName + " " + gsonProfileResult.data.athlete.lastName,
                                gsonProfileResult.data.athlete.countryName, TextUtils.isEmpty(gsonProfileResult.data.athlete.disciplineName) ? gsonProfileResult.data.athlete.sportName : gsonProfileResult.data.athlete.disciplineName, total);
                        updateSocialNetworkVisibility(gsonProfileResult.data);
                        // Initial load and pull to refresh replace the feed, so the list is
                        // cleared and its no-more flag reset before parsing.
                        if (mode == 0
                                || mode == 1) {
                            facebookItems.clear();
                            facebookListView.setNoMore(false);
                            facebookListView.setLastUpdated(System.currentTimeMillis());
                        }
                        facebookAdapter.setGsonAthlete(gsonProfileResult.data.athlete);
                        athlete = gsonProfileResult.data.athlete;   //save athlete for button clicks
                        // The parser gets facebookItems and the response data; a returned count of
                        // zero on a load-more marks the end of the feed below.
                        int fetchedItems = GsonParserUtils.parseGsonProfileItems(context, facebookItems, gsonProfileResult.data);

                        if (mode == 2
                                && fetchedItems == 0) {
                            // A load-more that brings back no items marks the list as having no
                            // more to load.
                            facebookListView.setNoMore(true);
                        }

                        facebookAdapter.notifyDataSetChanged();
                        // After a successful parse, an empty list puts the refresh view into its
                        // no-result state.
                        if (facebookItems.size() == 0) {
                            facebookRefreshView.OnRefreshNoResult();
                        }
                    }
                } catch (JsonSyntaxException e) {
                    // Malformed JSON marks the refresh view failed whatever the mode.
                    facebookRefreshView.onRefreshFailed();
                }
            } else {
                if (statusCode == 10300) {
                    ToastUtils.toast(context, R.string.server_error);
                } else {
                    ToastUtils.toast(context, R.string.error_unknown);
                }
                // On a failed status only the initial load marks the refresh view failed; refresh
                // and load-more keep the items already shown.
                if (mode == 0) {
                    facebookRefreshView.onRefreshFailed();
                }
            }

            // Runs on every outcome, so the pull-to-refresh or load-more indicator always
            // finishes.
            if (mode == 0
                    || mode == 1) {
                facebookListView.onRefreshComplete();
            }
            if (mode == 2) {
                facebookListView.onLoadMoreComplete();
            }
        }

    };

    /**
     * Buttons and icons are only hidden, never shown again. The twitter icon goes only when both
     * Twitter and Instagram are off.
     */
    private void updateSocialNetworkVisibility(GsonProfileResult.Data data) {
        // Without data or socialNetworks nothing changes.
        if (data != null && data.socialNetworks != null) {
            GsonProfileResult.Data.SocialNetworks socialNetworks = data.socialNetworks;
            if (!socialNetworks.instagram) {
                instagramIcon.setVisibility(View.GONE);
                instagramButton.setVisibility(View.GONE);
            }

            if (!socialNetworks.instagram && !socialNetworks.twitter)
                twitterIcon.setVisibility(View.GONE);

            if (!socialNetworks.twitter) {
                twitterButton.setVisibility(View.GONE);
            }

            if (!socialNetworks.facebook) {
                facebookButton.setVisibility(View.GONE);
            }

            // && binds tighter than ||, so this reads: Twitter off, or (Facebook, Instagram and
            // hub posts all off). Then the tab bar is hidden and one pane is forced. E.g.
            // twitter=false with facebook=true shows only facebookPanel; twitter=true with the
            // other three false shows only twitterPanel.
            if (!socialNetworks.twitter
                    || !socialNetworks.facebook && !socialNetworks.instagram && !data.withHubPost) {
                socialTabView.setVisibility(View.GONE);
                // With all four flags off both conditions apply, so both panels end up visible.
                facebookPanel.setVisibility(socialNetworks.twitter ? View.GONE : View.VISIBLE);
                twitterPanel.setVisibility(
                        socialNetworks.facebook || socialNetworks.instagram || data.withHubPost ?
                                View.GONE : View.VISIBLE);
            }
        }


    }

    /**
     * Mirrors facebookRequestReceiver for the second list. Both write the header, the athlete
     * field and the social-button visibility, so the response that arrives last decides them.
     */
    RequestReceiver twitterRequestReceiver = new RequestReceiver() {

        @Override
        public void onResult(int statusCode, int mode, String data) {
            if (statusCode == 10200) {
                Gson gson = new Gson();
                try {
                    GsonProfileResult gsonProfileResult = gson.fromJson(data, GsonProfileResult.class);
                    if (gsonProfileResult != null && gsonProfileResult.result != null && gsonProfileResult.result.resultCode == 0
                            && gsonProfileResult.data != null && gsonProfileResult.data.athlete != null) {
                        int total = gsonProfileResult.data.athlete.followerNumbers + gsonProfileResult.data.athlete.likeNumbers
                                + gsonProfileResult.data.athlete.instagramFollowerNumbers;
                        headerView.setView(gsonProfileResult.data.profileImage, gsonProfileResult.data.athlete.firstName + " " + gsonProfileResult.data.athlete.lastName,
                                gsonProfileResult.data.athlete.countryName, TextUtils.isEmpty(gsonProfileResult.data.athlete.disciplineName) ? gsonProfileResult.data.athlete.sportName : gsonProfileResult.data.athlete.disciplineName, total);
                        updateSocialNetworkVisibility(gsonProfileResult.data);
                        if (mode == 0
                                || mode == 1) {
                            twitterItems.clear();
                            twitterListView.setNoMore(false);
                            twitterListView.setLastUpdated(System.currentTimeMillis());
                        }
                        twitterAdapter.setGsonAthlete(gsonProfileResult.data.athlete);
                        athlete = gsonProfileResult.data.athlete;   //save athlete for button clicks
                        // As in the first feed, a zero count on a load-more marks the end of the
                        // list.
                        int fetchedItems = GsonParserUtils.parseGsonProfileItems(context, twitterItems, gsonProfileResult.data);

                        if (mode == 2 && fetchedItems == 0)
                            twitterListView.setNoMore(true);

                        twitterAdapter.notifyDataSetChanged();
                        if (twitterItems.size() == 0) {
                            twitterRefreshView.OnRefreshNoResult();
                        }
                    }
                } catch (JsonSyntaxException e) {
                    twitterRefreshView.onRefreshFailed();
                }

            } else {
                if (statusCode == 10300) {
                    ToastUtils.toast(context, R.string.server_error);
                } else {
                    ToastUtils.toast(context, R.string.error_unknown);
                }
                // As in the first feed, only the initial load marks the refresh view failed.
                if (mode == 0) {
                    twitterRefreshView.onRefreshFailed();
                }
            }

            if (mode == 0
                    || mode == 1) {
                twitterListView.onRefreshComplete();
            }
            if (mode == 2) {
                twitterListView.onLoadMoreComplete();
            }

        }

    };

    /**
     * Item from the latest inner click; the Facebook share reads it only after the login and
     * permission callbacks finish.
     */
    private GsonProfileBaseItem selectedItem = null;

    /**
     * Logs in first when needed, then moves on to the publish permission. A cancelled, failed or
     * throwing login ends the flow with no message, and the method always returns true.
     */
    private boolean loginAndShareFacebook() {
        if (!mSimpleFacebook.isLogin()) {
            mSimpleFacebook.login(new OnLoginListener() {

                @Override
                public void onLogin(String accessToken, List<Permission> acceptedPermissions, List<Permission> declinedPermissions) {
                    requestPublishPermission();
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onFail(String reason) {

                }

                @Override
                public void onException(Throwable throwable) {

                }

            });
        } else {
            requestPublishPermission();
        }

        return true;
    }

    /**
     * Shares at once when publish permission is already granted, otherwise asks for it and shares
     * only on success. Without a login it does nothing.
     */
    final void requestPublishPermission() {
        if (mSimpleFacebook.isLogin()) {
            Permission[] permissions = new Permission[]{
                    Permission.PUBLISH_ACTION
            };
            // Granted permissions are compared by their string value.
            if (!mSimpleFacebook.getGrantedPermissions().contains(Permission.PUBLISH_ACTION.getValue())) {
                mSimpleFacebook.requestNewPermissions(permissions, new OnNewPermissionsListener() {

                    @Override
                    public void onSuccess(String accessToken, List<Permission> acceptedPermissions, List<Permission> declinedPermissions) {
                        shareProfileToFacebook();
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onFail(String reason) {

                    }

                    @Override
                    public void onException(Throwable throwable) {

                    }

                });
                return;
            }

            // already have permission
            shareProfileToFacebook();
        }
    }

    /**
     * Builds the share link from the localId of selectedItem, so onInnerItemClick must have set
     * that field before this runs.
     */
    final void shareProfileToFacebook() {
        if (mSimpleFacebook.isLogin()) {
            Bundle params = new Bundle();
            String link = MiscUtils.postShareLink(selectedItem.localId);
            params.putString("link", link);
            shareFacebook("", link, null);
        }
    }

    @Override
    public void onInnerItemClick(View v, GsonProfileBaseItem gsonProfileBaseItem, int itemClickType) {
        String url;
        // Stored before the switch so later async steps, such as the share after login, use this
        // item.
        selectedItem = gsonProfileBaseItem;
        // Each case casts to the item subclass that matches its click type, so the adapter must
        // pair each click type with that subclass or the cast throws.
        switch (itemClickType) {
            case Profile2Adapter.ITEM_CLICK_TYPE_FACEBOOK_IMAGE:
                openPhoto(((GsonProfileFacebookItem) gsonProfileBaseItem).picture);
                break;
            case Profile2Adapter.ITEM_CLICK_TYPE_FACEBOOK_VIDEO:
                openUrl(((GsonProfileFacebookItem) gsonProfileBaseItem).link);
                break;
            case Profile2Adapter.ITEM_CLICK_TYPE_FACEBOOK_LINK:
                // An unparseable link or a missing handler app is swallowed here.
                try {
                    String uriString = ((GsonProfileFacebookItem) gsonProfileBaseItem).link;
                    Uri uri = Uri.parse(uriString);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (Exception e) {

                }
                break;
            case Profile2Adapter.ITEM_CLICK_TYPE_FACEBOOK_COMMENT:
                facebookComment(((GsonProfileFacebookItem) gsonProfileBaseItem).id);
                break;
            case Profile2Adapter.ITEM_CLICK_TYPE_FACEBOOK_LIKE:
                facebookLike(((GsonProfileFacebookItem) gsonProfileBaseItem).id);
                break;
            case Profile2Adapter.ITEM_CLICK_TYPE_TWITTER_REPLY:
                twitterReply(((GsonProfileTwitterItem) gsonProfileBaseItem).id);
                break;
            case Profile2Adapter.ITEM_CLICK_TYPE_TWITTER_RETWEET:
                // When network 1 is connected the retweet runs at once; otherwise the user logs in
                // first and the same request is repeated in the login callback. A failed login
                // shows nothing.
                if (mSocialNetworkManager.getSocialNetwork(1).isConnected()) {
                    mWaitingDialog.show();
                    mSocialNetworkManager.getSocialNetwork(1)
                            .requestRetweet(null, gsonProfileBaseItem.id, new OnPostingCompleteListener() {

                        @Override
                        public void onPostSuccessfully(int socialNetworkID) {
                            mWaitingDialog.dismiss();
                            ToastUtils.toast(context, R.string.operation_successfully);
                        }

                        @Override
                        public void onError(int socialNetworkID, String requestID, String errorMessage, Object data) {
                            mWaitingDialog.dismiss();
                            ToastUtils.toast(context, R.string.error_unknown);
                        }
                    });
                } else {
                    mSocialNetworkManager.getSocialNetwork(1).requestLogin(new OnLoginCompleteListener() {
                        @Override
                        public void onLoginSuccess(int socialNetworkID) {
                            mWaitingDialog.show();
                            mSocialNetworkManager.getSocialNetwork(1)
                                    .requestRetweet(null, gsonProfileBaseItem.id, new OnPostingCompleteListener() {

                                @Override
                                public void onPostSuccessfully(int socialNetworkID) {
                                    mWaitingDialog.dismiss();
                                    ToastUtils.toast(context, R.string.operation_successfully);
                                }

                                @Override
                                public void onError(int socialNetworkID, String requestID, String errorMessage, Object data) {
                                    mWaitingDialog.dismiss();
                                    ToastUtils.toast(context, R.string.error_unknown);
                                }
                            });
                        }

                        @Override
                        public void onError(int socialNetworkID, String requestID, String errorMessage, Object data) {
                        }
                    });
                }

                break;
            case Profile2Adapter.ITEM_CLICK_TYPE_TWITTER_FAVORITE:
                // Same connect-or-login flow on network 1, marking the tweet as a favourite.
                if (mSocialNetworkManager.getSocialNetwork(1).isConnected()) {
                    mWaitingDialog.show();
                    mSocialNetworkManager.getSocialNetwork(1)
                            .requestTwitterFavorite(null, true, gsonProfileBaseItem.id, new OnPostingCompleteListener() {

                        @Override
                        public void onPostSuccessfully(int socialNetworkID) {
                            mWaitingDialog.dismiss();
                            ToastUtils.toast(context, R.string.operation_successfully);
                        }

                        @Override
                        public void onError(int socialNetworkID, String requestID, String errorMessage, Object data) {
                            mWaitingDialog.dismiss();
                            ToastUtils.toast(context, R.string.error_unknown);
                        }
                    });
                } else {
                    mSocialNetworkManager.getSocialNetwork(1).requestLogin(new OnLoginCompleteListener() {
                        @Override
                        public void onLoginSuccess(int socialNetworkID) {
                            mWaitingDialog.show();
                            mSocialNetworkManager.getSocialNetwork(1)
                                    .requestTwitterFavorite(null, true, gsonProfileBaseItem.id, new OnPostingCompleteListener() {

                                @Override
                                public void onPostSuccessfully(int socialNetworkID) {
                                    mWaitingDialog.dismiss();
                                    ToastUtils.toast(context, R.string.operation_successfully);
                                }

                                @Override
                                public void onError(int socialNetworkID, String requestID, String errorMessage, Object data) {
                                    mWaitingDialog.dismiss();
                                    ToastUtils.toast(context, R.string.error_unknown);
                                }
                            });
                        }

                        @Override
                        public void onError(int socialNetworkID, String requestID, String errorMessage, Object data) {
                        }
                    });
                }
                break;
            case Profile2Adapter.ITEM_CLICK_TYPE_TWITTER_PERMALINK:
                MiscUtils.startUrlIntent(this, ((GsonProfileTwitterItem) gsonProfileBaseItem).permalink);
                break;
            case Profile2Adapter.ITEM_CLICK_TYPE_INSTAGRAM_LIKE:
                // Same connect-or-login flow on network 7 for the like.
                if (mSocialNetworkManager.getSocialNetwork(7).isConnected()) {
                    mWaitingDialog.show();
                    mSocialNetworkManager.getSocialNetwork(7)
                            .requestInstagramLike(gsonProfileBaseItem.id, true, new OnPostingCompleteListener() {

                        @Override
                        public void onPostSuccessfully(int socialNetworkID) {
                            mWaitingDialog.dismiss();
                            ToastUtils.toast(context, R.string.operation_successfully);
                        }

                        @Override
                        public void onError(int socialNetworkID, String requestID, String errorMessage, Object data) {
                            mWaitingDialog.dismiss();
                            ToastUtils.toast(context, R.string.error_unknown);
                        }
                    });
                } else {
                    mSocialNetworkManager.getSocialNetwork(7).requestLogin(new OnLoginCompleteListener() {
                        @Override
                        public void onLoginSuccess(int socialNetworkID) {
                            mWaitingDialog.show();
                            mSocialNetworkManager.getSocialNetwork(7)
                                    .requestInstagramLike(gsonProfileBaseItem.id, true, new OnPostingCompleteListener() {

                                @Override
                                public void onPostSuccessfully(int socialNetworkID) {
                                    mWaitingDialog.dismiss();
                                    ToastUtils.toast(context, R.string.operation_successfully);
                                }

                                @Override
                                public void onError(int socialNetworkID, String requestID, String errorMessage, Object data) {
                                    mWaitingDialog.dismiss();
                                    ToastUtils.toast(context, R.string.error_unknown);
                                }
                            });
                        }

                        @Override
                        public void onError(int socialNetworkID, String requestID, String errorMessage, Object data) {
                        }
                    });
                }
                break;
            case Profile2Adapter.ITEM_CLICK_TYPE_INSTAGRAM_COMMENT:
                // selectedItem was set to this same item above, so this cast matches the other
                // cases.
                instagramComment(((GsonProfileInstagramItem) selectedItem).link);
                break;

            case Profile2Adapter.ITEM_CLICK_TYPE_INSTAGRAM_IMAGE:
                openPhoto(((GsonProfileInstagramItem) gsonProfileBaseItem).url);
                break;
            case Profile2Adapter.ITEM_CLICK_TYPE_INSTAGRAM_VIDEO:
                // An item with no video object plays nothing, and playVideo also ignores an empty
                // URL.
                if (((GsonProfileInstagramItem) gsonProfileBaseItem).video != null) {
                    playVideo(((GsonProfileInstagramItem) gsonProfileBaseItem).video.url);
                }
                break;
            case Profile2Adapter.ITEM_CLICK_TYPE_HUB_IMAGE:

                // Opens the first photo only; a missing or empty photo list passes null, which
                // openPhoto ignores.
                openPhoto(
                        ((GsonProfileHubItem) gsonProfileBaseItem).photos != null
                                && ((GsonProfileHubItem) gsonProfileBaseItem).photos.size() > 0 ?
                                ((GsonProfileHubItem) gsonProfileBaseItem).photos.get(0) : null);
                break;
            case Profile2Adapter.ITEM_CLICK_TYPE_HUB_DELETE:

                final String postId = ((GsonProfileHubItem) gsonProfileBaseItem).id;
                url = Api.deletePost(context,
                        UserUtility.getSessionKey(context), postId);
                // The dialog is dismissed in the callback whatever the outcome.
                mWaitingDialog.show();
                ConnectionHelper.obtainInstance().httpGet(url,
                        0,
                        new RequestReceiver() {
                            @Override
                            public void onResult(int statusCode, int requestMode,
                                                 String data) {
                                mWaitingDialog.dismiss();
                                // The item is removed only after handleCommonResult confirms
                                // success.
                                if (handleCommonResult(statusCode, data) == true) {
                                    // Finds the first "hub" item whose id matches, comparing both
                                    // ignoring case. If none matches, index ends at the list size
                                    // and nothing is removed. Only facebookItems is searched.
                                    int index = 0;
                                    for (GsonProfileBaseItem profileHubItem : facebookItems) {
                                        if (profileHubItem.type.compareToIgnoreCase("hub") == 0
                                                && profileHubItem.id.compareToIgnoreCase(postId) == 0) {
                                            break;
                                        }
                                        index++;
                                    }
                                    if (index < facebookItems.size())
                                        facebookItems.remove(index);
                                    facebookAdapter.notifyDataSetChanged();
                                }

                            }
                        });
                break;
            case Profile2Adapter.ITEM_CLICK_TYPE_TWITTER_PROFILE_ID:
                // A retweet's header opens its author: the athlete's profile, else the account on
                // Twitter. Other headers and the retweet strip (21) name the athlete shown here.
                GsonProfileTwitterItem.Retweet retweet = ((GsonProfileTwitterItem) gsonProfileBaseItem).retweet;
                if (retweet != null && !TextUtils.isEmpty(retweet.athleteId)) {
                    Bundle bundle = new Bundle();
                    bundle.putString(IntentKeys.intent_extra_athlete_id, retweet.athleteId);
                    // The bundle carries the retweet author's id under the same key this fragment
                    // reads in onCreateView.
                    switchToId(15, bundle);
                } else if (retweet != null) {
                    // With no athlete id, the retweet's Twitter handle opens through openUrl.
                    openUrl("https://twitter.com/" + retweet.twitterId);
                }
                break;
            case Profile2Adapter.ITEM_CLICK_TYPE_FACEBOOK_MORE:
                // Starts the login, permission and share chain, which shares the item stored in
                // selectedItem.
                loginAndShareFacebook();
                break;
            case Profile2Adapter.ITEM_CLICK_TYPE_TWITTER_MORE:
                // Shares a link built from the item's localId.
                twitterShare("", MiscUtils.postShareTwitterLink(gsonProfileBaseItem.localId));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Nothing responds until a profile response has set athlete, the post and message buttons
        // included.
        if (athlete != null) {
            // Each social button acts only when the athlete has the matching page URL, screen name
            // or username.
            if (v == facebookButton
                    && !TextUtils.isEmpty(athlete.facebookPageUrl)) {
                MiscUtils.startUrlIntent(this, athlete.facebookPageUrl);
            } else if (v == twitterButton
                    && !TextUtils.isEmpty(athlete.twitterScreeName)) {
                followTwitter(athlete.twitterScreeName);
            } else if (v == instagramButton
                    && !TextUtils.isEmpty(athlete.instagramUsername)) {
                followIntagram(athlete.instagramUsername);
            } else if (v == postButtonLayout) {
                switchToId(10);
            } else if (v == messagesButtonLayout) {
                switchToId(11);
            }
        }
    }

    /**
     * An empty URL is ignored; otherwise the URL goes to VideoPlayerActivity as an extra.
     */
    private void playVideo(String url) {
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent();
            intent.setClass(context, VideoPlayerActivity.class);
            intent.putExtra("intent_extra_video_url", url);
            startActivity(intent);
        }
    }


    /**
     * An empty URL is ignored, and any exception from startActivity, such as no app able to open
     * the URL, is swallowed.
     */
    private void openUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            try {
                startActivity(intent);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Opens the photo viewer with a one-item list at position 0; an empty or null URL is ignored.
     */
    private void openPhoto(String url) {
        if (!TextUtils.isEmpty(url)) {
            List<String> urls = new ArrayList<String>();
            urls.add(url);

            Intent intent = new Intent();
            intent.setClass(context, PhotoViewActivity.class);
            intent.putStringArrayListExtra("intent_extra_image_urls",
                    (ArrayList<String>) urls);
            intent.putExtra("intent_extra_image_position", 0);
            startActivity(intent);
        }
    }

    /**
     * Returns true only for status 10200 with resultCode 0. resultCode 1 logs out, calls
     * switchToId(5) and shows the session-expired toast, and every other case toasts an error and
     * returns false.
     */
    final boolean handleCommonResult(int statusCode, String data) {
        if (statusCode == 10200) {
            Gson gson = new Gson();

            try {
                GsonCommonResult gsonCommonResult = gson
                        .fromJson(data, GsonCommonResult.class);
                if (gsonCommonResult != null
                        && gsonCommonResult.result != null) {
                    if (gsonCommonResult.result.resultCode == 0) {
                        return true;
                    } else if (gsonCommonResult.result.resultCode == 1) {
                        UserUtility.logOut(context);
                        switchToId(5);
                        ToastUtils
                                .toast(context,
                                        R.string.session_expired);
                        return false;
                    } else {
                        ToastUtils
                                .toast(context,
                                        R.string.error_unknown);
                        return false;
                    }
                } else {
                    ToastUtils.toast(context,
                            R.string.error_unknown);
                }
            } catch (JsonSyntaxException e) {
                ToastUtils.toast(context,
                        R.string.error_unknown);
            }
        } else if (statusCode == 10300) {
            ToastUtils.toast(context, R.string.server_error);
        } else {
            ToastUtils.toast(context,
                    R.string.error_unknown);
        }
        return false;
    }

    @Override
    public boolean onBackPressed() {
        // When an origin was passed in, the fragment switches back to it and consumes the press;
        // with -1 it returns false so the caller handles it.
        if (launchProfileFrom != -1) {
            switchToId(launchProfileFrom, true);
            return true;
        } else {
            return false;
        }
    }
}
