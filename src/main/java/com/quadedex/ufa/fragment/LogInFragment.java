/*
 * Signs the user in with Facebook or Twitter. A tap first logs in to the network when needed, then
 * sends its token through connect. connect allows one request at a time and shows a waiting dialog
 * until ConnectionHelper delivers the answer on the main thread. handleLoginResult then either
 * stores the account and moves on, or shows an error toast and leaves the user on this screen.
 */
package com.quadedex.ufa.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.AccessToken;
import com.quadedex.ufa.R;
import com.quadedex.ufa.conn.Api;
import com.quadedex.ufa.conn.ConnectionHelper;
import com.quadedex.ufa.gson.GsonAccountResult;
import com.quadedex.ufa.utils.ToastUtils;
import com.quadedex.ufa.utils.UserUtility;
import com.github.gorbin.asne.core.listener.OnLoginCompleteListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.listeners.OnLoginListener;

import java.util.List;

/**
 * Logs in with Facebook or Twitter: the network's token goes to connectWithFacebook or
 * connectWithTwitter with no session key, and the returned account is stored. Then the menu is
 * rebuilt and the default screen shown. Session expiry elsewhere sends the user here (screen 5).
 */
public class LogInFragment extends BaseSocialFragment implements View.OnClickListener {

    /**
     * Compared by identity in onClick to tell which button was tapped.
     */
    private View facebookButton, twitterButton;

    /**
     * Blocks a second connect request while one is in flight.
     */
    boolean connecting = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_log_in, container, false);
        facebookButton = view.findViewById(R.id.button_facebook);
        facebookButton.setOnClickListener(this);
        twitterButton = view.findViewById(R.id.button_twitter);
        twitterButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onSocialNetworkInitialized() {

    }

    @Override
    public void onClick(View v) {
        if (v == facebookButton) {
            // A live Facebook session skips the login dialog and connects at once.
            if (mSimpleFacebook.isLogin()) {
                connectFacebook();
            } else {
                // On success the listener calls connectFacebook.
                mSimpleFacebook.login(facebookLoginListener);
            }
        } else if (v == twitterButton) {
            // social network id 1 is Twitter
            if (checkIsLoginned(1)) {
                connectTwitter();
            } else {
                // The token is sent only after the network reports a successful login.
                mSocialNetworkManager.getSocialNetwork(1).requestLogin(new OnLoginCompleteListener() {
                    @Override
                    public void onLoginSuccess(int networkId) {
                        connectTwitter();
                    }

                    @Override
                    public void onError(int networkId, String requestId, String errorMessage, Object data) {
                        ToastUtils.toast(context, R.string.error_signup_connect);
                    }
                });
            }
        }
    }

    /**
     * A cancel is silent, while an exception or a failure shows the same generic error.
     */
    final OnLoginListener facebookLoginListener = new OnLoginListener() {
        @Override
        public void onLogin(String accessToken, List<Permission> acceptedPermissions, List<Permission> declinedPermissions) {
            connectFacebook();
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onException(Throwable throwable) {
            ToastUtils.toast(context, R.string.error_signup_connect);
        }

        @Override
        public void onFail(String reason) {
            ToastUtils.toast(context, R.string.error_signup_connect);
        }
    };

    final void connectFacebook() {
        AccessToken accessToken = mSimpleFacebook.getAccessToken();
        // A missing or empty token sends nothing and shows no message.
        if (accessToken != null && !TextUtils.isEmpty(accessToken.getToken())) {
            connect(Api.connectWithFacebook(context, accessToken.getToken(), "", "", ""));
        }
    }

    final void connectTwitter() {
        com.github.gorbin.asne.core.AccessToken accessToken = mSocialNetworkManager.getSocialNetwork(1).getAccessToken();
        // Both the token and the secret must be present before anything is sent.
        if (accessToken != null && !TextUtils.isEmpty(accessToken.token)
                && !TextUtils.isEmpty(accessToken.secret)) {
            connect(Api.connectWithTwitter(context, accessToken.token, accessToken.secret, "", "", ""));
        }
    }

    private void connect(String url) {
        // A second tap while a request is in flight is ignored.
        if (connecting) {
            return;
        }
        // Set here in onClick and cleared in onResult, both on the main thread, so the flag needs
        // no lock.
        connecting = true;
        mWaitingDialog.show();
        ConnectionHelper.obtainInstance().httpGet(url, 0, new ConnectionHelper.RequestReceiver() {
            @Override
            public void onResult(int status, int reqId, String results) {
                // Cleared before the result is handled, so a failed attempt can be tried again.
                connecting = false;
                mWaitingDialog.dismiss();
                handleLoginResult(status, results);
            }
        });
    }

    /**
     * Status 10200 with resultCode 0 and a non-empty username stores the account, athlete and
     * image, refreshes the message counts and shows the default screen, whose switch rebuilds the
     * menu. Every other outcome shows a toast and stays.
     */
    final void handleLoginResult(int statusCode, String result) {
        // 10200 is ConnectionHelper.STATUS_OK and 10300 is STATUS_NETWORK_ERROR; HTTP error codes
        // such as 10404 fall to the generic toast.
        if (statusCode == 10200) {
            try {
                GsonAccountResult gsonResult = new Gson().fromJson(result, GsonAccountResult.class);
                if (gsonResult != null && gsonResult.result != null
                        && gsonResult.result.resultCode == 0
                        && gsonResult.data != null
                        && gsonResult.data.account != null
                        && !TextUtils.isEmpty(gsonResult.data.account.username)) {
                    // Stored before the switch, so the menu rebuilt by the switch shows the
                    // signed-in rows.
                    UserUtility.setGsonAccount(context, gsonResult);
                    requestMessageFolderCount();
                    switchToDefault();
                } else if (gsonResult != null && gsonResult.result != null
                        && gsonResult.result.resultCode == 2) {
                    // resultCode 2 gets its own message about an account already connected.
                    ToastUtils.toast(context, R.string.social_account_already_connected);
                } else {
                    ToastUtils.toast(context, R.string.error_signup_connect);
                }
            } catch (JsonSyntaxException jse) {
                // Malformed JSON is handled the same as a failed login.
                ToastUtils.toast(context, R.string.error_signup_connect);
            }
        } else if (statusCode == 10300) {
            ToastUtils.toast(context, R.string.error_connect);
        } else {
            ToastUtils.toast(context, R.string.error_signup_connect);
        }
    }
}
