/*
 * Runs the settings screen: it loads the stored account and country list, fills the name field and
 * country spinner, and shows and toggles the link state of Facebook, network 1 and network 7.
 * Linking Facebook or network 1 first logs in through the social SDK and then sends the token with
 * the session key to the server. Unlinking asks the server to drop the link and then logs out of
 * the SDK. Every server answer goes through handleConnectResult or handleDisconnectResult, and a
 * success stores the returned account through applyAccountResult, which refreshes the screen
 * through updateViews. The pending flags keep the automatic sends in updateViews from firing
 * unless the user started a link, and from firing twice.
 */
package com.quadedex.ufa.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.quadedex.ufa.R;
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
import com.sromku.simple.fb.listeners.OnLogoutListener;
import com.sromku.simple.fb.listeners.OnLoginListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Uses mSimpleFacebook, mSocialNetworkManager, mWaitingDialog and context, which are inherited
 * from BaseSocialFragment. It handles clicks itself only for the save button; the three network
 * buttons get listeners that updateViews rebinds.
 */
public class SettingsFragment extends BaseSocialFragment implements View.OnClickListener {
  /**
   * Read when the view is created and read again after every successful server result. Unlinking,
   * saving and the spinner setup dereference it without a null check.
   */
  private GsonAccount account;
  private List<GsonCountryItem> countries;
  /**
   * True only while the Facebook connect request is in flight, so a second send cannot start
   * before the answer arrives.
   */
  boolean facebookRequestPending = false;
  /**
   * Set when the user taps connect and cleared when login fails or the server answers.
   * sendFacebookConnection sends nothing while it is false, so the call from updateViews stays
   * idle unless the user started a link.
   */
  boolean facebookLoginPending = false;
  /**
   * Same roles as the Facebook flags, for network 1; sendTwitterConnection checks both.
   */
  boolean twitterRequestPending = false;
  boolean twitterLoginPending = false;
  private Spinner countrySpinner;
  private EditText nameInput;
  private TextView facebookStatusText;
  private TextView twitterStatusText;
  private ImageView facebookIcon;
  private ImageView twitterIcon;
  private Button facebookButton;
  private Button twitterButton;
  private ArrayAdapter<String> countryAdapter;
  private Button saveButton;
  private TextView networkStatusText;
  private ImageView networkIcon;
  private Button networkButton;

