/*
 * Runs a three-page sign-up flow and links Facebook and Twitter accounts to the signed-in user.
 * Page 1 needs the terms box ticked and a country chosen, page 2 needs a logged-in user, and back
 * steps down one page. Linking starts in startFacebookLogin or startTwitterLogin, which set a
 * pending flag. The SDK callback then calls the matching connect method, which sends the token and
 * session key. The reply flows through handleConnectResult to saveAccount, which refreshes the
 * buttons. Unlinking sends a remove request whose receiver logs out of the SDK on success, and
 * each request shows the waiting dialog until its callback dismisses it.
 */
package com.quadedex.ufa.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.quadedex.ufa.R;
import com.quadedex.ufa.WebViewActivity;
import com.quadedex.ufa.adapter.NothingSelectedSpinnerAdapter;
import com.quadedex.ufa.conn.Api;
import com.quadedex.ufa.conn.ConnectionHelper;
import com.quadedex.ufa.gson.GsonAccount;
import com.quadedex.ufa.gson.GsonAccountResult;
import com.quadedex.ufa.gson.GsonCommonResult;
import com.quadedex.ufa.gson.GsonCountryItem;
import com.quadedex.ufa.utils.Preferences;
import com.quadedex.ufa.utils.ToastUtils;
import com.quadedex.ufa.utils.UserUtility;
import com.github.gorbin.asne.core.listener.OnLoginCompleteListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnLogoutListener;

import java.util.ArrayList;
import java.util.List;

public class SignUpFragment extends BaseSocialFragment implements View.OnClickListener {

    private Spinner countrySpinner;
    private ArrayAdapter<String> countryAdapter;
    private Button nextButton, continueButton, skipButton;
    private CheckBox termsCheckBox;

    private LinearLayout page1Layout, page2Layout, page3Layout, facebookLayout, twitterLayout, extraLayout;

    /**
     * Current page, from 1 to 3. showPage keeps it in step with the visible layout, and
     * onBackPressed decrements it.
     */
    private int page = 1;
    private TextView termsLink;
    /**
     * Country list read from preferences. It may be null, in which case the spinner gets no
     * adapter. Spinner rows are offset by one from this list.
     */
    private List<GsonCountryItem> countries;

    private Button facebookButton, facebookUnlinkButton, twitterButton, twitterUnlinkButton;
    /**
     * A connecting flag is true while that network's connect request is in flight, and it blocks a
     * second send. A pending flag is set by the matching start method and cleared on cancel, error
     * or reply. A connect method sends only while its pending flag is set.
     */
    boolean facebookConnecting = false;
    boolean facebookLoginPending = false;
    /**
     * Same pair for Twitter, read and written by startTwitterLogin and connectTwitter.
     */
    boolean twitterConnecting = false;
    boolean twitterLoginPending = false;

