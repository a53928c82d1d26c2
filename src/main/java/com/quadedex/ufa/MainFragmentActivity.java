/*
 * Runs the app's main screen: a content area whose fragment is swapped by integer id, a left
 * sliding menu holding LeftMenuListFragment and a right secondary menu holding SearchFragment.
 * onCreate builds the action bar, both menus and the first fragment (id 21). It then downloads the
 * country list, restores a post fragment from saved state, registers a preference observer and
 * GCM, routes a push intent and starts a cache-cleaning thread. switchContent changes the content
 * area and keeps fragmentCache and fragmentAdded in step with what the FragmentManager holds. Push
 * intents arrive through onCreate or onNewIntent, and both pass them to handleIntent.
 */
package com.quadedex.ufa;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.util.AQUtility;
import com.facebook.appevents.AppEventsLogger;
import com.quadedex.ufa.conn.Api;
import com.quadedex.ufa.conn.ConnectionHelper;
import com.quadedex.ufa.fragment.BaseFragment;
import com.quadedex.ufa.fragment.BaseSocialFragment;
import com.quadedex.ufa.fragment.LeftMenuListFragment;
import com.quadedex.ufa.fragment.PostFragment;
import com.quadedex.ufa.fragment.SearchFragment;
import com.quadedex.ufa.gson.GsonCommonResult;
import com.quadedex.ufa.gson.GsonCountryResult;
import com.quadedex.ufa.utils.Common;
import com.quadedex.ufa.utils.Preferences;
import com.quadedex.ufa.utils.UserUtility;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import java.io.File;
import java.io.IOException;

import org.joda.time.DateTime;

public class MainFragmentActivity extends BaseFramentActivity {

	/**
	 * Id of the fragment shown in main_content. It starts at 21, which is also where onBackPressed
	 * returns when the current fragment does not consume the back key.
	 */
	private int currentFragmentId = 21;

	/**
	 * Fragment instances by id, so switchContent can show a hidden one again instead of building
	 * it anew. The entry is overwritten when switchContent removes a fragment and creates a
	 * replacement.
	 */
	private SparseArray<BaseFragment> fragmentCache = new SparseArray<BaseFragment>();
	/**
	 * Marks ids whose fragment has been added to main_content. Only the key's presence matters,
	 * since switchContent compares against null and removes the key when it removes the fragment;
	 * without it a cached fragment would be added twice.
	 */
	private SparseArray<Boolean> fragmentAdded = new SparseArray<Boolean>();

	private BaseFragment currentFragment;
	BaseFragment leftMenuFragment;
	private BaseFragment searchFragment;

	private ImageButton leftMenuButton;
	private ImageButton leftBackButton;
	ImageButton secondaryMenuButton;

	private RelativeLayout topBarLayout;

	private TextView titleText;

	private LinearLayout rightSendLayout;

	public MainFragmentActivity() {
		super(R.string.app_name);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// When an existing task is brought forward, this new instance finishes before any layout
		// or network work, so the rest of onCreate does not run for it.
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			// Activity was brought to front and not created
			finish();
			return;
		}

		// The splash screen starts only on a fresh launch; after a recreation such as rotation,
		// savedInstanceState is non-null and the splash is skipped.
		if (savedInstanceState == null) {
			// start splash activity
			Intent intent = new Intent(MainFragmentActivity.this, SplashActivity.class);
			startActivity(intent);
		}

		// set the Above View
		setContentView(R.layout.menu_frame);

		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setCustomView(R.layout.layout_top_bar);
		getSupportActionBar().setBackgroundDrawable(null);

		// On a new instance currentFragment is still null here, so FragmentTag builds the fragment
		// for the initial id 21.
		if (currentFragment == null) {
			currentFragment = FragmentTag.getFragment(currentFragmentId);
		}
		FragmentTag.logEvent(currentFragmentId, null);

