/*
 * Shows the athlete's profile and settings. The screen lets the athlete edit their email and
 * Instagram name, switch message notifications on or off, and link or unlink Facebook, Twitter and
 * the Instagram row backed by network id 7. onCreateView loads the stored account and athlete,
 * binds the views, then draws them through bindAthleteInfo and refreshConnectionViews. Linking
 * happens in two phases: a connect method marks a login as pending and gets a provider token, and
 * a later refreshConnectionViews pass uploads that token and hands the reply to
 * handleConnectResponse and updateAccount. Every server call goes through ConnectionHelper.httpGet
 * behind the waiting dialog, and the three handle*Response methods share one status and
 * result-code mapping.
 */
package com.quadedex.ufa.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.quadedex.ufa.R;
import com.quadedex.ufa.conn.Api;
import com.quadedex.ufa.conn.ConnectionHelper;
import com.quadedex.ufa.conn.ConnectionHelper.RequestReceiver;
import com.quadedex.ufa.gson.GsonAccount;
import com.quadedex.ufa.gson.GsonAccountResult;
import com.quadedex.ufa.gson.GsonAthlete;
import com.quadedex.ufa.gson.GsonCommonResult;
import com.quadedex.ufa.utils.MiscUtils;
import com.quadedex.ufa.utils.ToastUtils;
import com.quadedex.ufa.utils.UserUtility;
import com.github.gorbin.asne.core.listener.OnLoginCompleteListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnLogoutListener;

import java.util.List;

/**
 * Acts as the OnClickListener only for the save button and the two edit buttons registered in
 * onCreateView. The social and message buttons get anonymous listeners, which are replaced each
 * time their rows are redrawn.
 */