    /**
     * Loaded by both remove calls before they read account.username, and reloaded in saveAccount
     * after a successful response.
     */
    private GsonAccount account;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_signup, container, false);

        countries = Preferences.getInstance(context).getCountry();
        countrySpinner = (Spinner) view.findViewById(R.id.spinner_country);
        termsCheckBox = (CheckBox) view.findViewById(R.id.checkbox_terms);
        page1Layout = (LinearLayout) view.findViewById(R.id.layout_signup_page1);
        page2Layout = (LinearLayout) view.findViewById(R.id.layout_signup_page2);
        page3Layout = (LinearLayout) view.findViewById(R.id.layout_signup_page3);
        facebookLayout = (LinearLayout) view.findViewById(R.id.layout_facebook);
        twitterLayout = (LinearLayout) view.findViewById(R.id.layout_twitter);
        extraLayout = (LinearLayout) view.findViewById(R.id.layout_extra);
        termsLink = (TextView) view.findViewById(R.id.link_terms);
        termsLink.setOnClickListener(this);
        nextButton = (Button) view.findViewById(R.id.button_next);
        nextButton.setOnClickListener(this);
        continueButton = (Button) view.findViewById(R.id.button_continue);
        continueButton.setOnClickListener(this);
        skipButton = (Button) view.findViewById(R.id.button_skip);
        skipButton.setOnClickListener(this);

        facebookButton = (Button) view.findViewById(R.id.button_facebook);
        twitterButton = (Button) view.findViewById(R.id.button_twitter);
        facebookUnlinkButton = (Button) view.findViewById(R.id.button_facebook_un);
        twitterUnlinkButton = (Button) view.findViewById(R.id.button_twitter_un);

        // Sets the initial visibility from page, which starts at 1, so the three layouts must be
        // looked up before this.
        showPage(page);

        // With no saved countries the spinner gets no adapter, so the next button's country check
        // cannot pass.
        if (countries != null) {
            List<String> countryList = new ArrayList<String>();
            for (GsonCountryItem country : countries) {
                countryList.add(country.name);
            }

            countryAdapter = new ArrayAdapter<String>(
                    context, android.R.layout.simple_spinner_item, countryList);
            countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            countrySpinner.setPrompt(getString(R.string.hint_choose_country));
            // The wrapping adapter is given the nothing-selected layout. The rest of the code
            // treats position 0 as that row, so position 1 is countries index 0.
            countrySpinner.setAdapter(new NothingSelectedSpinnerAdapter(
                    countryAdapter,
                    R.layout.item_spinner_nothing_selected,
                    context));

            countrySpinner.setOnItemSelectedListener(
                    new AdapterView.OnItemSelectedListener(){
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // Recolours the view shown in the closed spinner. The guard skips the
                            // case where no child view has been laid out yet.
                            if(parent.getChildCount() > 0) {
                                ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.gray));
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing here also retries a pending connect, because updateLoginButtons calls
        // connectFacebook and connectTwitter for any network not yet linked.
        updateLoginButtons();
    }

    @Override
    public void onSocialNetworkInitialized() {

    }

    /**
     * Shows only the layout matching position and hides the other two. Any value outside 1 to 3
     * hides all three.
     */
    private void showPage(int position) {
        page = position;
        page1Layout.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
        page2Layout.setVisibility(position == 2 ? View.VISIBLE : View.GONE);
        page3Layout.setVisibility(position == 3 ? View.VISIBLE : View.GONE);
    }

    public boolean onBackPressed() {
        // Pages 3 and 2 step back one page and consume the event, while page 1 returns false so
        // the caller handles back. Example: from page 3 the pre-decrement gives 2, and showPage
        // then stores 2 again.
        if ( page == 3 || page == 2 ) {
            showPage(--page);
            return true;
        }
        return false;
    }


    @Override
    public void onClick(View v) {
        if (v == nextButton) {
            // Position 0 is the nothing-selected row, so a real country must be chosen as well as
            // the terms ticked.
            if (termsCheckBox.isChecked() && countrySpinner.getSelectedItemPosition() > 0) {
                showPage(2);
            }
        } else if (v == continueButton) {
            // Page 3 is reached only once a user session exists; otherwise the click does nothing.
            if (UserUtility.isLogIn(context)) {
                showPage(3);
            }
        } else if (v == skipButton) {
            switchToDefault();
        } else if (v == facebookButton) {

        } else if (v == twitterButton) {

        } else if (v == facebookUnlinkButton) {
            // Reached only while Facebook is linked. In the unlinked state, updateLoginButtons
            // gives this button its own listener instead of this one.
            removeFacebookConnection();
        } else if (v == twitterUnlinkButton) {
            removeTwitterConnection();
        } else if ( v == termsLink ) {
            Intent intent = new Intent();
            intent.setClass(context, WebViewActivity.class);
            intent.putExtra("intent_extra_webview_url", "http://social.portal.example/term");
            startActivity(intent);
        }
    }




    /**
     * Success goes on to connectFacebook, which sends only while facebookLoginPending is set.
     * Every failure path clears the flag so that a later button refresh sends nothing.
     */
    final OnLoginListener facebookLoginListener = new OnLoginListener() {
        @Override
        public void onLogin(String accessToken, List<Permission> acceptedPermissions, List<Permission> declinedPermissions) {
            connectFacebook();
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
        public void onFail(String reason) {
            facebookLoginPending = false;
        }
    };

    final void startFacebookLogin() {
        // Set before either branch because connectFacebook checks it. If the SDK already holds a
        // login, the button refresh calls connectFacebook for an unlinked account rather than
        // logging in again.
        facebookLoginPending = true;
        if (mSimpleFacebook.isLogin()) {
            updateLoginButtons();
        } else {
            mSimpleFacebook.login(facebookLoginListener);
        }
    }

    class RemoveFacebookReceiver implements ConnectionHelper.RequestReceiver {
        @Override
        public void onResult(int status, int reqId, String results) {
            // On success the Facebook SDK session is also ended, and if no app user session
            // remains, the default screen is shown. The dialog is dismissed on every outcome,
            // including the session-expired path inside handleRemoveConnectionResult.
            if (handleRemoveConnectionResult(status, results)) {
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
    }

    final void removeFacebookConnection() {
        // Reloads the stored account so that the request uses the current username.
        account = UserUtility.getAccount(context);
        String url = Api.removeFacebookConnection(context, account.username);
        mWaitingDialog.show();
        // Request id 0. The receivers here never read reqId.
        ConnectionHelper.obtainInstance().httpGet(url,
                0,
                new RemoveFacebookReceiver());
    }

    final void startTwitterLogin() {
        // Set before login so that connectTwitter will send, whether it runs from the login
        // callback or from updateLoginButtons.
        twitterLoginPending = true;
        // social network id 1 is Twitter
        if (checkIsLoginned(1)) {
            updateLoginButtons();
        } else {
            mSocialNetworkManager.getSocialNetwork(1).requestLogin(
                    new OnLoginCompleteListener() {
                        @Override
                        public void onLoginSuccess(int networkId) {
                            connectTwitter();
                        }

                        @Override
                        public void onError(int networkId, String requestId, String errorMessage, Object data) {
                            twitterLoginPending = false;
                        }
                    });
        }
    }

    class RemoveTwitterReceiver implements ConnectionHelper.RequestReceiver {
        @Override
        public void onResult(int status, int reqId, String results) {
            // Mirrors the Facebook receiver, but logs out network 1 through the social network
            // manager.
            if (handleRemoveConnectionResult(status, results)) {
                mSocialNetworkManager.getSocialNetwork(1).logout();
                if (!UserUtility.isLogIn(context)) {
                    switchToDefault();
                }
            }
            mWaitingDialog.dismiss();
        }
    }

    final void removeTwitterConnection() {
        account = UserUtility.getAccount(context);
        String url = Api.removeTwitterConnection(context, account.username);
        mWaitingDialog.show();
        ConnectionHelper.obtainInstance().httpGet(url,
                0,
                new RemoveTwitterReceiver());
    }

    /**
     * Skipped when the fragment is not attached, because getResources needs it. A linked network
     * gets unlink buttons. An unlinked one gets a login button and an immediate connect
     * attempt. That attempt sends nothing unless a login is pending.
     */
    private void updateLoginButtons() {
        if (isAdded()) {
            if (UserUtility.isFacebookLogIn(context)) {
                facebookLayout.setVisibility(View.VISIBLE);
                facebookButton.setText(R.string.text_signup_unlink_facebook);
                facebookButton.setBackgroundColor(getResources().getColor(R.color.facebook_blue));
                // Linked: the main button now unlinks, and the separate unlink button routes
                // through onClick to removeFacebookConnection.
                facebookButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeFacebookConnection();
                    }
                });
                facebookUnlinkButton.setVisibility(View.VISIBLE);
                facebookUnlinkButton.setOnClickListener(this);
            } else {
                facebookLayout.setVisibility(View.GONE);
                facebookButton.setText(R.string.text_signup_login_facebook);
                facebookButton.setBackgroundColor(getResources().getColor(R.color.facebook_blue_transparent));
                // Unlinked: both buttons start a login, even though the unlink button is hidden.
                facebookButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startFacebookLogin();
                    }
                });
                facebookUnlinkButton.setVisibility(View.GONE);
                facebookUnlinkButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startFacebookLogin();
                    }
                });
                connectFacebook();
            }

            if (UserUtility.isTwitterLogIn(context)) {
                twitterLayout.setVisibility(View.VISIBLE);
                twitterButton.setText(R.string.text_signup_unlink_twitter);
                twitterButton.setBackgroundColor(getResources().getColor(R.color.twitter_skyblue));
                twitterButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeTwitterConnection();
                    }
                });
                twitterUnlinkButton.setVisibility(View.VISIBLE);
                twitterUnlinkButton.setOnClickListener(this);
            } else {
                twitterLayout.setVisibility(View.GONE);
                twitterButton.setText(R.string.text_signup_login_twitter);
                twitterButton.setBackgroundColor(getResources().getColor(R.color.twitter_skyblue_transparent));
                twitterButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startTwitterLogin();
                    }
                });
                twitterUnlinkButton.setVisibility(View.GONE);
                twitterUnlinkButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startTwitterLogin();
                    }
                });
                connectTwitter();
            }
        }
    }

    final void connectFacebook() {
        // Sends only when the SDK holds a non-empty token, no request is in flight and a login is
        // pending. Otherwise nothing happens and the dialog is not shown.
        AccessToken accessToken = mSimpleFacebook.getAccessToken();
        if (accessToken != null) {
            String token = accessToken.getToken();
            if (!TextUtils.isEmpty(token) && !facebookConnecting && facebookLoginPending) {
                // The token and session key are passed with two empty strings between them.
                String url = Api.connectWithFacebook(context,
                        token,
                        "",
                        "",
                        UserUtility.getSessionKey(context));
                // Set before the request so that a button refresh during it cannot start a second
                // one.
                facebookConnecting = true;
                mWaitingDialog.show();
                ConnectionHelper.obtainInstance().httpGet(url,
                        0,
                        new ConnectionHelper.RequestReceiver() {
                            @Override
                            public void onResult(int status, int reqId, String results) {
                                // Login state is read when the response arrives. The account is
                                // stored alone (image and athlete kept) while a user session exists.
                                handleConnectResult(status, results, UserUtility.isLogIn(context));
                                // Cleared only after handleConnectResult. A successful reply
                                // reaches saveAccount and updateLoginButtons, which call
                                // connectFacebook again if the account still shows Facebook
                                // unlinked. The still-set facebookConnecting flag stops a
                                // duplicate send there.
                                facebookLoginPending = false;
                                facebookConnecting = false;
                                mWaitingDialog.dismiss();
                            }
                        });
            }
        }
    }


    private boolean handleRemoveConnectionResult(int statusCode, String result) {
        boolean success = false;
        // Status 10200 carries a body to parse, and 10300 gets the general connection error. Any
        // other status gets the sign-up connect error. Returns true only when the body parses with
        // resultCode 0.
        if (statusCode == 10200) {
            Gson gson = new Gson();
            try {
                GsonCommonResult gsonResult = gson.fromJson(result, GsonCommonResult.class);
                if ( gsonResult != null && gsonResult.result != null) {
                    if (gsonResult.result.resultCode == 1) {
                        // session no longer valid: sign out everywhere and go to login
                        UserUtility.logOut(context);
                        mSimpleFacebook.logout(new OnLogoutListener() {
                            @Override
                            public void onLogout() {

                            }
                        });
                        mSocialNetworkManager.getSocialNetwork(1).logout();

                        // Switches with id 5, then falls through to return false, so the receiver
                        // skips its own SDK logout.
                        switchToId(5);
                        ToastUtils.toast(context, R.string.error_session_expired);
                    } else if (gsonResult.result.resultCode == 0) {
                        success = true;
                        // The same body is parsed again as an account result, with
                        // updateAccountOnly set to true.
                        saveAccount(result, true);
                    } else {
                        ToastUtils.toast(context, R.string.error_signup_connect);
                    }
                } else {
                    ToastUtils.toast(context, R.string.error_signup_connect);
                }

            } catch (JsonSyntaxException jse) {
                ToastUtils.toast(context, R.string.error_signup_connect);
            }
        } else if (statusCode == 10300) {
            ToastUtils.toast(context, R.string.error_connect);
        } else {
            ToastUtils.toast(context, R.string.error_signup_connect);
        }

        return success;
    }

    /**
     * Shared by both connect callbacks. For status 10200, resultCode 0 saves the account,
     * resultCode 1 clears the session and switches to screen 5, and resultCode 2 shows the
     * already-connected error. Every other case only shows a toast.
     */
    final void handleConnectResult(int statusCode, String result, boolean updateAccountOnly) {
        if (statusCode == 10200) {
            Gson gson = new Gson();
            try {
                GsonCommonResult gsonResult = gson.fromJson(result, GsonCommonResult.class);
                if ( gsonResult != null && gsonResult.result != null ) {
                    if (gsonResult.result.resultCode == 0) {
                        // Equivalent to passing updateAccountOnly straight through to saveAccount.
                        if (updateAccountOnly) {
                            saveAccount(result, true);
                        } else {
                            saveAccount(result, false);
                        }
                    } else if (gsonResult.result.resultCode == 1) {
                        // Unlike handleRemoveConnectionResult, this path clears only the app
                        // session and leaves the Facebook and Twitter SDK sessions as they are.
                        UserUtility.logOut(context);
                        switchToId(5);
                        ToastUtils.toast(context, R.string.error_session_expired);
                    } else if (gsonResult.result.resultCode == 2) {
                        ToastUtils.toast(context, R.string.error_signup_password);
                    } else {
                        ToastUtils.toast(context, R.string.error_signup_connect);
                    }
                } else {
                    ToastUtils.toast(context, R.string.error_signup_connect);
                }
            } catch (JsonSyntaxException jse) {
                ToastUtils.toast(context, R.string.error_signup_connect);
            }
        } else if (statusCode == 10300) {
            ToastUtils.toast(context, R.string.error_connect);
        } else {
            ToastUtils.toast(context, R.string.error_signup_connect);
        }
    }

    private void saveAccount(String result, boolean updateAccountOnly) {
        Gson gson = new Gson();
        try {
            // Only a reply with resultCode 0, an account and a non-empty username is stored.
            // Anything else, including a body that fails to parse, leaves the stored account
            // untouched.
            GsonAccountResult gsonResult = gson.fromJson(result, GsonAccountResult.class);
            if (gsonResult != null && gsonResult.result != null &&
                gsonResult.result.resultCode == 0 &&
                gsonResult.data != null &&
                gsonResult.data.account != null &&
                !TextUtils.isEmpty(gsonResult.data.account.username)) {
                    UserUtility.setGsonAccount(context, gsonResult, updateAccountOnly);
                    // Reloads the field from storage rather than using the parsed object. It then
                    // refreshes the buttons, which can call both connect methods.
                    account = UserUtility.getAccount(context);
                    updateLoginButtons();
            }
        } catch (JsonSyntaxException jse) {
            // a malformed response is ignored
        }
    }

    final void connectTwitter() {
        com.github.gorbin.asne.core.AccessToken accessToken = mSocialNetworkManager.getSocialNetwork(1).getAccessToken();
        // Same guards as connectFacebook, plus a non-empty secret.
        if (accessToken != null && !TextUtils.isEmpty(accessToken.token)
                && !TextUtils.isEmpty(accessToken.secret)
                && twitterLoginPending
                && !twitterConnecting) {
            String url = Api.connectWithTwitter(context,
                    accessToken.token,
                    accessToken.secret,
                    countries.get(countrySpinner.getSelectedItemPosition()-1).id,
                    "",
                    UserUtility.getSessionKey(context));
            twitterConnecting = true;
            mWaitingDialog.show();
            ConnectionHelper.obtainInstance().httpGet(url,
                    0,
                    new ConnectionHelper.RequestReceiver() {
                        @Override
                        public void onResult(int status, int reqId, String results) {
                            handleConnectResult(status, results, UserUtility.isLogIn(context));
                            // Flags are cleared after handling for the same reason as in
                            // connectFacebook: the refresh inside saveAccount may call
                            // connectTwitter again.
                            twitterLoginPending = false;
                            twitterConnecting = false;
                            mWaitingDialog.dismiss();
                        }
                    });
        }
    }

}