  public SettingsFragment() {}

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.fragment_settings, container, false);
    // Both are read once per view creation. A country list that is stored later is not picked up
    // until the view is created again.
    account = UserUtility.getAccount(context);
    countries = Preferences.getInstance(context).getCountry();
    countrySpinner = (Spinner) v.findViewById(R.id.settings_spinner_country);
    nameInput = (EditText) v.findViewById(R.id.settings_edit_full_name);

    saveButton = (Button) v.findViewById(R.id.settings_button_save);
    saveButton.setOnClickListener(this);
    
    facebookButton = (Button) v.findViewById(R.id.settings_button_facebook);
    twitterButton = (Button) v.findViewById(R.id.settings_button_twitter);

    facebookStatusText = (TextView) v.findViewById(R.id.settings_facebook_status_text);
    twitterStatusText = (TextView) v.findViewById(R.id.settings_twitter_status_text);
    
    facebookIcon = (ImageView) v.findViewById(R.id.settings_facebook_icon);
    twitterIcon = (ImageView) v.findViewById(R.id.settings_twitter_icon);
    networkIcon = (ImageView) v.findViewById(R.id.settings_other_network_icon);
    networkStatusText = (TextView) v.findViewById(R.id.settings_other_network_status_text);
    networkButton = (Button) v.findViewById(R.id.settings_button_other_networks);

    // Without a country list the spinner gets no adapter and no listener, and saving sends an
    // empty country id.
    if (countries != null) {
      int index = 0;
      int selectedIndex = 0;
      
      List<String> countryNames = new ArrayList<String>();
      for (GsonCountryItem country : countries) {
        countryNames.add(country.name);
        
        // Ids are matched ignoring case. When nothing matches, or the account has no country, the
        // first country stays selected; if several match, the last one wins. Needs account to be
        // non-null whenever a country list exists.
        if (account.country != null && country.id.compareToIgnoreCase(account.country.classId) == 0) {
          selectedIndex = index;
        }
        
        index++;
      }

      countryAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, countryNames);
      countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      countrySpinner.setAdapter(countryAdapter);
      countrySpinner.setSelection(selectedIndex);
      countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        
        @Override
        public void onItemSelected(AdapterView<?> av, View view, int position, long id) {
          // Each time an item is picked, the displayed item's text is recoloured to text_base. The
          // displayed item is the spinner's first child, hence the child-count guard.
          if (av.getChildCount() > 0) {
            ((TextView) av.getChildAt(0)).setTextColor(SettingsFragment.this.getResources().getColor(R.color.text_base));
          }
        }
        
        @Override
        public void onNothingSelected(AdapterView<?> parent) {
          
        }
      });
    }
    
    // Binds the link states and the name field now that every view field is set; updateViews uses
    // all of them.
    updateViews();

    return v;
  }

  @Override
  public void onResume() {
    super.onResume();
    // Refreshes on return so that a link state changed elsewhere, or a login finished in another
    // activity, shows up.
    updateViews();
  }

  final void connectFacebook() {
    // If the stored state already says linked, it only refreshes. Otherwise it marks the login as
    // pending. If the SDK already has a session, it sends the token right away; if not, it logs in
    // first and sends on success. Cancel, exception and failure clear the flag, so a later refresh
    // sends nothing.
    if (UserUtility.isFacebookLogIn(getActivity())) {
      updateViews();
    } else {
      facebookLoginPending = true;

      if (mSimpleFacebook.isLogin()) {
        sendFacebookConnection();
      } else {
        mSimpleFacebook.login(new OnLoginListener() {

          @Override
          public void onLogin(String accessToken, List<Permission> acceptedPermissions, List<Permission> declinedPermissions) {
            sendFacebookConnection();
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
        });
      }
    }
  }

  final void disconnectFacebook() {
    // Sends the account's username to the server. The waiting dialog stays up until onResult,
    // which dismisses it on every outcome. The SDK session is ended only when
    // handleDisconnectResult reports success. If no login of any kind remains afterwards, the
    // screen switches through switchToDefault.
    String url = Api.removeFacebookConnection(context, account.username);
    mWaitingDialog.show();

    ConnectionHelper.obtainInstance().httpGet(url, 0, new ConnectionHelper.RequestReceiver() {

      @Override
      public void onResult(int statusCode, int reqId, String responseString) {
        if (handleDisconnectResult(statusCode, responseString)) {
          mSimpleFacebook.logout(new OnLogoutListener() {

            @Override
            public void onLogout() {}
          });

          if (!UserUtility.isLogIn(context)) {
            switchToDefault();
          }
        }
        mWaitingDialog.dismiss();
      }

    });

  }

  final void connectTwitter() {
    if (UserUtility.isTwitterLogIn(context)) {
      updateViews();
    } else {
      // Network 1 follows the same flow as Facebook: mark pending, then send at once if the SDK is
      // connected, or log in first and send on success. Any login error clears the flag.
      twitterLoginPending = true;

      // social network 1 is Twitter
      if (mSocialNetworkManager.getSocialNetwork(1).isConnected()) {
        sendTwitterConnection();
      } else {
        mSocialNetworkManager.getSocialNetwork(1).requestLogin(new OnLoginCompleteListener() {

          @Override
          public void onLoginSuccess(int networkId) {
            sendTwitterConnection();
          }

          @Override
          public void onError(int networkId, String requestId, String errorMessage, Object data) {
            twitterLoginPending = false;
          }
        });
      }
    }
  }

  final void disconnectTwitter() {
    // Mirrors disconnectFacebook for network 1: the server is asked first, and the SDK logout and
    // the possible switchToDefault happen only on success.
    String url = Api.removeTwitterConnection(context, account.username);
    mWaitingDialog.show();

    ConnectionHelper.obtainInstance().httpGet(url, 0, new ConnectionHelper.RequestReceiver() {

      @Override
      public void onResult(int statusCode, int reqId, String responseString) {
        if (handleDisconnectResult(statusCode, responseString)) {
          mSocialNetworkManager.getSocialNetwork(1).logout();

          if (!UserUtility.isLogIn(context)) {
            switchToDefault();
          }
        }
        mWaitingDialog.dismiss();
      }
    });

  }

  final void sendFacebookConnection() {
    // Sends nothing when there is no SDK token, when the token is empty, when no login is pending,
    // or when a request is already in flight.
    AccessToken facebookAccessToken = mSimpleFacebook.getAccessToken();

    if (facebookAccessToken != null) {
      String token = facebookAccessToken.getToken();

      if (!TextUtils.isEmpty(token) && !facebookRequestPending && facebookLoginPending) {
        String url = Api.connectWithFacebook(context, token, "", "", UserUtility.getSessionKey(context));
        // Marked before the request starts, so a call from updateViews made while the request is
        // open finds the flag set and returns.
        facebookRequestPending = true;
        mWaitingDialog.show();

        ConnectionHelper.obtainInstance().httpGet(url, 0, new ConnectionHelper.RequestReceiver() {

          @Override
          public void onResult(int statusCode, int reqId, String responseString) {
            // Handling runs before the flags are cleared, and the order matters. On result code 0,
            // applyAccountResult calls updateViews; if Facebook still reads as unlinked there, its
            // sendFacebookConnection call still sees facebookRequestPending true and sends
            // nothing. Clearing the flags first would let that nested call send a second request.
            handleConnectResult(statusCode, responseString);
            facebookLoginPending = false;
            facebookRequestPending = false;
            mWaitingDialog.dismiss();
          }

        });
      }
    }
  }

  // Returns true only when the server confirmed the removal of the connection.
  private boolean handleDisconnectResult(int statusCode, String responseString) {
    // Stays false unless the server returns result code 0. A parse error shows the server-error
    // toast and returns false.
    boolean success = false;
    
    // Only 10200 leads to parsing the body. 10300 shows the no-network message and any other code
    // shows the server error; both return false.
    if (statusCode == 10200) {
      Gson g = new Gson();
      try {
        GsonCommonResult result = g.fromJson(responseString, GsonCommonResult.class);
        
        if (result != null && result.result != null) {
          // Result code 1 clears the local login, ends both SDK sessions, switches to screen id 5
          // and shows the data-integrity message. The disconnect is then reported as failed, so
          // the caller does nothing more.
          if (result.result.resultCode == 1) {
            UserUtility.logOut(context);

            mSimpleFacebook.logout(new OnLogoutListener() {
              @Override
              public void onLogout() {}
            });

            mSocialNetworkManager.getSocialNetwork(1).logout();
            
            switchToId(5);
            ToastUtils.toast(context, R.string.msg_error_data_integrity);
            success = false;
          } else if (result.result.resultCode == 0) {
            success = true;
            // Parses the same body again as GsonAccountResult to store the account that came back.
            applyAccountResult(responseString, true);
          } else {
            ToastUtils.toast(context, R.string.msg_error_server);
            success = false;
          }
        } else {
          ToastUtils.toast(context, R.string.msg_error_server);
          success = false;
        }
      } catch (JsonSyntaxException e) {
        ToastUtils.toast(context, R.string.msg_error_server);
      }
    } else if (statusCode == 10300) {
      ToastUtils.toast(context, R.string.msg_error_expired);
    } else {
      ToastUtils.toast(context, R.string.msg_error_server);
    }
    
    return success;
  }

  /**
   * Shared by both connect paths and by saving settings. Status handling matches
   * handleDisconnectResult. Result code 0 stores the returned account, code 1 logs out locally and
   * switches to screen id 5, code 2 shows msg_error_time_bomb, and any other code shows the server
   * error. It returns nothing, so callers can only clear their own flags.
   */
  final void handleConnectResult(int statusCode, String responseString) {
    if (statusCode == 10200) {
      Gson g = new Gson();
      
      try {
        GsonCommonResult result = g.fromJson(responseString, GsonCommonResult.class);

        if (result != null && result.result != null) {
          if (result.result.resultCode == 0) {
            applyAccountResult(responseString, true);
          } else if (result.result.resultCode == 1) {
            UserUtility.logOut(context);
            switchToId(5);
            ToastUtils.toast(context, R.string.msg_error_data_integrity);
          } else if (result.result.resultCode == 2) {
            ToastUtils.toast(context, R.string.msg_error_time_bomb);
          } else {
            ToastUtils.toast(context, R.string.msg_error_server);
          }
        } else {
          ToastUtils.toast(context, R.string.msg_error_server);
        }
      } catch (JsonSyntaxException e) {
        ToastUtils.toast(context, R.string.msg_error_server);
      }
    } else if (statusCode == 10300) {
      ToastUtils.toast(context, R.string.msg_error_expired);
    } else {
      ToastUtils.toast(context, R.string.msg_error_server);
    }
  }
  
  /**
   * Stores the account only when the result code is 0 and the body has an account with a non-empty
   * username. Any other body, including one that fails to parse, is ignored without a message. The
   * flag is passed through unchanged to UserUtility.setGsonAccount; both callers pass true.
   */
  private void applyAccountResult(String responseString, boolean updateAccountOnly) {
    Gson g = new Gson();
    
    try {
      GsonAccountResult result = g.fromJson(responseString, GsonAccountResult.class);

      if (result != null && result.result != null) {
        if (result.result.resultCode == 0) {
          if (result.data != null && result.data.account != null && !TextUtils.isEmpty(result.data.account.username)) {
            UserUtility.setGsonAccount(context, result, updateAccountOnly);
            account = UserUtility.getAccount(context);
            updateViews();
          }
        }
      }
    } catch (JsonSyntaxException e) {}
  }

  final void sendTwitterConnection() {
    // Network 1 needs both a non-empty token and a non-empty secret, along with the same
    // pending-flag conditions as Facebook.
    final com.github.gorbin.asne.core.AccessToken twitterAccessToken = mSocialNetworkManager.getSocialNetwork(1).getAccessToken();

    if (twitterAccessToken != null && !TextUtils.isEmpty(twitterAccessToken.token) && !TextUtils.isEmpty(twitterAccessToken.secret) && twitterLoginPending && !twitterRequestPending) {
      String url = Api.connectWithTwitter(context, twitterAccessToken.token, twitterAccessToken.secret, "", "", UserUtility.getSessionKey(context));
      // Set before the request for the same reason as with Facebook: the refresh inside
      // handleConnectResult must not send again.
      twitterRequestPending = true;
      mWaitingDialog.show();

      ConnectionHelper.obtainInstance().httpGet(url, 0, new ConnectionHelper.RequestReceiver() {

        @Override
        public void onResult(int statusCode, int reqId, String responseString) {
          handleConnectResult(statusCode, responseString);
          twitterLoginPending = false;
          twitterRequestPending = false;
          mWaitingDialog.dismiss();
        }
      });
    }
  }

  final void updateViews() {
    // Does nothing while the fragment is detached, which guards the late network callbacks. Each
    // call rebinds the button listeners, so a button's action always matches the state shown next
    // to it.
    if (isAdded()) {
      if (UserUtility.isFacebookLogIn(getActivity())) {
        facebookStatusText.setText(R.string.settings_facebook_linked);
        facebookIcon.setBackgroundResource(R.drawable.icon_facebook_on);
        facebookButton.setText(R.string.settings_button_disconnect);
        facebookButton.setBackgroundColor(getResources().getColor(R.color.button_gray));

        facebookButton.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View v) {
            disconnectFacebook();
          }
        });
      } else {
        facebookStatusText.setText(R.string.settings_facebook_not_linked);
        facebookIcon.setBackgroundResource(R.drawable.icon_facebook_off);
        facebookButton.setText(R.string.settings_button_connect_unlink);
        facebookButton.setBackgroundColor(getResources().getColor(R.color.button_orange));

        facebookButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            connectFacebook();
          }
        });
        
        // Lets a link whose SDK login finished outside the callback be sent on the next refresh,
        // such as on resume. The pending flags keep this call idle otherwise.
        sendFacebookConnection();
      }

      if (UserUtility.isTwitterLogIn(getActivity())) {
        twitterStatusText.setText(R.string.settings_twitter_linked);
        twitterIcon.setBackgroundResource(R.drawable.icon_twitter_on);
        twitterButton.setText(R.string.settings_button_disconnect_twitter);
        twitterButton.setBackgroundColor(getResources().getColor(R.color.button_purple_dark));

        twitterButton.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View v) {
            disconnectTwitter();
          }
        });
      } else {
        twitterStatusText.setText(R.string.settings_twitter_not_linked);
        twitterIcon.setBackgroundResource(R.drawable.ic_social_xxx_1_off);
        twitterButton.setText(R.string.settings_button_connect_unlink_twitter);
        twitterButton.setBackgroundColor(getResources().getColor(R.color.button_purple));

        twitterButton.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View v) {
            connectTwitter();
          }
        });

        sendTwitterConnection();
      }
      
      // The state of network 7 comes only from the SDK connection. Linking or unlinking it never
      // contacts the server and never touches the stored account.
      if (mSocialNetworkManager.getSocialNetwork(7).isConnected()) {
        networkStatusText.setText(R.string.settings_other_network_linked);
        networkIcon.setBackgroundResource(R.drawable.icon_othernetworks_on);
        networkButton.setText(R.string.settings_button_disconnect_other);
        networkButton.setBackgroundColor(getResources().getColor(R.color.button_gray_light));

        networkButton.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View v) {
            logoutOtherNetwork();
          }
        });
      } else {
        networkStatusText.setText(R.string.settings_other_network_not_linked);
        networkIcon.setBackgroundResource(R.drawable.ic_social_xxx_7_off);
        networkButton.setText(R.string.settings_button_connect_unlink2);
        networkButton.setBackgroundColor(getResources().getColor(R.color.button_green));

        networkButton.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View v) {
            // A successful login refreshes the screen. Errors are ignored, so the button stays in
            // the connect state.
            mSocialNetworkManager.getSocialNetwork(7).requestLogin(new OnLoginCompleteListener() {
              
              @Override
              public void onLoginSuccess(int networkId) {
                updateViews();
              }
              
              @Override
              public void onError(int networkId, String requestId, String errorMessage, Object data) {
                
              }
            });
          }
        });
      }
      
      // Overwrites the name field on every refresh, including on resume and after any successful
      // server result, so unsaved edits in the field are replaced.
      if (account != null) {
        nameInput.setText(account.name);
      }
    }
  }

  final void logoutOtherNetwork() {
    // Ends only the local SDK session and then redraws, which switches the button back to connect.
    mSocialNetworkManager.getSocialNetwork(7).logout();
    updateViews();
  }
  
  @Override
  public void onSocialNetworkInitialized() {}

  /**
   * Only the save button is handled here. Its answer goes through handleConnectResult, so a result
   * code of 0 stores the updated account and refreshes the screen, which also puts the saved name
   * back into the field.
   */
  @Override
  public void onClick(View v) {
    if (v == saveButton) {
      mWaitingDialog.show();
      // The spinner position indexes countries directly, which holds because the adapter was built
      // from countries in the same order. Without a stored country list no country is sent.
      String url = Api.updateSettings(context, account.username, nameInput.getEditableText().toString(), countries == null ? "" : countries.get(countrySpinner.getSelectedItemPosition()).id);
      ConnectionHelper.obtainInstance().httpGet(url, 0, new ConnectionHelper.RequestReceiver() {
        
        @Override
        public void onResult(int statusCode, int reqId, String responseString) {
          handleConnectResult(statusCode, responseString);
          mWaitingDialog.dismiss();
        }
      });
    }
  }
}