public class AthleteSettingsFragment extends BaseSocialFragment implements OnClickListener {
    /**
     * Cached copy of the stored account. Its username builds the disconnect URLs, and it is
     * reloaded from UserUtility after each accepted account update.
     */
    private GsonAccount account;
    private TextView nameText;
    private TextView countryText;
    private TextView sportText;
    private TextView disciplineText;
    private TextView eventsText;
    private TextView gamesText;
    private TextView twitterText;
    private TextView facebookPageText;
    private TextView emailText;
    private EditText emailEdit;
    private EditText instagramEdit;
    private Button facebookButton;
    private Button twitterButton;
    private Button instagramButton;
    private Button messageButton;
    private Button saveButton;
    private ImageButton emailEditButton;
    private TextView instagramText;
    private ImageButton instagramEditButton;
    private RelativeLayout instagramLayout;
    private RelativeLayout emailLayout;
    private TextView facebookStatus;
    private ImageView facebookIcon;
    private ImageView twitterIcon;
    private ImageView instagramIcon;
    private ImageView messageIcon;
    private TextView twitterStatus;
    private TextView instagramStatus;
    private TextView messageStatus;
    /**
     * Stored athlete profile that bindAthleteInfo draws from. The save and notification handlers
     * change it in place and write it back with UserUtility.setAthlete.
     */
    GsonAthlete athlete;
    /**
     * True while the Instagram row shows the edit box instead of the label, so a save reads the
     * edit box rather than the stored name. It is set by the edit button or by an empty stored
     * name, and cleared only after a successful save.
     */
    boolean instagramEditing;
    /**
     * Email counterpart of instagramEditing, with the same set and clear rules.
     */
    boolean emailEditing;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_athlete_setting, container, false);

        // Loaded before any binding because bindAthleteInfo reads athlete fields directly without
        // a null check.
        account = UserUtility.getAccount(context);
        athlete = UserUtility.getAthlete(context);

        nameText = (TextView) view.findViewById(R.id.fas_name_text);
        countryText = (TextView) view.findViewById(R.id.fas_country_text);
        sportText = (TextView) view.findViewById(R.id.fas_sport_text);
        disciplineText = (TextView) view.findViewById(R.id.fas_discipline_text);
        gamesText = (TextView) view.findViewById(R.id.fas_games_text);
        eventsText = (TextView) view.findViewById(R.id.fas_events_text);
        twitterText = (TextView) view.findViewById(R.id.fas_twitter_text);
        facebookPageText = (TextView) view.findViewById(R.id.fas_facebook_page_text);
        instagramEdit = (EditText) view.findViewById(R.id.fas_instagram_edit);
        emailEdit = (EditText) view.findViewById(R.id.fas_email_edit);
        messageButton = (Button) view.findViewById(R.id.fas_message_button);
        instagramButton = (Button) view.findViewById(R.id.fas_instagram_button);
        messageIcon = (ImageView) view.findViewById(R.id.fas_message_icon);
        messageStatus = (TextView) view.findViewById(R.id.fas_message_status);
        instagramIcon = (ImageView) view.findViewById(R.id.fas_instagram_icon);
        instagramStatus = (TextView) view.findViewById(R.id.fas_instagram_status);

        emailLayout = (RelativeLayout) view.findViewById(R.id.fas_email_label_layout);
        emailText = (TextView) view.findViewById(R.id.fas_email_label_text);
        emailEditButton = (ImageButton) view.findViewById(R.id.fas_email_label_edit);
        emailEditButton.setOnClickListener(this);

        instagramLayout = (RelativeLayout) view.findViewById(R.id.fas_instagram_label_layout);
        instagramText = (TextView) view.findViewById(R.id.fas_instagram_label_text);
        instagramEditButton = (ImageButton) view.findViewById(R.id.fas_instagram_label_edit);
        instagramEditButton.setOnClickListener(this);

        saveButton = (Button) view.findViewById(R.id.fas_save_button);
        saveButton.setOnClickListener(this);

        facebookButton = (Button) view.findViewById(R.id.fas_facebook_button);
        twitterButton = (Button) view.findViewById(R.id.fas_twitter_button);

        facebookStatus = (TextView) view.findViewById(R.id.fas_facebook_status);
        twitterStatus = (TextView) view.findViewById(R.id.fas_twitter_status);
        facebookIcon = (ImageView) view.findViewById(R.id.fas_facebook_icon);
        twitterIcon = (ImageView) view.findViewById(R.id.fas_twitter_icon);

        // Must follow all findViewById calls, since both methods write into these fields.
        // refreshConnectionViews may also start a token upload if a login is already pending.
        bindAthleteInfo();
        refreshConnectionViews();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws connection state when the fragment comes back. This also lets sendFacebookToken
        // and sendTwitterToken upload a token obtained while it was paused, as long as a login is
        // still pending.
        refreshConnectionViews();
    }

    // Guards against sending the same token twice and marks a login started by the user
    boolean facebookConnecting = false;
    boolean facebookLoginPending = false;

    /**
     * Only marks the login as pending and obtains a provider token; the upload happens later in
     * sendFacebookToken, reached through refreshConnectionViews. If the provider already has a
     * session, the refresh runs at once so the existing token is sent. Cancel, exception and
     * failure clear the pending flag, so a later refresh will not upload anything.
     */
    final void connectFacebook() {
        facebookLoginPending = true;
        if (mSimpleFacebook.isLogin()) {
            refreshConnectionViews();
        } else {
            mSimpleFacebook.login(new OnLoginListener() {
                @Override
                public void onLogin(String accessToken, List<Permission> acceptedPermissions, List<Permission> declinedPermissions) {
                    refreshConnectionViews();
                }

                @Override
                public void onCancel() {
                    facebookLoginPending = false;
                }

                @Override
                public void onException(Throwable throwable) {
                    facebookLoginPending = false;
                }

                @Override
                public void onFail(String s) {
                    facebookLoginPending = false;
                }
            });
        }
    }

    /**
     * Asks the server to drop the link first, and logs out of the provider only when
     * handleRemoveResponse reports success, so a failed request leaves the local session in place.
     * Afterwards switchToDefault is called if UserUtility no longer reports any login. The dialog
     * is dismissed in every outcome.
     */
    final void disconnectFacebook() {
        final String url = Api.removeFacebookConnection(context, account.username);
        mWaitingDialog.show();
        ConnectionHelper.obtainInstance().httpGet(url, 0, new RequestReceiver() {
            @Override
            public void onResult(int statusCode, int reqId, String response) {
                if (handleRemoveResponse(statusCode, response)) {
                    mSimpleFacebook.logout(new OnLogoutListener() {
                        @Override
                        public void onLogout() {
                        }
                    });
                    if (!UserUtility.isLogIn(context)) {
                        switchToDefault();
                    }
                }
                mWaitingDialog.dismiss();
            }
        });
    }

    /**
     * Twitter counterparts of the two Facebook flags above; sendTwitterToken reads them and its
     * callback resets them.
     */
    boolean twitterConnecting = false;
    boolean twitterLoginPending = false;

    /**
     * Follows the same two-phase scheme as connectFacebook for network 1. The pending flag is set,
     * a login is requested only when checkIsLoginned(1) is false, and the error callback clears
     * the flag; sendTwitterToken does the upload.
     */
    final void connectTwitter() {
        twitterLoginPending = true;
        if (checkIsLoginned(1)) {
            refreshConnectionViews();
        } else {
            mSocialNetworkManager.getSocialNetwork(1).requestLogin(new OnLoginCompleteListener() {
                @Override
                public void onLoginSuccess(int networkId) {
                    refreshConnectionViews();
                }

                @Override
                public void onError(int networkId, String requestID, String errorMessage, Object data) {
                    twitterLoginPending = false;
                }
            });
        }
    }

    /**
     * Mirrors disconnectFacebook: network 1 is logged out only after the server confirms the
     * removal.
     */
    final void disconnectTwitter() {
        final String url = Api.removeTwitterConnection(context, account.username);
        mWaitingDialog.show();
        ConnectionHelper.obtainInstance().httpGet(url, 0, new RequestReceiver() {
            @Override
            public void onResult(int statusCode, int reqId, String response) {
                if (handleRemoveResponse(statusCode, response)) {
                    mSocialNetworkManager.getSocialNetwork(1).logout();
                    if (!UserUtility.isLogIn(context)) {
                        switchToDefault();
                    }
                }
                mWaitingDialog.dismiss();
            }
        });
    }

    /**
     * Runs on every refreshConnectionViews pass that finds Facebook not linked, so this check
     * alone decides whether anything is sent. The token must be non-empty, a login must be
     * pending, and no upload may be in flight.
     */
    private void sendFacebookToken() {
        AccessToken token = mSimpleFacebook.getAccessToken();
        if (token != null) {
            String accessToken = token.getToken();
            if (!TextUtils.isEmpty(accessToken) && !facebookConnecting && facebookLoginPending) {
                String userId = "";
                String userName = "";
                String sessionKey = UserUtility.getSessionKey(context);
                String url = Api.connectWithFacebook(context, accessToken, userId, userName, sessionKey);
                facebookConnecting = true;
                mWaitingDialog.show();
                ConnectionHelper.obtainInstance().httpGet(url, 0, new RequestReceiver() {
                    @Override
                    public void onResult(int statusCode, int reqId, String response) {
                        // handleConnectResponse runs before the flags are reset. On success it
                        // reaches refreshConnectionViews through updateAccount, and because
                        // facebookConnecting is still true, that nested refresh cannot send the
                        // same token again.
                        handleConnectResponse(statusCode, response);
                        facebookLoginPending = false;
                        facebookConnecting = false;
                        mWaitingDialog.dismiss();
                    }
                });
            }
        }
    }

    /**
     * Returns true only when the callback reports 10200 and the body parses with resultCode 0,
     * after storing the body through updateAccount. resultCode 1 logs the user out, calls
     * switchToId(5) and shows the invalid-session toast, and 10300 shows the noNet toast. Any
     * other status or code, a body that fails to parse, or a missing result shows serverEx. For
     * example, status 10200 with resultCode 2 returns false with serverEx, while
     * handleConnectResponse gives that code its own message.
     */
    private boolean handleRemoveResponse(int statusCode, String response) {
        boolean result = false;
        if (statusCode == 10200) {
            Gson gson = new Gson();
            try {
                GsonCommonResult removeStatus = gson.fromJson(response, GsonCommonResult.class);
                if (removeStatus != null && removeStatus.result != null) {
                    if (removeStatus.result.resultCode == 1) {
                        UserUtility.logOut(context);
                        switchToId(5);
                        ToastUtils.toast(context, R.string.invalid_session_key);
                    } else if (removeStatus.result.resultCode == 0) {
                        updateAccount(response, true);
                        result = true;
                    } else {
                        ToastUtils.toast(context, R.string.serverEx);
                    }
                } else {
                    ToastUtils.toast(context, R.string.serverEx);
                }
            } catch (JsonSyntaxException ex) {
                ToastUtils.toast(context, R.string.serverEx);
            }
        } else if (statusCode == 10300) {
            ToastUtils.toast(context, R.string.noNet);
        } else {
            ToastUtils.toast(context, R.string.serverEx);
        }
        return result;
    }

    /**
     * Uses the same mapping as handleRemoveResponse plus one case: resultCode 2 shows
     * social_nw_already_connected. It returns nothing, so callers just reset their flags and the
     * dialog; the screen changes only through updateAccount on resultCode 0.
     */
    final void handleConnectResponse(int statusCode, String response) {
        if (statusCode == 10200) {
            Gson gson = new Gson();
            try {
                GsonCommonResult status = gson.fromJson(response, GsonCommonResult.class);
                if (status != null && status.result != null) {
                    if (status.result.resultCode == 0) {
                        updateAccount(response, true);
                    } else if (status.result.resultCode == 1) {
                        UserUtility.logOut(context);
                        switchToId(5);
                        ToastUtils.toast(context, R.string.invalid_session_key);
                    } else if (status.result.resultCode == 2) {
                        ToastUtils.toast(context, R.string.social_nw_already_connected);
                    } else {
                        ToastUtils.toast(context, R.string.serverEx);
                    }
                } else {
                    ToastUtils.toast(context, R.string.serverEx);
                }
            } catch (JsonSyntaxException ex) {
                ToastUtils.toast(context, R.string.serverEx);
            }
        } else if (statusCode == 10300) {
            ToastUtils.toast(context, R.string.noNet);
        } else {
            ToastUtils.toast(context, R.string.serverEx);
        }
    }

    /**
     * Parses the raw body again, this time as GsonAccountResult. It stores the result only when
     * resultCode is 0 and the body carries an account with a non-empty username. Any other shape,
     * including a JsonSyntaxException, leaves account and the views unchanged. updateAccountOnly
     * is passed straight to UserUtility.setGsonAccount.
     */
    private void updateAccount(String profileData, boolean updateAccountOnly) {
        Gson gson = new Gson();
        try {
            GsonAccountResult accountObj = gson.fromJson(profileData, GsonAccountResult.class);
            if (accountObj != null && accountObj.result != null && accountObj.result.resultCode == 0
                    && accountObj.data != null && accountObj.data.account != null && !TextUtils.isEmpty(accountObj.data.account.username)) {
                UserUtility.setGsonAccount(context, accountObj, updateAccountOnly);
                // Reloaded from storage rather than taken from accountObj, so later disconnect
                // URLs use whatever setGsonAccount kept.
                account = UserUtility.getAccount(context);
                refreshConnectionViews();
            }
        } catch (JsonSyntaxException ex) {
        }
    }

    private void sendTwitterToken() {
        com.github.gorbin.asne.core.AccessToken twitterAccessToken = mSocialNetworkManager.getSocialNetwork(1).getAccessToken();
        // Requires both the token and the secret to be non-empty, plus the same pending and
        // not-in-flight checks as the Facebook path.
        if(twitterAccessToken!=null&&!TextUtils.isEmpty(twitterAccessToken.token)&&!TextUtils.isEmpty(twitterAccessToken.secret)&& twitterLoginPending && !twitterConnecting) {
            String userId = "";
            String userName = "";
            String sessionKey = UserUtility.getSessionKey(context);
            String url = Api.connectWithTwitter(context, twitterAccessToken.token, twitterAccessToken.secret, userId, userName, sessionKey);
            twitterConnecting = true;
            mWaitingDialog.show();
            ConnectionHelper.obtainInstance().httpGet(url, 0, new RequestReceiver() {
                @Override
                public void onResult(int statusCode, int reqId, String response) {
                    // As in sendFacebookToken, the flags are reset only after
                    // handleConnectResponse, so a nested refresh triggered by a successful reply
                    // cannot resend.
                    handleConnectResponse(statusCode, response);
                    twitterLoginPending = false;
                    twitterConnecting = false;
                    mWaitingDialog.dismiss();
                }
            });
        }
    }

    /**
     * Expects athlete to be non-null and the views to be bound. It is called again after each
     * successful save to redraw the screen from athlete, and does nothing once the fragment is
     * detached, since it cannot resolve resources then.
     */
    final void bindAthleteInfo() {
        if (!isAdded()) {
            return;
        }
        int fontColor = getResources().getColor(R.color.text_blue);
        String boldString;

        boldString = getString(R.string.asn1_name_label);
        // Only this row and the events and games rows are always written. The optional rows below
        // keep their previous text when their value is empty.
        MiscUtils.setColorAndBold(nameText, boldString + " " + athlete.firstName + " " + athlete.lastName, boldString, fontColor);

        if(!TextUtils.isEmpty(athlete.countryName)) {
            boldString = getString(R.string.asn1_country_label);
            MiscUtils.setColorAndBold(countryText, boldString + " " + athlete.countryName, boldString, fontColor);
        }

        if(!TextUtils.isEmpty(athlete.sportName)) {
            boldString = getString(R.string.asn1_sport_label);
            MiscUtils.setColorAndBold(sportText, boldString + " " + athlete.sportName, boldString, fontColor);
        }

        if(!TextUtils.isEmpty(athlete.disciplineName)) {
            boldString = getString(R.string.asn1_discipline_label);
            MiscUtils.setColorAndBold(disciplineText, boldString + " " + athlete.disciplineName, boldString, fontColor);
        }

        // Builds a comma-separated list. Events named A and B give "A, B, ", and the substring
        // then trims the last two characters to leave "A, B". With no events, or a null list, the
        // string stays empty and the row shows the label followed by one space.
        String events = "";
        if(athlete.athleteEvents!=null) {
            for (GsonAccountResult.AthleteEvents event : athlete.athleteEvents) {
                events += event.name + ", ";
            }
        }
        if(!TextUtils.isEmpty(events)) {
            events = events.substring(0, events.length() - 2);
        }
        boldString = getString(R.string.asn1_events_label);
        MiscUtils.setColorAndBold(eventsText, boldString + " " + events, boldString, fontColor);

        // Same joining and trimming as the events list, using gameName.
        String games = "";
        if(athlete.athleteGames!=null) {
            for (GsonAccountResult.AthleteGames game : athlete.athleteGames) {
                games += game.gameName + ", ";
            }
        }
        if(!TextUtils.isEmpty(games)) {
            games = games.substring(0, games.length() - 2);
        }
        boldString = getString(R.string.asn1_games_label);
        MiscUtils.setColorAndBold(gamesText, boldString + " " + games, boldString, fontColor);

        if(!TextUtils.isEmpty(athlete.twitterScreeName)) {
            boldString = getString(R.string.asn1_twitter_label);
            MiscUtils.setColorAndBold(twitterText, boldString + " @" + athlete.twitterScreeName, boldString, fontColor);
        }

        if(!TextUtils.isEmpty(athlete.facebookPageUrl)) {
            boldString = getString(R.string.asn1_facebook_label);
            MiscUtils.setColorAndBold(facebookPageText, boldString + " " + athlete.facebookPageUrl, boldString, fontColor);
        }

        // Each branch replaces the button's listener, so a click always requests the opposite of
        // the state drawn here. athlete.messageNotification itself changes only after the server
        // accepts the request.
        if (athlete.messageNotification) {
            messageIcon.setBackgroundResource(R.drawable.asn_social_noti);
            messageStatus.setText(R.string.settings_notification_hint3);
            messageButton.setBackgroundColor(getResources().getColor(R.color.connection_button_gray_bg));
            messageButton.setText(R.string.asn_stop_notification_message);
            messageButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setMessageNotification(false);
                }
            });
        } else {
            messageIcon.setBackgroundResource(R.drawable.asn_social_noconn);
            messageStatus.setText(R.string.settings_notification_hint2);
            messageButton.setText(R.string.asn_turn_on_notification_message);
            messageButton.setBackgroundColor(getResources().getColor(R.color.connection_button_blue_bg));
            messageButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setMessageNotification(true);
                }
            });
        }

        // An empty stored email forces edit mode and makes the flag stick, so a save reads the
        // edit box. The label comes back only after a save succeeds with a non-empty value.
        // INVISIBLE rather than GONE keeps both views' space reserved.
        if (TextUtils.isEmpty(athlete.email) || emailEditing) {
            emailEditing = true;
            emailLayout.setVisibility(View.INVISIBLE);
            emailEdit.setVisibility(View.VISIBLE);
        } else {
            emailLayout.setVisibility(View.VISIBLE);
            emailText.setText(athlete.email);
            emailEdit.setVisibility(View.INVISIBLE);
        }

        // Same rule as for email, applied to the Instagram name.
        if (TextUtils.isEmpty(athlete.instagramUsername) || instagramEditing) {
            instagramEditing = true;
            instagramLayout.setVisibility(View.INVISIBLE);
            instagramEdit.setVisibility(View.VISIBLE);
        } else {
            instagramLayout.setVisibility(View.VISIBLE);
            instagramText.setText(athlete.instagramUsername);
            instagramEdit.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Sends the requested state along with the session key. athlete is changed, stored and redrawn
     * only when handleSaveResponse returns true, so a failed request leaves the button as it was.
     * Unlike the other callbacks, this one dismisses the dialog before handling the response.
     */
    final void setMessageNotification(final boolean isOn) {
        String url = Api.athleteSubscribe(context, UserUtility.getSessionKey(context), isOn);
        mWaitingDialog.show();
        ConnectionHelper.obtainInstance().httpGet(url, 0, new RequestReceiver() {
            @Override
            public void onResult(int statusCode, int reqId, String response) {
                mWaitingDialog.dismiss();
                if (handleSaveResponse(statusCode, response)) {
                    athlete.messageNotification = isOn;
                    UserUtility.setAthlete(context, athlete);
                    bindAthleteInfo();
                }
            }
        });
    }

    /**
     * Redraws the Facebook, Twitter and Instagram rows from the current login state and rebinds
     * each button to the opposite action. The unlinked Facebook and Twitter branches also try to
     * upload a pending token, which makes this method the second half of connectFacebook and
     * connectTwitter. Nothing happens while the fragment is not added, since it reads resources.
     */
    final void refreshConnectionViews() {
        if (isAdded()) {
            if (UserUtility.isFacebookLogIn(context)) {
                facebookStatus.setText(R.string.sign_up_connected_facebook);
                facebookIcon.setBackgroundResource(R.drawable.asn_social_conn);
                facebookButton.setText(R.string.settings_remove_facebook_connection);
                facebookButton.setBackgroundColor(getResources().getColor(R.color.connection_button_red_bg));
                facebookButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        disconnectFacebook();
                    }
                });
            } else {
                facebookStatus.setText(R.string.settings_not_connected_facebook);
                facebookIcon.setBackgroundResource(R.drawable.asn_social_noconn);
                facebookButton.setText(R.string.sign_up_connect_facebook);
                facebookButton.setBackgroundColor(getResources().getColor(R.color.connection_button_green_bg));
                facebookButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        connectFacebook();
                    }
                });
                sendFacebookToken();
            }

            if (UserUtility.isTwitterLogIn(context)) {
                twitterStatus.setText(R.string.sign_up_connected_twitter);
                twitterIcon.setBackgroundResource(R.drawable.asn_social_twitterconn);
                twitterButton.setText(R.string.settings_remove_twitter_connection);
                twitterButton.setBackgroundColor(getResources().getColor(R.color.twitter_bg));
                twitterButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        disconnectTwitter();
                    }
                });
            } else {
                twitterStatus.setText(R.string.settings_not_connected_twitter);
                twitterIcon.setBackgroundResource(R.drawable.asn_social_noconn);
                twitterButton.setText(R.string.sign_up_connect_twitter);
                twitterButton.setBackgroundColor(getResources().getColor(R.color.twitter_btn_bg));
                twitterButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        connectTwitter();
                    }
                });
                sendTwitterToken();
            }

            // The Instagram row depends only on the local state of network 7. Connecting or
            // disconnecting here makes no server call and only redraws.
            if (mSocialNetworkManager.getSocialNetwork(7).isConnected()) {
                instagramStatus.setText(R.string.asn_no_search_pref);
                instagramIcon.setBackgroundResource(R.drawable.asn_social_instagramnoper);
                instagramButton.setText(R.string.asn_disconnect_instagram);
                instagramButton.setBackgroundColor(getResources().getColor(R.color.instagram_bg));
                instagramButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mSocialNetworkManager.getSocialNetwork(7).logout();
                        refreshConnectionViews();
                    }
                });
            } else {
                instagramStatus.setText(R.string.settings_not_connection_to_instagram_hint);
                instagramIcon.setBackgroundResource(R.drawable.asn_social_noconn);
                instagramButton.setText(R.string.asn_connect_instagram);
                instagramButton.setBackgroundColor(getResources().getColor(R.color.instagram_btn_bg));
                instagramButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mSocialNetworkManager.getSocialNetwork(7).requestLogin(new OnLoginCompleteListener() {
                            @Override
                            public void onLoginSuccess(int networkId) {
                                refreshConnectionViews();
                            }

                            @Override
                            public void onError(int networkId, String requestID, String errorMessage, Object data) {
                            }
                        });
                    }
                });
            }
        }
    }

    @Override
    public void onSocialNetworkInitialized() {

    }

    @Override
    public void onClick(View v) {
        // For each field the edit box is read only in edit mode; otherwise the stored value is
        // resent unchanged, so both values always go in the request. For example, editing only
        // Instagram sends the new name together with the stored email.
        if (v == saveButton) {
            mWaitingDialog.show();

            final String tempInstagram;
            if (instagramEditing) {
                tempInstagram = instagramEdit.getEditableText().toString();
            } else {
                tempInstagram = athlete.instagramUsername;
            }

            final String tempEmail;
            if (emailEditing) {
                tempEmail = emailEdit.getEditableText().toString();
            } else {
                tempEmail = athlete.email;
            }

            String url = Api.saveAthleteSettings(context, UserUtility.getSessionKey(context), tempInstagram, tempEmail);
            ConnectionHelper.obtainInstance().httpGet(url, 0, new RequestReceiver() {
                @Override
                public void onResult(int statusCode, int reqId, String response) {
                    // On success the sent values become the stored ones and both edit modes end
                    // before the redraw. If a sent value was empty, bindAthleteInfo switches its
                    // edit mode back on.
                    if (handleSaveResponse(statusCode, response)) {
                        athlete.instagramUsername = tempInstagram;
                        athlete.email = tempEmail;
                        UserUtility.setAthlete(context, athlete);
                        instagramEditing = false;
                        emailEditing = false;
                        bindAthleteInfo();
                    }
                    mWaitingDialog.dismiss();
                }
            });
        } else if (v == instagramEditButton) {
            // Entering edit mode is local only; nothing is sent until save, and nothing in this
            // class fills the edit box with the stored value.
            instagramEditing = true;
            bindAthleteInfo();
        } else if (v == emailEditButton) {
            emailEditing = true;
            bindAthleteInfo();
        }
    }

    /**
     * Same status and result-code mapping as handleRemoveResponse, but resultCode 0 only sets the
     * return value. Nothing is parsed into the account, so callers update athlete themselves.
     */
    final boolean handleSaveResponse(int statusCode, String response) {
        boolean saveSuccess = false;
        if (statusCode == 10200) {
            Gson gson = new Gson();
            try {
                GsonCommonResult commonResult = gson.fromJson(response, GsonCommonResult.class);
                if (commonResult != null && commonResult.result != null) {
                    if (commonResult.result.resultCode == 0) {
                        saveSuccess = true;
                    } else if (commonResult.result.resultCode == 1) {
                        UserUtility.logOut(context);
                        switchToId(5);
                        ToastUtils.toast(context, R.string.invalid_session_key);
                    } else {
                        ToastUtils.toast(context, R.string.serverEx);
                    }
                } else {
                    ToastUtils.toast(context, R.string.serverEx);
                }
            } catch (JsonSyntaxException ex) {
                ToastUtils.toast(context, R.string.serverEx);
            }
        } else if (statusCode == 10300) {
            ToastUtils.toast(context, R.string.noNet);
        } else {
            ToastUtils.toast(context, R.string.serverEx);
        }
        return saveSuccess;
    }
}
