/*
 * Shows the signed-in user's reward profile, featured and owned rewards, a paged list of all
 * rewards, and buttons for linking social accounts. onCreateView binds the views and sends two
 * requests: one fills rank, points, badge, myRewards, myRewardIds and featuredRewards, and the
 * other stores the new-reward count in Preferences. The all-rewards list is filled by the shared
 * requestReceiver, whose mode argument decides whether a page replaces the list or is appended to
 * it. Wherever a listed reward is owned, the owned item object is used instead, so all lists share
 * its flags. Linking an account runs login, then connect, then handleConnectResult,
 * handleAccountResult and updateLoginButtons, guarded by the requested and connect flags.
 */
package com.quadedex.ufa.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.quadedex.ufa.R;
import com.quadedex.ufa.VideoPlayerActivity;
import com.quadedex.ufa.adapter.AdapterInnerItemClickListener;
import com.quadedex.ufa.adapter.MyRewardAdapter;
import com.quadedex.ufa.adapter.ThreeRewardsItemPerLineAdapter;
import com.quadedex.ufa.conn.Api;
import com.quadedex.ufa.conn.ConnectionHelper;
import com.quadedex.ufa.gson.GsonAccount;
import com.quadedex.ufa.gson.GsonAccountResult;
import com.quadedex.ufa.gson.GsonAllRewardsResult;
import com.quadedex.ufa.gson.GsonCommonResult;
import com.quadedex.ufa.gson.GsonMyRewardsResult;
import com.quadedex.ufa.gson.GsonNewRewardCountResult;
import com.quadedex.ufa.gson.GsonRewardItem;
import com.quadedex.ufa.photoview.PhotoViewActivity;
import com.quadedex.ufa.utils.FlurryUtils;
import com.quadedex.ufa.utils.ImageUtility;
import com.quadedex.ufa.utils.MiscUtils;
import com.quadedex.ufa.utils.Preferences;
import com.quadedex.ufa.utils.ToastUtils;
import com.quadedex.ufa.utils.UserUtility;
import com.quadedex.ufa.widget.PullAndLoadListView;
import com.quadedex.ufa.widget.PullToRefreshListView;
import com.quadedex.ufa.widget.RefreshView;
import com.quadedex.ufa.widget.RigidListView;
import com.github.gorbin.asne.core.listener.OnLoginCompleteListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.listeners.OnLoginListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RewardsFragment extends BaseSocialFragment implements PullAndLoadListView.OnLoadMoreListener, PullToRefreshListView.OnRefreshListener {
    /**
     * Shared by the my-rewards load and both connect requests; each one shows it before sending
     * and dismisses it in its callback.
     */
    Dialog progressDialog;
    private TextView nameText, countryText;
    private ImageView profileImage;
    TextView rankText, pointsText, badgeText;
    private Button facebookButton, twitterButton;
    private LinearLayout socialLoginLayout;
    GsonAccount account;
    private LinearLayout rewardsHomeLayout, allRewardsLayout;
    private RelativeLayout enterAllRewardsLayout;
    private RigidListView featuredListView, myRewardsListView;
    // 1 = rewards home, 2 = all rewards list
    private int viewMode = 1;
    List<GsonRewardItem> featuredRewards = new ArrayList<GsonRewardItem>();
    List<GsonRewardItem> myRewards = new ArrayList<GsonRewardItem>();
    ThreeRewardsItemPerLineAdapter featuredAdapter;
    MyRewardAdapter myRewardsAdapter;
    /**
     * A LoginRequested flag is set when the user taps a button and cleared on cancel, failure or
     * after the connect reply. A ConnectRequested flag is true only while a connect request is in
     * flight, so a second connect call during that time sends nothing.
     */
    boolean facebookConnectRequested = false, facebookLoginRequested = false;
    boolean twitterConnectRequested = false, twitterLoginRequested = false;
    /**
     * Maps a reward id to the owned item. It is rebuilt on each successful my-rewards response and
     * used to swap featured and all-rewards entries for the owned instance.
     */
    HashMap<String, GsonRewardItem> myRewardIds = new HashMap<String, GsonRewardItem>();

    ThreeRewardsItemPerLineAdapter allRewardsAdapter;
    /**
     * Grows page by page; its current size is the offset sent for the next load-more request.
     */
    List<GsonRewardItem> allRewards = new ArrayList<GsonRewardItem>();
    RefreshView refreshView;
    PullAndLoadListView pullLoadListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stays null when no account is stored, so no views, adapters or listeners are set up and
        // nothing is requested.
        View root = null;
        account = UserUtility.getAccount(context);
        progressDialog = MiscUtils.getWaitingDialog(context);
        if (account == null) {
            return root;
        }
        root = inflater.inflate(R.layout.fragment_rewards, container, false);

        nameText = (TextView) root.findViewById(R.id.name);
        countryText = (TextView) root.findViewById(R.id.country);
        rankText = (TextView) root.findViewById(R.id.rank);
        pointsText = (TextView) root.findViewById(R.id.points);
        badgeText = (TextView) root.findViewById(R.id.badge);
        profileImage = (ImageView) root.findViewById(R.id.profile_image);
        facebookButton = (Button) root.findViewById(R.id.login_facebook_button);
        twitterButton = (Button) root.findViewById(R.id.login_twitter_button);
        socialLoginLayout = (LinearLayout) root.findViewById(R.id.social_login_layout);
        rewardsHomeLayout = (LinearLayout) root.findViewById(R.id.rewards_home_layout);
        allRewardsLayout = (LinearLayout) root.findViewById(R.id.all_rewards_layout);

        enterAllRewardsLayout = (RelativeLayout) root.findViewById(R.id.enter_all_rewards_layout);
        // Clears the list before switching to mode 2 so older pages never flash. It shows the
        // loading state and requests offset "0" with mode 0, so a failure lands on refreshView's
        // failed state.
        enterAllRewardsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allRewards.clear();
                allRewardsAdapter.notifyDataSetChanged();
                setViewMode(2);
                FlurryUtils.logEvent("EnterAllRewards");
                refreshView.onRefreshLoading();
                String allRewardsUrl = Api.allRewards(context, account.username, "0");
                ConnectionHelper.obtainInstance().httpGet(allRewardsUrl, 0, requestReceiver);
            }
        });
        featuredListView = (RigidListView) root.findViewById(R.id.featured_rewards_list);
        featuredAdapter = new ThreeRewardsItemPerLineAdapter(context, featuredRewards);
        featuredListView.setAdapter(featuredAdapter);
        // A featured reward that is not owned shows its unlockTips toast instead of opening.
        // Entries that match an owned id were swapped for the owned item, whose includeinMyRewards
        // is set during the my-rewards load, so they open.
        featuredAdapter.setAdapterInnerItemClickListener(new AdapterInnerItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (!featuredRewards.get(position).includeinMyRewards) {
                    ToastUtils.toast(context, featuredRewards.get(position).unlockTips);
                } else {
                    openRewardItem(featuredRewards.get(position));
                }
            }
        });
        myRewardsListView = (RigidListView) root.findViewById(R.id.my_rewards_list);
        myRewardsAdapter = new MyRewardAdapter(context, myRewards);
        myRewardsListView.setAdapter(myRewardsAdapter);
        // Every item in myRewards had includeinMyRewards set to true when it was loaded, so no
        // unlock check is needed here.
        myRewardsAdapter.setAdapterInnerItemClickListener(new AdapterInnerItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                openRewardItem(myRewards.get(position));
            }
        });

        refreshView = (RefreshView) root.findViewById(R.id.refresh_view);
        // Retries the first page with mode 0, the same as entering the all-rewards view.
        refreshView.setOnRefreshClickListener(new RefreshView.RefreshViewClickListener() {
            @Override
            public void onRefreshViewClick() {
                String allRewardsUrl = Api.allRewards(context, account.username, "0");
                ConnectionHelper.obtainInstance().httpGet(allRewardsUrl, 0, requestReceiver);
            }
        });
        pullLoadListView = (PullAndLoadListView) root.findViewById(R.id.all_rewards_grid);
        // refreshView shows while allRewards is empty and carries the loading, failed and
        // no-result states set by requestReceiver.
        pullLoadListView.setEmptyView(refreshView);
        allRewardsAdapter = new ThreeRewardsItemPerLineAdapter(context, allRewards, true);
        pullLoadListView.setAdapter(allRewardsAdapter);
        allRewardsAdapter.setAdapterInnerItemClickListener(new AdapterInnerItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (!allRewards.get(position).includeinMyRewards) {
                    ToastUtils.toast(context, allRewards.get(position).unlockTips);
                } else {
                    openRewardItem(allRewards.get(position));
                }
            }
        });
        // This fragment handles both gestures: onRefresh sends mode 1 and onLoadMore sends mode 2,
        // both to requestReceiver.
        pullLoadListView.setOnRefreshListener(this);
        pullLoadListView.setOnLoadMoreListener(this);

        // viewMode keeps its value if the view is rebuilt on the same instance, so the view
        // reopens in the mode it was left in.
        setViewMode(viewMode);

        ImageUtility.loadImage(profileImage, UserUtility.getUserImage(context), 0, 0);

        nameText.setText(account.name);
        countryText.setText(UserUtility.findCountryName(context));

        FacebookSdk.addLoggingBehavior(LoggingBehavior.INCLUDE_ACCESS_TOKENS);
        updateLoginButtons();

        String myRewardsUrl = Api.myRewards(context, account.username);
        progressDialog.show();
        // The dialog is dismissed at the end of this callback on every branch, including a parse
        // failure.
        ConnectionHelper.obtainInstance().httpGet(myRewardsUrl, 0, new ConnectionHelper.RequestReceiver() {
            @Override
            public void onResult(int statusCode, int mode, String result) {
                // Only status 10200 has its body parsed; 10300 gives the no-network toast and any
                // other status gives the operation-failed toast.
                if (statusCode == 10200) {
                    Gson gson = new Gson();
                    try {
                        GsonMyRewardsResult r = gson.fromJson(result, GsonMyRewardsResult.class);
                        // resultCode 1 logs the user out and switches away. The next check
                        // requires resultCode 0, so no data is applied afterward.
                        if (r != null && r.result != null && r.result.resultCode == 1) {
                            UserUtility.logOut(context);
                            switchToId(5);
                            ToastUtils.toast(context, R.string.login_came_from_other_device);
                        }
                        // Profile numbers and lists change only when both data and rewardsInfo are
                        // present; otherwise the previous values stay on screen.
                        if (r != null && r.result != null && r.result.resultCode == 0 && r.data != null && r.data.rewardsInfo != null) {
                            rankText.setText(MiscUtils.formatNumberWithComma(r.data.rewardsInfo.rank));
                            pointsText.setText(MiscUtils.formatNumberWithComma(r.data.rewardsInfo.points));
                            badgeText.setText(MiscUtils.formatNumberWithComma(r.data.rewardsInfo.badge));
                            // The map is cleared even when myRewards is absent. In that case it
                            // stays empty and featured entries keep their own objects rather than
                            // owned ones.
                            myRewardIds.clear();
                            if (r.data.myRewards != null) {
                                // The owned list is replaced only when the response carries
                                // myRewards.
                                myRewards.clear();
                                for (GsonRewardItem item : r.data.myRewards) {
                                    item.includeinMyRewards = true;
                                    myRewards.add(item);
                                    myRewardIds.put(item.id, item);
                                }
                                myRewardsAdapter.notifyDataSetChanged();
                            }
                            if (r.data.featuredRewards != null) {
                                featuredRewards.clear();
                                for (GsonRewardItem item : r.data.featuredRewards) {
                                    // An owned reward is shown as its my-rewards item, so viewing
                                    // it from either list clears its new mark once.
                                    if (myRewardIds.get(item.id) != null) {
                                        item = myRewardIds.get(item.id);
                                    }
                                    featuredRewards.add(item);
                                }
                                featuredAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (JsonSyntaxException e) {

                    }
                } else if (statusCode == 10300) {
                    ToastUtils.toast(context, R.string.no_network);
                } else {
                    ToastUtils.toast(context, R.string.operation_failed);
                }
                progressDialog.dismiss();
            }
        });

        // Stores the server's new-reward count. Non-10200 statuses and bad JSON are ignored
        // without any toast.
        String newRewardCountUrl = Api.getNewRewardCount(context, account.username);
        ConnectionHelper.obtainInstance().httpGet(newRewardCountUrl, 0, new ConnectionHelper.RequestReceiver() {
            @Override
            public void onResult(int statusCode, int mode, String result) {
                if (statusCode == 10200) {
                    Gson gson = new Gson();
                    try {
                        GsonNewRewardCountResult r = gson.fromJson(result, GsonNewRewardCountResult.class);
                        if (r != null && r.result != null && r.result.resultCode == 0 && r.data != null) {
                            Preferences.getInstance(context).setNewRewardCount(r.data.count);
                        }
                    } catch (JsonSyntaxException e) {

                    }
                }
            }
        });
        return root;
    }

    // Handles the all-rewards list; mode 0 = initial load, 1 = pull refresh, 2 = load more
    ConnectionHelper.RequestReceiver requestReceiver = new ConnectionHelper.RequestReceiver() {
        // Mode 0 is the first load or a retry, 1 is pull-to-refresh and 2 is load-more. Only mode
        // 0 reports failures through refreshView.
        @Override
        public void onResult(int statusCode, int mode, String result) {
            if (statusCode == 10200) {
                Gson gson = new Gson();
                try {
                    GsonAllRewardsResult r = gson.fromJson(result, GsonAllRewardsResult.class);
                    // Same logout path as the my-rewards load; the resultCode 0 check below then
                    // skips the data.
                    if (r != null && r.result != null && r.result.resultCode == 1) {
                        UserUtility.logOut(context);
                        switchToId(5);
                        ToastUtils.toast(context, R.string.login_came_from_other_device);
                    }
                    if (r != null && r.result != null && r.result.resultCode == 0 && r.data != null && r.data.rewards != null) {
                        // Modes 0 and 1 replace the list: they clear it, re-enable load-more and
                        // stamp the refresh time.
                        if (mode == 0 || mode == 1) {
                            allRewards.clear();
                            pullLoadListView.setNoMore(false);
                            pullLoadListView.setLastUpdated(System.currentTimeMillis());
                        }
                        // An empty page during load-more marks the end. For example, with 30 items
                        // loaded, a request at offset 30 that returns 0 items sets noMore so the
                        // footer stops asking.
                        if (mode == 2) {
                            if (r.data.rewards.size() == 0) {
                                pullLoadListView.setNoMore(true);
                            }
                        }
                        // Using the owned instance means that clearing isNew after a view also
                        // shows here, because both lists hold the same object.
                        for (GsonRewardItem item : r.data.rewards) {
                            if (myRewardIds.get(item.id) != null) {
                                item = myRewardIds.get(item.id);
                            }
                            allRewards.add(item);
                        }
                        // Checks the whole list after appending, so an empty first page shows the
                        // no-result state in the empty view.
                        if (allRewards.size() == 0) {
                            refreshView.OnRefreshNoResult();
                        }
                        allRewardsAdapter.notifyDataSetChanged();
                        pullLoadListView.setLastUpdated(System.currentTimeMillis());
                    } else if (mode == 0) {
                        refreshView.onRefreshFailed();
                    }
                } catch (JsonSyntaxException e) {
                    if (mode == 0) {
                        refreshView.onRefreshFailed();
                    }
                }
            } else {
                if (statusCode == 10300) {
                    ToastUtils.toast(context, R.string.no_network);
                } else {
                    ToastUtils.toast(context, R.string.operation_failed);
                }
                if (mode == 0) {
                    refreshView.onRefreshFailed();
                }
            }
            // These completion calls run after every outcome, so the header or footer spinner
            // always stops.
            if (mode == 0 || mode == 1) {
                pullLoadListView.onRefreshComplete();
            }
            if (mode == 2) {
                pullLoadListView.onLoadMoreComplete();
            }
        }
    };

    /**
     * Type matching ignores case: "Badge" and "PHOTO" open the photo viewer with imageUrl, and
     * "VIDEO" opens the player with videoUrl. Any other type opens nothing but is still reported
     * below if it is new.
     */
    private void openRewardItem(final GsonRewardItem rewardItem) {
        if ("Badge".compareToIgnoreCase(rewardItem.type) == 0 || "PHOTO".compareToIgnoreCase(rewardItem.type) == 0) {
            openPhotoViewer(rewardItem.imageUrl);
        } else if ("VIDEO".compareToIgnoreCase(rewardItem.type) == 0) {
            openVideoPlayer(rewardItem.videoUrl);
        }
        // The view is reported only for new rewards. isNew is cleared only after the server
        // confirms with resultCode 0, which also lowers the stored count by one (for example, 3
        // becomes 2) and refreshes the my-rewards list.
        if (rewardItem.isNew) {
            String viewRewardUrl = Api.viewReward(context, UserUtility.getSessionKey(context), rewardItem.id);
            ConnectionHelper.obtainInstance().httpGet(viewRewardUrl, 0, new ConnectionHelper.RequestReceiver() {
                @Override
                public void onResult(int statusCode, int mode, String result) {
                    if (statusCode == 10200) {
                        Gson gson = new Gson();
                        try {
                            GsonCommonResult r = gson.fromJson(result, GsonCommonResult.class);
                            if (r != null && r.result != null && r.result.resultCode == 0) {
                                rewardItem.isNew = false;
                                Preferences.getInstance(context).setNewRewardCount(Preferences.getInstance(context).getNewRewardCount() - 1);
                                myRewardsAdapter.notifyDataSetChanged();
                            }
                        } catch (JsonSyntaxException e) {

                        }
                    }
                }
            });
        }
    }


    /**
     * Notifies all three adapters so each list rebinds its rows for the new configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        featuredAdapter.notifyDataSetChanged();
        myRewardsAdapter.notifyDataSetChanged();
        allRewardsAdapter.notifyDataSetChanged();
    }

    /**
     * Only modes 1 and 2 show a layout; any other value hides both.
     */
    private void setViewMode(int mode) {
        viewMode = mode;
        rewardsHomeLayout.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
        allRewardsLayout.setVisibility(mode == 2 ? View.VISIBLE : View.GONE);

    }

    /**
     * The flag is set first because connectFacebook sends nothing unless a login was requested. If
     * the SDK is already logged in, updateLoginButtons calls connectFacebook while the account is
     * still unlinked; otherwise a successful login calls it directly.
     */
    final void loginWithFacebook() {
        facebookLoginRequested = true;
        if (mSimpleFacebook.isLogin()) {
            updateLoginButtons();
        } else {
            mSimpleFacebook.login(new OnLoginListener() {
                @Override
                public void onLogin(String accessToken, List<Permission> acceptedPermissions, List<Permission> declinedPermissions) {
                    connectFacebook();
                }

                @Override
                public void onCancel() {
                    facebookLoginRequested = false;
                }

                @Override
                public void onException(Throwable throwable) {
                    facebookLoginRequested = false;
                }

                @Override
                public void onFail(String reason) {
                    facebookLoginRequested = false;
                }
            });
        }
    }

    /**
     * Same flow as loginWithFacebook for social network 1: the flag is set first, an existing
     * login goes through updateLoginButtons, and a successful login calls connectTwitter.
     */
    final void loginWithTwitter() {
        twitterLoginRequested = true;
        if (checkIsLoginned(1)) {
            updateLoginButtons();
        } else {
            mSocialNetworkManager.getSocialNetwork(1).requestLogin(new OnLoginCompleteListener() {
                @Override
                public void onLoginSuccess(int socialNetworkID) {
                    connectTwitter();
                }

                @Override
                public void onError(int socialNetworkID, String requestID, String errorMessage, Object data) {
                    twitterLoginRequested = false;
                }
            });
        }
    }

    /**
     * Sends the link request only when the token is non-empty, a login was requested and no
     * connect is in flight. The same call from updateLoginButtons while building the view does
     * nothing until a button tap sets the flag.
     */
    final void connectFacebook() {
        AccessToken token = mSimpleFacebook.getAccessToken();
        if (token != null) {
            String accessToken = token.getToken();
            if (!TextUtils.isEmpty(accessToken)) {
                if (!facebookConnectRequested && facebookLoginRequested) {
                    String connectUrl = Api.connectWithFacebook(context, accessToken, "", "", UserUtility.getSessionKey(context));
                    facebookConnectRequested = true;
                    progressDialog.show();
                    ConnectionHelper.obtainInstance().httpGet(connectUrl, 0, new ConnectionHelper.RequestReceiver() {
                        @Override
                        public void onResult(int statusCode, int mode, String result) {
                            // Both flags are reset after every reply, success or not, so the next
                            // tap can retry.
                            handleConnectResult(statusCode, result);
                            facebookLoginRequested = false;
                            facebookConnectRequested = false;
                            progressDialog.dismiss();
                        }
                    });
                }
            }
        }
    }

    /**
     * Maps resultCode 0 to an account update, 1 to logout, and 2 to the already-connected toast;
     * any other code, a missing result or bad JSON gives the operation-failed toast. On success
     * the same body is parsed again as an account result.
     */
    private void handleConnectResult(int statusCode, String result) {
        if (statusCode == 10200) {
            Gson gson = new Gson();
            try {
                GsonCommonResult r = gson.fromJson(result, GsonCommonResult.class);
                if (r != null && r.result != null) {
                    if (r.result.resultCode == 0) {
                        handleAccountResult(result, true);
                    } else if (r.result.resultCode == 1) {
                        UserUtility.logOut(context);
                        switchToId(5);
                        ToastUtils.toast(context, R.string.login_came_from_other_device);
                    } else if (r.result.resultCode == 2) {
                        ToastUtils.toast(context, R.string.social_account_already_connected);
                    } else {
                        ToastUtils.toast(context, R.string.operation_failed);
                    }
                } else {
                    ToastUtils.toast(context, R.string.operation_failed);
                }
            } catch (JsonSyntaxException e) {
                ToastUtils.toast(context, R.string.operation_failed);
            }
        } else if (statusCode == 10300) {
            ToastUtils.toast(context, R.string.no_network);
        } else {
            ToastUtils.toast(context, R.string.operation_failed);
        }
    }

    /**
     * Applies the account only when resultCode is 0 and the username is non-empty.
     * updateAccountOnly is passed through to setGsonAccount, and the buttons are refreshed so a
     * linked service's button hides. Bad JSON is ignored.
     */
    private void handleAccountResult(String result, boolean updateAccountOnly) {
        Gson gson = new Gson();
        try {
            GsonAccountResult r = gson.fromJson(result, GsonAccountResult.class);
            if (r != null && r.result != null) {
                if (r.result.resultCode == 0 && r.data != null && r.data.account != null && !TextUtils.isEmpty(r.data.account.username)) {
                    UserUtility.setGsonAccount(context, r, updateAccountOnly);
                    updateLoginButtons();
                }
            }
        } catch (JsonSyntaxException e) {

        }
    }

    /**
     * Requires both the token key and the secret to be non-empty, then follows the same flag and
     * in-flight rules as connectFacebook.
     */
    final void connectTwitter() {
        com.github.gorbin.asne.core.AccessToken token = mSocialNetworkManager.getSocialNetwork(1).getAccessToken();
        if (token != null) {
            String token_key = token.token;
            String token_secret = token.secret;
            if (!TextUtils.isEmpty(token_key) && !TextUtils.isEmpty(token_secret)) {
                if (twitterLoginRequested && !twitterConnectRequested) {
                    String connectUrl = Api.connectWithTwitter(context, token_key, token_secret, "", "", UserUtility.getSessionKey(context));
                    twitterConnectRequested = true;
                    progressDialog.show();
                    ConnectionHelper.obtainInstance().httpGet(connectUrl, 0, new ConnectionHelper.RequestReceiver() {
                        @Override
                        public void onResult(int statusCode, int mode, String result) {
                            handleConnectResult(statusCode, result);
                            twitterLoginRequested = false;
                            twitterConnectRequested = false;
                            progressDialog.dismiss();
                        }
                    });
                }
            }
        }
    }

    /**
     * Returns early when the fragment is not added, since network callbacks can arrive after it is
     * detached. Each unlinked service gets its click listener and a connect attempt, which sends
     * only if a login was requested. The whole layout hides only when both services are linked.
     */
    private void updateLoginButtons() {
        if (!isAdded()) {
            return;
        }
        if (UserUtility.isFacebookLogIn(context)) {
            facebookButton.setVisibility(View.GONE);
        } else {
            facebookButton.setVisibility(View.VISIBLE);
            facebookButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loginWithFacebook();
                }
            });
            connectFacebook();
        }

        if (UserUtility.isTwitterLogIn(context)) {
            twitterButton.setVisibility(View.GONE);
        } else {
            twitterButton.setVisibility(View.VISIBLE);
            twitterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loginWithTwitter();
                }
            });
            connectTwitter();
        }

        if (UserUtility.isFacebookLogIn(context) && UserUtility.isTwitterLogIn(context)) {
            socialLoginLayout.setVisibility(View.GONE);
        } else {
            socialLoginLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onSocialNetworkInitialized() {

    }

    /**
     * In mode 2, steps back to mode 1 (2 - 1) and consumes the press; in any other mode it returns
     * false so the caller handles it.
     */
    @Override
    public boolean onBackPressed() {
        boolean handled = false;
        if (viewMode == 2) {
            handled = true;
            setViewMode(--viewMode);
        }
        return handled;
    }

    @Override
    public void onRefresh() {
        // A pull-refresh always refetches from offset "0" using mode 1, so the receiver replaces
        // the list.
        String allRewardsUrl = Api.allRewards(context, account.username, "0");
        ConnectionHelper.obtainInstance().httpGet(allRewardsUrl, 1, requestReceiver);
    }

    @Override
    public void onLoadMore() {
        // The offset is the number of items already shown; for example, 24 loaded items request
        // offset "24" with mode 2, so the page is appended.
        String allRewardsUrl = Api.allRewards(context, account.username, String.valueOf(allRewards.size()));
        ConnectionHelper.obtainInstance().httpGet(allRewardsUrl, 2, requestReceiver);
    }

    /**
     * Passes a one-item list with position 0; the cast holds because the list was created as an
     * ArrayList.
     */
    private void openPhotoViewer(String imageUrl) {
        List<String> imageUrls = new ArrayList<String>();
        imageUrls.add(imageUrl);
        Intent intent = new Intent();
        intent.setClass(context, PhotoViewActivity.class);
        intent.putStringArrayListExtra("intent_extra_image_urls", (ArrayList<String>) imageUrls);
        intent.putExtra("intent_extra_image_position", 0);
        startActivity(intent);
    }

    /**
     * Starts the player with the reward's video URL as the only extra.
     */
    private void openVideoPlayer(String videoUrl) {
        Intent intent = new Intent();
        intent.setClass(context, VideoPlayerActivity.class);
        intent.putExtra("intent_extra_video_url", videoUrl);
        startActivity(intent);
    }

}