		// The first fragment goes in with replace rather than add, so both maps record it right
		// after; later switches then hide and show it instead of adding it again.
		getSupportFragmentManager().beginTransaction().replace(R.id.main_content, currentFragment).commit();

		fragmentCache.put(currentFragmentId, currentFragment);
		fragmentAdded.put(currentFragmentId, true);

		// The input mode starts as ADJUST_NOTHING, but switchContent sets ADJUST_RESIZE on every
		// switch.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

		// customize the SlidingMenu
		SlidingMenu sm = getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeDegree(0.35f);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		// LEFT_RIGHT mode lets the menu use both the behind view set next and the secondary menu
		// set further down.
		sm.setMode(SlidingMenu.LEFT_RIGHT);

		setBehindContentView(R.layout.menu_frame_left);

		leftMenuFragment = new LeftMenuListFragment();
		getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame_left, leftMenuFragment).commit();

		// The hook passes the back key to the left menu list fragment and returns that fragment's
		// boolean result.
		setBackKeyHandle(new SlidingFragmentActivity.backKeyhandle() {

			@Override
			public boolean handleBackKey() {

				return ((LeftMenuListFragment) leftMenuFragment).onBackPressed();
			}
		});

		// set the secondary Menu
		sm.setSecondaryMenu(R.layout.menu_frame_right);
		sm.setSecondaryShadowDrawable(R.drawable.shadowright);

		searchFragment = new SearchFragment();
		getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame_right, searchFragment).commit();

		sm.setOnViewPageListener(new SlidingMenu.OnViewPageListener() {

			@Override
			public void onViewPage(int index) {

				// Index 2 gives the right button its back-style drawable and any other index the
				// search drawable. The button is looked up further down, before any page change
				// can fire.
				if (index == 2) {
					secondaryMenuButton.setBackgroundResource(R.drawable.btn_top_search_back);
				} else {
					secondaryMenuButton.setBackgroundResource(R.drawable.btn_top_search);
				}
			}
		});

		// These views live in the custom action bar layout, so the lookups must come after
		// setCustomView.
		topBarLayout = (RelativeLayout) findViewById(R.id.layout_top_bar);
		titleText = (TextView) findViewById(R.id.text_title);
		secondaryMenuButton = (ImageButton) findViewById(R.id.btn_right);

		secondaryMenuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSecondaryMenu();
			}
		});
		leftMenuButton = (ImageButton) findViewById(R.id.btn_left);
		leftMenuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SlidingMenu sm = getSlidingMenu();
				sm.toggle();
			}
		});

		rightSendLayout = (LinearLayout) findViewById(R.id.layout_right_send);

		leftBackButton = (ImageButton) findViewById(R.id.btn_left_back);

		// download country list
		{
			// The list is fetched on every creation. Stored countries change only when the status
			// is 10200, the JSON parses, resultCode is 0 and at least one country is present.
			// Malformed JSON is swallowed and leaves the stored list as it was.
			String url = Api.countryList(MainFragmentActivity.this);

			ConnectionHelper connectionHelper = ConnectionHelper.obtainInstance();

			connectionHelper.httpGet(url, 0, new ConnectionHelper.RequestReceiver() {

				@Override
				public void onResult(int statusCode, int reqId, String response) {

					if (statusCode == 10200) {
						Gson gson = new Gson();
						try {
							GsonCountryResult countryResult = gson.fromJson(response, GsonCountryResult.class);

							if (countryResult != null) {
								if (countryResult.result != null && countryResult.result.resultCode == 0) {
									if (countryResult.data != null && countryResult.data.countryList != null && countryResult.data.countryList.size() > 0) {
										Preferences.getInstance(MainFragmentActivity.this).updateCountry(countryResult);
									}
								}
							}
						} catch (JsonSyntaxException ex) {
						}
					}
				}
			});
		}

		// restore the post fragment
		if (savedInstanceState != null) {

			try {
				// onSaveInstanceState writes these keys only for id 10, so a missing key gives -1
				// and nothing is restored. Any exception while reading is swallowed.
				int id = savedInstanceState.getInt("id", -1);
				String path = savedInstanceState.getString("path");
				String text = savedInstanceState.getString("text");

				// switch to Post Fragment
				if (id == 10) {
					Bundle bundle = new Bundle();
					bundle.putString("path", path);
					bundle.putString("text", text);
					// No fragment for id 10 is cached yet in this instance, so FragmentTag builds
					// the one that receives the saved path and text.
					switchContent(10, false, bundle);
				}
			} catch (Exception e) {
			}

		}

		// Paired with the unregister call in onDestroy.
		Preferences.getInstance(this).registerObserver(preferencesObserver);
		refreshRewardCount();
		registerGcm();
		// The launching intent is handled last, after both menus exist, because switchContent
		// refreshes the left menu.
		handleIntent(getIntent());
		
		AppEventsLogger.activateApp(this, getString(R.string.facebook_app_id));
		
		cleanCacheInBackground();
	}

	/**
	 * Acts only on a GCM push whose action id matches the message action, ignoring case. It
	 * switches to id 11 only when UserUtility returns an athlete; otherwise the screen stays as it
	 * is.
	 */
	private void handleIntent(Intent intent) {
		if (intent != null && intent.getAction() != null) {
			if (intent.getAction().equals(GcmIntentService.GCM_PUSH_ACTION)) {
				String actionId = intent.getStringExtra(GcmIntentService.GCM_PUSH_ACTION_ID);
				if (!TextUtils.isEmpty(actionId)) {
					if (GcmIntentService.NOTIFICATION_ACTION_ID_MESSAGE.compareToIgnoreCase(actionId) == 0) {
						// open inbox
						if (UserUtility.getAthlete(this) != null) {
							switchContent(11);
						}
					}
				}
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// setIntent makes getIntent return the new push intent, so it replaces the launching one
		// for later reads.
		setIntent(intent);
		handleIntent(getIntent());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		Preferences.getInstance(this).unregisterObserver(preferencesObserver);
	}

	public Fragment getCurrentFragment() {
		return currentFragment;
	}

	public int getCurrentFragmentId() {
		return currentFragmentId;
	}

	@Override
	public void toggle() {
		// Passing false to the sliding menu's toggle switches it without animation.
		getSlidingMenu().toggle(false);
	}

	/**
	 * Hides the current fragment, then shows the one for id. For ids 21 and 1, the cached instance
	 * is always reused. For other ids that are already added, reuseExisting false removes the
	 * fragment and builds a new one, while true reuses it. When FragmentTag returns null, nothing
	 * switches, but the soft input mode and menu refresh still run.
	 */
	public void switchContent(int id, boolean reuseExisting, Bundle args) {

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// The outgoing fragment is hidden, not removed, so its state survives a later return. When
		// the target id equals the current one, the same fragment is hidden and then removed in
		// this transaction before its replacement is added.
		ft.hide(currentFragment);

		BaseFragment fragment = fragmentCache.get(id);

		if (id != 21 && id != 1 && !reuseExisting && fragmentAdded.get(id) != null) {
			ft.remove(fragment);
			fragmentAdded.remove(id);

			fragment = null;
		}

		if (fragment == null) {
			fragment = FragmentTag.getFragment(id);
		}

		if (fragment != null) {

			// Arguments are set only when given, so a reused fragment keeps its earlier arguments
			// when args is null.
			if (args != null) {
				fragment.setArguments(args);
			}

			fragmentCache.put(id, fragment);
			currentFragmentId = id;
			currentFragment = fragment;

			// Each id is added to main_content once; later switches find the flag and only show
			// the fragment.
			if (fragmentAdded.get(currentFragmentId) == null) {
				ft.add(R.id.main_content, currentFragment);
				fragmentAdded.put(currentFragmentId, true);
			}
			ft.show(currentFragment);
			ft.commit();

			// Closes any open sliding menu so the new content is visible.
			getSlidingMenu().showContent();

			FragmentTag.logEvent(currentFragmentId, args);
		}

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		notifyMenuChanged();
	}

	public void switchContent(int id) {

		switchContent(id, false, null);
	}

	public void switchContent(int id, boolean reuseExisting) {

		switchContent(id, reuseExisting, null);
	}

	/**
	 * switchContent calls this after every switch, including when FragmentTag returned no
	 * fragment.
	 */
	public void notifyMenuChanged() {

		((LeftMenuListFragment) leftMenuFragment).notifyMenuChanged();
	}

	public void requestMessageFolderCount() {

		((LeftMenuListFragment) leftMenuFragment).updateMessageFolderCount();
	}

	@Override
	public void onBackPressed() {
		// The current fragment gets the back key first. If it declines, a fragment other than 21
		// returns to 21, and only at 21 does the activity handle back itself.
		if (!currentFragment.onBackPressed()) {
			if (currentFragmentId != 21) {
				switchContent(21);
			} else {
				super.onBackPressed();
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Only the post screen's state is saved. The cast assumes the fragment under id 10 is a
		// PostFragment, and onCreate reads these three keys back.
		if (currentFragmentId == 10) {
			outState.putInt("id", currentFragmentId);
			outState.putString("path", ((PostFragment) currentFragment).getDestinationPath());
			outState.putString("text", ((PostFragment) currentFragment).getTextInput());
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The same result goes to the current fragment and also to any fragment tagged
		// SOCIAL_NETWORK_TAG, so both can receive it.
		super.onActivityResult(requestCode, resultCode, data);
		if (currentFragment != null) {
			currentFragment.onActivityResult(requestCode, resultCode, data);
		}

		Fragment fragment = getSupportFragmentManager().findFragmentByTag(BaseSocialFragment.SOCIAL_NETWORK_TAG);
		if (fragment != null) {
			fragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void setLeftBackVisibility(boolean visible, View.OnClickListener listener) {
		// The back and menu buttons swap, with exactly one visible. The other is INVISIBLE rather
		// than GONE, so the bar keeps its spacing.
		leftBackButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		leftMenuButton.setVisibility(!visible ? View.VISIBLE : View.INVISIBLE);
		leftBackButton.setOnClickListener(listener);
	}

	public void setRightSendVisibility(boolean visible, View.OnClickListener listener) {
		// The send layout and the right menu button swap the same way. The listener is set even
		// when the layout is being hidden.
		rightSendLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		secondaryMenuButton.setVisibility(!visible ? View.VISIBLE : View.INVISIBLE);
		rightSendLayout.setOnClickListener(listener);
	}

	/**
	 * Calls refreshRewardCount only for the new reward count key and ignores every other key.
	 */
	Preferences.PreferencesObserver preferencesObserver = new Preferences.PreferencesObserver() {

		@Override
		public void onPreferencesChanged(Preferences preferences, String key) {
			if (Preferences.p_new_reward_count.equals(key)) {
				refreshRewardCount();
			}
		}

	};

	final void refreshRewardCount() {

	}

	// GCM
	GoogleCloudMessaging gcm;

	/**
	 * Registration runs only when Play services are available. With no stored id, the server flag
	 * is reset and a new id is fetched in the background; with a stored id the server has not
	 * confirmed, that id is sent again.
	 */
	private void registerGcm() {
		if (checkPlayServices()) {
			gcm = GoogleCloudMessaging.getInstance(this);
			final String regId = Preferences.getInstance(this).getRegistrationId();

			if (TextUtils.isEmpty(regId)) {
				Preferences.getInstance(this).setRegToServer(false);
				registerInBackground();
			} else if (!Preferences.getInstance(this).getRegToServer()) {
				sendRegistrationToServer(regId);
			}
		}
	}

	/**
	 * Returns true only for SUCCESS. A recoverable error also shows the library's dialog with
	 * request code 9000, and every failure returns false so registerGcm skips GCM.
	 */
	private boolean checkPlayServices() {
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				GooglePlayServicesUtil.getErrorDialog(resultCode, this, 9000).show();
			}
			return false;
		}
		return true;
	}

	private void registerInBackground() {
		// gcm.register blocks on the network, so it runs in doInBackground. The id is sent to the
		// server and stored only when register returns without an IOException.
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {

				String msg = "";
				try {
					if (gcm == null) {
						gcm = GoogleCloudMessaging.getInstance(MainFragmentActivity.this);
					}

					String regid = gcm.register(Common.GCM_SENDER_ID);

					msg = "Device registered, registration ID=" + regid;

					// send the registration ID to the server
					sendRegistrationToServer(regid);

					// Persist the regID - no need to register again.
					Preferences.getInstance(MainFragmentActivity.this).storeRegistrationId(regid);

				} catch (IOException ex) {
					msg = "Error :" + ex.getMessage();
				}
				return msg;
			}

			@Override
			protected void onPostExecute(String msg) {
				onRegistered(msg);
			}

			protected void onRegistered(String msg) {

			}
		}.execute(null, null, null);
	}

	/**
	 * The id is sent only when a session key and an athlete are both stored. Otherwise the server
	 * flag stays false and registerGcm sends it again on a later creation. The flag becomes true
	 * only after a 10200 status with resultCode 0.
	 */
	private void sendRegistrationToServer(String regid) {

		if (!TextUtils.isEmpty(UserUtility.getSessionKey(this)) && UserUtility.getAthlete(this) != null) {
			String url = Api.gcmTokenRegister(this, UserUtility.getSessionKey(this), regid);
			ConnectionHelper connectionHelper = ConnectionHelper.obtainInstance();

			connectionHelper.httpGet(url, 0, new ConnectionHelper.RequestReceiver() {

				@Override
				public void onResult(int statusCode, int reqId, String response) {
					if (statusCode == 10200) {
						Gson gson = new Gson();
						try {
							GsonCommonResult commonResult = gson.fromJson(response, GsonCommonResult.class);

							if (commonResult != null) {
								if (commonResult.result != null && commonResult.result.resultCode == 0) {
									Preferences.getInstance(MainFragmentActivity.this).setRegToServer(true);
								}
							}
						} catch (JsonSyntaxException ex) {
						}
					}
				}
			});
		}
	}
	
	/**
	 * Static, so it is shared across activity instances. cleanCacheInBackground starts no new
	 * thread while it is true.
	 */
	static boolean cacheCleaning = false;
	
	private void cleanCacheInBackground() {
		if(!cacheCleaning) {
			Thread cleanThread = new Thread(new Runnable() {
				
				@Override
				public void run() {
					// period in days
					cacheCleaning = true;
					int period = 20;
					
					File cacheDir = AQUtility.getCacheDir(MainFragmentActivity.this);
					if(cacheDir != null && cacheDir.exists()) {
						File[] files = cacheDir.listFiles();
						
						if(files != null && files.length > 0) {
							// More files shorten the age limit. For example, 5000 files fall in
							// the second band, so the period is 4 days; 2000 or fewer keep the
							// 20-day default.
							if(files.length > 8000) {
								// delete nearly all
								period = 2;
							} else if(files.length > 4000) {
								// delete more
								period = 4;
							} else if(files.length > 2000) {
								// delete some
								period = 8;
							} 
							
							// The cutoff is now minus period days in epoch milliseconds. Plain
							// files whose lastModified is earlier than it are deleted.
							long cutoff = new DateTime().minusDays(period).getMillis();
							for (int i = 0; i < files.length; i++) {
							    if (files[i].isFile() && files[i].lastModified() < cutoff) {
									// delete files older than the period
									files[i].delete();
							    } else if (files[i].isDirectory()) {	
							    	// sub-directories
							    	
							    }
							}
						}
					}
					
					cacheCleaning = false;
				}
			});
			
			cleanThread.start();
		}
	}
}
