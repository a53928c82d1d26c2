/*
 * Shows two tabbed, paged feeds of posts: one built from the Facebook/Instagram feed endpoint and
 * one from the Twitter feed endpoint. Each list's refresh, retry and load-more listeners issue
 * ConnectionHelper GET requests tagged with a request mode (0 to start over, 2 to page on). The
 * matching RequestReceiver parses the JSON, toggles the shared no-athlete/athlete layouts, then
 * rebuilds or extends its item list and notifies its adapter. Both adapters send item clicks to
 * onInnerItemClick, which opens viewers, runs social actions through the inherited network
 * managers, or switches to a profile screen. The last clicked item is kept in selectedItem so the
 * asynchronous Facebook share chain can read it after login or permission callbacks.
 */
package com.quadedex.ufa.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadedex.ufa.R;
import com.quadedex.ufa.VideoPlayerActivity;
import com.quadedex.ufa.adapter.Feed2Adapter;
import com.quadedex.ufa.adapter.Feed2Adapter.AdapterInnerItemClickListener;
import com.quadedex.ufa.conn.Api;
import com.quadedex.ufa.conn.ConnectionHelper;
import com.quadedex.ufa.conn.ConnectionHelper.RequestReceiver;
import com.quadedex.ufa.gson.GsonCommonResult;
import com.quadedex.ufa.gson.GsonFeedBaseItem;
import com.quadedex.ufa.gson.GsonFeedFacebookItem;
import com.quadedex.ufa.gson.GsonFeedHubItem;
import com.quadedex.ufa.gson.GsonFeedInstagramItem;
import com.quadedex.ufa.gson.GsonFeedResult;
import com.quadedex.ufa.gson.GsonFeedTwitterItem;
import com.quadedex.ufa.gson.GsonParserUtils;
import com.quadedex.ufa.photoview.PhotoViewActivity;
import com.quadedex.ufa.utils.IntentKeys;
import com.quadedex.ufa.utils.MiscUtils;
import com.quadedex.ufa.utils.ToastUtils;
import com.quadedex.ufa.utils.UserUtility;
import com.quadedex.ufa.widget.PullAndLoadListView;
import com.quadedex.ufa.widget.PullAndLoadListView.OnLoadMoreListener;
import com.quadedex.ufa.widget.PullToRefreshListView.OnRefreshListener;
import com.quadedex.ufa.widget.RefreshView;
import com.quadedex.ufa.widget.RefreshView.RefreshViewClickListener;
import com.quadedex.ufa.widget.SocialTabView;
import com.quadedex.ufa.widget.SocialTabView.tabViewChangedListener;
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
 * Both feed adapters register this fragment as their inner-click listener. It relies on context,
 * mSimpleFacebook, mSocialNetworkManager, mWaitingDialog, switchToId and the share, like and
 * comment helpers inherited from BaseSocialFragment.
 */
public class MyOlympiansFragment extends BaseSocialFragment implements AdapterInnerItemClickListener {

	// UI
	private SocialTabView tabView;
	/**
	 * Exactly one of the two tab containers is visible at a time, chosen by updateTabVisibility.
	 */
	private RelativeLayout firstTabLayout;
	private RelativeLayout secondTabLayout;
	
	
	/**
	 * These two layouts are toggled by both receivers from the server's followed-athlete count, so
	 * whichever feed response arrives last decides which one shows.
	 */
	LinearLayout noAthleteLayout;
	LinearLayout athleteLayout;
	
	// facebook instagram
	PullAndLoadListView facebookInstagramListView;
	RefreshView facebookInstagramRefreshView;
	Feed2Adapter facebookInstagramAdapter;

	/**
	 * This list is handed by reference to facebookInstagramAdapter. The receiver and the delete
	 * path mutate it in place and then notify, so it must never be reassigned. Its size is also
	 * the offset sent when loading more.
	 */
	List<GsonFeedBaseItem> facebookInstagramItems = new ArrayList<GsonFeedBaseItem>();
	/**
	 * Handles every response for the first feed. Modes 0 and 1 replace the list and mode 2 appends
	 * to it. For example, with 20 items a load-more sends offset "20"; if parsing then adds
	 * nothing, setNoMore(true) stops further paging.
	 */
	RequestReceiver facebookInstagramReceiver = new RequestReceiver() {

		@Override
		public void onResult(int requestStatus, int requestMode, String response) {

			// Only status 10200 is parsed. Any other status shows a toast, and a mode 0 request
			// also puts the refresh view into its failed state.
			if (requestStatus == 10200) {
				GsonFeedResult responseResult = null;
				Gson gson = new Gson();
				try {
					responseResult = gson.fromJson(response,
							GsonFeedResult.class);
					// A result code of 1 logs the user out and leaves this screen. The checks
					// below require code 0, so nothing else is updated for that response.
					if (responseResult != null && responseResult.result != null
							&& responseResult.result.resultCode == 1) {

						// Logout User
						UserUtility.logOut(context);
						switchToId(5);
						ToastUtils.toast(context, R.string.user_no_login);
					}
					if (responseResult != null && responseResult.result != null
							&& responseResult.result.resultCode == 0
							&& responseResult.data != null) {
						// A count above zero shows the feed tabs; zero or less shows the
						// follow-athletes prompt instead.
						if(responseResult.data.follwedAthleteCount>0){
							noAthleteLayout.setVisibility(View.GONE);
							athleteLayout.setVisibility(View.VISIBLE);
						}
						else{
							noAthleteLayout.setVisibility(View.VISIBLE);
							athleteLayout.setVisibility(View.GONE);
						}
					}

					
					if (responseResult != null && responseResult.result != null
							&& responseResult.result.resultCode == 0
							&& responseResult.data != null && responseResult.data.postList != null) {
						// A fresh load clears the list, re-enables paging and stamps the update
						// time before parsing, so the parsed posts fill an empty list rather than
						// being added to the old ones.
						if (requestMode == 0
								|| requestMode == 1) {
							facebookInstagramItems.clear();
							facebookInstagramListView.setNoMore(false);
							facebookInstagramListView
									.setLastUpdated(System.currentTimeMillis());
						}
						// parseGsonFeedItems adds the parsed posts into the list and returns a
						// count. In mode 2 a zero count is taken as the end of the feed.
						int foundNew = GsonParserUtils.parseGsonFeedItems(context,
								facebookInstagramItems, responseResult.data.postList);
						if(requestMode == 2  && foundNew==0){
							facebookInstagramListView.setNoMore(true);
						}
						facebookInstagramAdapter.notifyDataSetChanged();

						// The refresh view is this list's empty view, so an empty list after
						// parsing shows its no-result state.
						if (facebookInstagramItems.size() == 0) {
							facebookInstagramRefreshView.OnRefreshNoResult();
						}
					}
				} catch (JsonSyntaxException e) {
					facebookInstagramRefreshView.onRefreshFailed();
				}

			} else {
				if (requestStatus == 10300) {
					ToastUtils.toast(context,
							R.string.network_disconnect_exception_message);
				} else {
					ToastUtils.toast(context, R.string.network_unstable_message);
				}
				if (requestMode == 0) {
					facebookInstagramRefreshView.onRefreshFailed();
				}
			}

			// These calls run on every path, including errors and parse failures, so the list is
			// always told that its refresh or load-more request has finished.
			if (requestMode == 0
					|| requestMode == 1) {
				facebookInstagramListView.onRefreshComplete();
			}
			if (requestMode == 2) {
				facebookInstagramListView.onLoadMoreComplete();
			}

		}
	};

	// twitter
	PullAndLoadListView twitterListView;
	RefreshView twitterRefreshView;
	Feed2Adapter twitterAdapter;

	List<GsonFeedBaseItem> twitterItems = new ArrayList<GsonFeedBaseItem>();

	/**
	 * Mirrors facebookInstagramReceiver line for line, but works on the Twitter list, adapter and
	 * refresh view. It toggles the same shared athlete layouts.
	 */
	RequestReceiver twitterReceiver = new RequestReceiver() {

		@Override
		public void onResult(int requestStatus, int requestMode, String response) {

			if (requestStatus == 10200) {
				GsonFeedResult responseResult = null;
				Gson gson = new Gson();
				try {
					responseResult = gson.fromJson(response,
							GsonFeedResult.class);
					if (responseResult != null && responseResult.result != null
							&& responseResult.result.resultCode == 1) {

						// Logout User
						UserUtility.logOut(context);
						switchToId(5);
						ToastUtils.toast(context, R.string.user_no_login);
					}
					if (responseResult != null && responseResult.result != null
							&& responseResult.result.resultCode == 0
							&& responseResult.data != null) {
						if(responseResult.data.follwedAthleteCount>0){
							noAthleteLayout.setVisibility(View.GONE);
							athleteLayout.setVisibility(View.VISIBLE);
						}
						else{
							noAthleteLayout.setVisibility(View.VISIBLE);
							athleteLayout.setVisibility(View.GONE);
						}
					}
					if (responseResult != null && responseResult.result != null
							&& responseResult.result.resultCode == 0
							&& responseResult.data != null && responseResult.data.postList != null) {
						if (requestMode == 0
								|| requestMode == 1) {
							twitterItems.clear();
							twitterListView.setNoMore(false);
							twitterListView
									.setLastUpdated(System.currentTimeMillis());
						}
						int foundNew = GsonParserUtils.parseGsonFeedItems(context,
								twitterItems, responseResult.data.postList);
						if(requestMode == 2  && foundNew==0){
							twitterListView.setNoMore(true);
						}
						twitterAdapter.notifyDataSetChanged();

						if (twitterItems.size() == 0) {
							twitterRefreshView.OnRefreshNoResult();
						}
					}
				} catch (JsonSyntaxException e) {
					twitterRefreshView.onRefreshFailed();
				}

			} else {
				if (requestStatus == 10300) {
					ToastUtils.toast(context,
							R.string.network_disconnect_exception_message);
				} else {
					ToastUtils.toast(context, R.string.network_unstable_message);
				}
				if (requestMode == 0) {
					twitterRefreshView.onRefreshFailed();
				}
			}

			if (requestMode == 0
					|| requestMode == 1) {
				twitterListView.onRefreshComplete();
			}
			if (requestMode == 2) {
				twitterListView.onLoadMoreComplete();
			}

		}
	};
	
	/**
	 * Set at the start of every inner click. shareFacebookPost reads it only after the
	 * asynchronous login and permission callbacks, so a later click before they fire changes which
	 * post gets shared.
	 */
	private GsonFeedBaseItem selectedItem = null;

	/**
	 * When the user is not logged in, it starts a login and continues to ensurePublishPermission
	 * only on success; fail, exception and cancel do nothing. It always returns true, and the one
	 * caller ignores the value.
	 */
	private boolean connectFacebookAndPublish() {

		// Connect to facebook account first.
		if (!mSimpleFacebook.isLogin()) {

			mSimpleFacebook.login(new OnLoginListener() {

				@Override
				public void onFail(String reason) {
				}

				@Override
				public void onException(Throwable throwable) {
				}

				@Override
				public void onLogin(String accessToken,
						List<Permission> acceptedPermissions,
						List<Permission> declinedPermissions) {

					ensurePublishPermission();
				}

				@Override
				public void onCancel() {
				}
			});

		} else {
			ensurePublishPermission();
		}
		return true;
	}

	/**
	 * Shares right away when the publish-action permission string is already among the granted
	 * permissions. Otherwise it requests that permission and shares only in onSuccess. It does
	 * nothing when the user is not logged in.
	 */
	final void ensurePublishPermission() {

		if (mSimpleFacebook.isLogin()) {
			Permission[] permissions = new Permission[] { Permission.PUBLISH_ACTION };

			if (mSimpleFacebook.getGrantedPermissions().contains(
					Permission.PUBLISH_ACTION.getValue())) {
				shareFacebookPost();

			} else {
				mSimpleFacebook.requestNewPermissions(permissions,
						new OnNewPermissionsListener() {

							@Override
							public void onFail(String reason) {
							}

							@Override
							public void onException(Throwable throwable) {

							}

							@Override
							public void onSuccess(String accessToken,
									List<Permission> acceptedPermissions,
									List<Permission> declinedPermissions) {

								shareFacebookPost();
							}

							@Override
							public void onCancel() {
							}
						});
			}
		}
	}

	/**
	 * Requires selectedItem to be non-null, which onInnerItemClick ensures before this chain
	 * starts. The link is built from the item's localId and passed to the inherited shareFacebook
	 * with empty text.
	 */
	final void shareFacebookPost() {

		if (mSimpleFacebook.isLogin()) {
			// Share parameters (built but not passed on).
			Bundle params = new Bundle();
			String linkUrl = MiscUtils.postShareLink(selectedItem.localId);
			params.putString("link", linkUrl);

			// Publish post on facebook.
			shareFacebook("", linkUrl, null);
		}
	}

	/**
	 * Android recreates fragments through a public no-argument constructor, so this one must stay.
	 */
	public MyOlympiansFragment() {
	}

	/**
	 * Views are looked up and both lists are fully wired before each feed's first mode 0 request
	 * is sent, because the receivers touch these views when the responses arrive.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {


		View rootView = inflater.inflate(R.layout.fragment_feed, container, false);
		
		noAthleteLayout = (LinearLayout) rootView.findViewById(R.id.ll_no_followed_athletes);
		TextView tv = (TextView) rootView.findViewById(R.id.tv_follow_athletes);
		MiscUtils.setColorAndBold(tv, getString(R.string.label_follow_our_olympians_for), getString(R.string.title_home), getResources().getColor(R.color.blue));
		athleteLayout = (LinearLayout) rootView.findViewById(R.id.ll_athletes);
		tabView = (SocialTabView)rootView.findViewById(R.id.tab_view);
		firstTabLayout = (RelativeLayout)rootView.findViewById(R.id.first_tab_layout);
		secondTabLayout = (RelativeLayout)rootView.findViewById(R.id.second_tab_layout);
		
		// Tab selections 1 and 2 map to the first and second containers in updateTabVisibility.
		tabView.setOnTabViewChangedListener(new tabViewChangedListener() {
			
			@Override
			public void onTabViewChanged(int tabSelection) {
				updateTabVisibility(tabSelection);			
			}
		});
		
		// start on the first tab
		updateTabVisibility(1);
		
		
		// facebook instagram
		facebookInstagramListView = (PullAndLoadListView)rootView.findViewById(R.id.my_olympians_first_listView);
		facebookInstagramRefreshView = (RefreshView)rootView.findViewById(R.id.my_olympians_first_refresh_view);
		// Tapping the refresh view retries the feed from offset "0" in mode 0, so a successful
		// response replaces the list.
		facebookInstagramRefreshView
		.setOnRefreshClickListener(new RefreshViewClickListener() {

			@Override
			public void onRefreshViewClick() {
				String url = Api.getUserFollowFacebookInstagramFeed(context,
						UserUtility.getSessionKey(context), "0");
				ConnectionHelper.obtainInstance().httpGet(url,
						0,
						facebookInstagramReceiver);
			}
		});
// The refresh view appears while the adapter is empty, which is how its no-result and failed
// states become visible.
facebookInstagramListView.setEmptyView(facebookInstagramRefreshView);
		
		
		// The adapter wraps the same list instance that the receiver fills.
		facebookInstagramAdapter = new Feed2Adapter(context, facebookInstagramItems);
		facebookInstagramListView.setAdapter(facebookInstagramAdapter);
		facebookInstagramAdapter.setOnInnerItemClickListener(this);
		
		// Pull-to-refresh restarts from offset "0" in mode 0, so the receiver clears the list
		// before parsing.
		facebookInstagramListView.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				String url = Api.getUserFollowFacebookInstagramFeed(context,
						UserUtility.getSessionKey(context), "0");
				ConnectionHelper.obtainInstance().httpGet(url,
						0,
						facebookInstagramReceiver);

			}
		});

		// The offset is the number of items already held. When the list is empty no request is
		// sent, because there is nothing to page after.
		facebookInstagramListView.setOnLoadMoreListener(new OnLoadMoreListener() {

			@Override
			public void onLoadMore() {

				if (facebookInstagramItems.size() > 0) {
					String url = Api.getUserFollowFacebookInstagramFeed(context,
							UserUtility.getSessionKey(context), String
									.valueOf(facebookInstagramItems.size()));
					ConnectionHelper.obtainInstance().httpGet(url,
							2,
							facebookInstagramReceiver);

				}
			}
		});

        // Initial load of the first feed, sent as soon as its list is wired.
        String url = Api.getUserFollowFacebookInstagramFeed(context,
                UserUtility.getSessionKey(context), "0");
        ConnectionHelper.obtainInstance().httpGet(url,
                0,
                facebookInstagramReceiver);

		// The Twitter tab repeats the same wiring against twitterItems, twitterAdapter and
		// twitterReceiver.
		twitterListView = (PullAndLoadListView) rootView.findViewById(R.id.my_olympians_second_listView);
		twitterRefreshView = (RefreshView)rootView.findViewById(R.id.my_olympians_second_refresh_view);
		twitterRefreshView
		.setOnRefreshClickListener(new RefreshViewClickListener() {

			@Override
			public void onRefreshViewClick() {
				String url = Api.getUserFollowTwitterFeed(context,
						UserUtility.getSessionKey(context), "0");
				ConnectionHelper.obtainInstance().httpGet(url,
						0,
						twitterReceiver);
			}
		});
twitterListView.setEmptyView(twitterRefreshView);
		
		
		twitterAdapter = new Feed2Adapter(context, twitterItems);
		twitterListView.setAdapter(twitterAdapter);
		twitterAdapter.setOnInnerItemClickListener(this);
		
		twitterListView.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				String url = Api.getUserFollowTwitterFeed(context,
						UserUtility.getSessionKey(context), "0");
				ConnectionHelper.obtainInstance().httpGet(url,
						0,
						twitterReceiver);

			}
		});

		twitterListView.setOnLoadMoreListener(new OnLoadMoreListener() {

			@Override
			public void onLoadMore() {

				if (twitterItems.size() > 0) {
					String url = Api.getUserFollowTwitterFeed(context,
							UserUtility.getSessionKey(context), String
									.valueOf(twitterItems.size()));
					ConnectionHelper.obtainInstance().httpGet(url,
							2,
							twitterReceiver);

				}
			}
		});

        // Reuses the url local declared for the first feed's initial request.
        url = Api.getUserFollowTwitterFeed(context,
                UserUtility.getSessionKey(context), "0");
        ConnectionHelper.obtainInstance().httpGet(url,
                0,
                twitterReceiver);

		return rootView;
	}
	
	/**
	 * Any value other than 1 or 2 hides both containers.
	 */
	private void updateTabVisibility(int selectedTab) {
		firstTabLayout.setVisibility((selectedTab == 1)?View.VISIBLE:View.GONE);
		secondTabLayout.setVisibility((selectedTab == 2)?View.VISIBLE:View.GONE);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Required by the base class and intentionally empty here.
	 */
	@Override
	public void onSocialNetworkInitialized() {

	}

	// Listener
	@Override
	public void onInnerItemClick(View view, GsonFeedBaseItem item, int itemClickType) {
		// Stores the item before dispatching, because the Facebook like, comment, Instagram
		// comment and share paths read selectedItem. Each case casts the item to the concrete type
		// its click type implies; a mismatched pairing would throw ClassCastException.
		selectedItem = item;
		switch (itemClickType) {
		case Feed2Adapter.ITEM_CLICK_TYPE_FACEBOOK_IMAGE: { // facebook photo
			showPhoto(((GsonFeedFacebookItem) item).picture);
			break;
		}
		case Feed2Adapter.ITEM_CLICK_TYPE_FACEBOOK_VIDEO: { // facebook video
			openUrl(((GsonFeedFacebookItem) item).link);
			break;
		}
		case Feed2Adapter.ITEM_CLICK_TYPE_FACEBOOK_LINK: { // facebook link
			MiscUtils.startUrlIntent(MyOlympiansFragment.this,
					((GsonFeedFacebookItem) item).link);
			break;
		}
		// selectedItem equals item at this point, so the like and comment calls act on the clicked
		// post.
		case Feed2Adapter.ITEM_CLICK_TYPE_FACEBOOK_LIKE: // facebook like
			facebookLike(((GsonFeedFacebookItem) selectedItem).id);
			break;
		case Feed2Adapter.ITEM_CLICK_TYPE_FACEBOOK_COMMENT: // facebook comment
			facebookComment(((GsonFeedFacebookItem) selectedItem).id);
			break;
		case Feed2Adapter.ITEM_CLICK_TYPE_TWITTER_REPLY: // twitter reply
			twitterReply(((GsonFeedTwitterItem) item).id);
			break;
		// If network 1 is connected, it shows the waiting dialog and requests the retweet. The
		// result callbacks dismiss the dialog and toast. Otherwise it logs in first and sends the
		// same request only on login success; a login error does nothing.
		case Feed2Adapter.ITEM_CLICK_TYPE_TWITTER_RETWEET: { // retweet
			if (mSocialNetworkManager.getSocialNetwork(
					1).isConnected()) {
				mWaitingDialog.show();
				mSocialNetworkManager.getSocialNetwork(
						1).requestRetweet(null,
						item.id, new OnPostingCompleteListener() {

							@Override
							public void onPostSuccessfully(int socialNetworkID) {
								mWaitingDialog.dismiss();
								ToastUtils.toast(context,
										R.string.information_posted);
							}

							@Override
							public void onError(int socialNetworkID,
									String requestID, String errorMessage,
									Object data) {
								mWaitingDialog.dismiss();
								ToastUtils.toast(context,
										R.string.network_unstable_message);
							}
						});

			} else {
				mSocialNetworkManager.getSocialNetwork(
						1).requestLogin(
						new OnLoginCompleteListener() {

							@Override
							public void onLoginSuccess(int socialNetworkID) {

								mWaitingDialog.show();
								mSocialNetworkManager
										.getSocialNetwork(
												1)
										.requestRetweet(null, item.id,
												new OnPostingCompleteListener() {

													@Override
													public void onPostSuccessfully(
															int socialNetworkID) {
														mWaitingDialog
																.dismiss();
														ToastUtils
																.toast(
																		context,
																		R.string.information_posted);

													}

													@Override
													public void onError(
															int socialNetworkID,
															String requestID,
															String errorMessage,
															Object data) {
														mWaitingDialog
																.dismiss();
														ToastUtils
																.toast(
																		context,
																		R.string.network_unstable_message);
													}
												});
							}

							@Override
							public void onError(int socialNetworkID,
									String requestID, String errorMessage,
									Object data) {
							}
						});
			}
			break;
		}

		// Follows the same connect-or-login pattern as the retweet case, but asks network 1 to
		// favorite the tweet with the flag set to true.
		case Feed2Adapter.ITEM_CLICK_TYPE_TWITTER_FAVORITE: { // twitter favorite
			if (mSocialNetworkManager.getSocialNetwork(
					1).isConnected()) {
				mWaitingDialog.show();
				mSocialNetworkManager.getSocialNetwork(
						1).requestTwitterFavorite(null,
						true, item.id, new OnPostingCompleteListener() {

							@Override
							public void onPostSuccessfully(int socialNetworkID) {
								mWaitingDialog.dismiss();
								ToastUtils.toast(context,
										R.string.information_posted);
							}

							@Override
							public void onError(int socialNetworkID,
									String requestID, String errorMessage,
									Object data) {
								mWaitingDialog.dismiss();
								ToastUtils.toast(context,
										R.string.network_unstable_message);
							}
						});

			} else {
				mSocialNetworkManager.getSocialNetwork(
						1).requestLogin(
						new OnLoginCompleteListener() {

							@Override
							public void onLoginSuccess(int socialNetworkID) {
								mWaitingDialog.show();
								mSocialNetworkManager
										.getSocialNetwork(
												1)
										.requestTwitterFavorite(
												null,
												true,
												item.id,
												new OnPostingCompleteListener() {

													@Override
													public void onPostSuccessfully(
															int socialNetworkID) {
														mWaitingDialog
																.dismiss();
														ToastUtils
																.toast(
																		context,
																		R.string.information_posted);

													}

													@Override
													public void onError(
															int socialNetworkID,
															String requestID,
															String errorMessage,
															Object data) {
														mWaitingDialog
																.dismiss();
														ToastUtils
																.toast(
																		context,
																		R.string.network_unstable_message);
													}
												});
							}

							@Override
							public void onError(int socialNetworkID,
									String requestID, String errorMessage,
									Object data) {
							}
						});
			}
			break;
		}
		case Feed2Adapter.ITEM_CLICK_TYPE_TWITTER_PERMALINK: { // tweet permalink
			MiscUtils.startUrlIntent(MyOlympiansFragment.this,
					((GsonFeedTwitterItem) item).permalink);
			break;
		}
		// Both branches send the same like request to network 7, so the connection check only
		// chooses between two identical paths.
		case Feed2Adapter.ITEM_CLICK_TYPE_INSTAGRAM_LIKE: { // instagram like
			if (mSocialNetworkManager.getSocialNetwork(
					7).isConnected()) {
				mWaitingDialog.show();
				mSocialNetworkManager.getSocialNetwork(
						7).requestInstagramLike(
						item.id, true, new OnPostingCompleteListener() {
							@Override
							public void onPostSuccessfully(int socialNetworkID) {
								mWaitingDialog.dismiss();
								ToastUtils.toast(context,
										R.string.information_posted);
							}

							@Override
							public void onError(int socialNetworkID,
									String requestID, String errorMessage,
									Object data) {
								mWaitingDialog.dismiss();
								ToastUtils.toast(context,
										R.string.network_unstable_message);
							}
						});

			} else {
				mWaitingDialog.show();
				mSocialNetworkManager.getSocialNetwork(
						7).requestInstagramLike(
						item.id, true, new OnPostingCompleteListener() {
							@Override
							public void onPostSuccessfully(int socialNetworkID) {
								mWaitingDialog.dismiss();
								ToastUtils.toast(context,
										R.string.information_posted);
							}

							@Override
							public void onError(int socialNetworkID,
									String requestID, String errorMessage,
									Object data) {
								mWaitingDialog.dismiss();
								ToastUtils.toast(context,
										R.string.network_unstable_message);
							}
						});
			}
			break;
		}
		case Feed2Adapter.ITEM_CLICK_TYPE_INSTAGRAM_COMMENT: // instagram comment
			instagramComment(((GsonFeedInstagramItem) selectedItem).link);
			break;
		case Feed2Adapter.ITEM_CLICK_TYPE_INSTAGRAM_IMAGE: { // instagram photo
			showPhoto(((GsonFeedInstagramItem) item).url);

			break;
		}
		case Feed2Adapter.ITEM_CLICK_TYPE_INSTAGRAM_VIDEO: { // instagram video
			// A post without a video object is ignored here, and playVideo also ignores an empty
			// URL.
			if (((GsonFeedInstagramItem) item).video != null) {
				playVideo(((GsonFeedInstagramItem) item).video.url);
			}
			break;
		}
		case Feed2Adapter.ITEM_CLICK_TYPE_HUB_IMAGE: { // first photo of a hub post
			// Passes the first photo, or null when there are none. showPhoto then does nothing for
			// null or empty input.
			showPhoto((((GsonFeedHubItem) item).photos != null && ((GsonFeedHubItem) item).photos
					.size() > 0) ? ((GsonFeedHubItem) item).photos.get(0)
					: null);
			break;
		}
		// Sends the delete request with a one-off receiver and keeps the waiting dialog up until
		// it answers. On success the item is removed from facebookInstagramItems only.
		case Feed2Adapter.ITEM_CLICK_TYPE_HUB_DELETE: { // delete hub post
			String postId = ((GsonFeedHubItem) item).id;
			String url = Api.deletePost(context,
					UserUtility.getSessionKey(context), postId);
			mWaitingDialog.show();
			ConnectionHelper.obtainInstance().httpGet(url,
					0,
					new RequestReceiver() {

						@Override
						public void onResult(int requestStatus,
								int requestMode, String response) {
							mWaitingDialog.dismiss();
							// handleCommonResult returns true only for a parsed result code of 0;
							// every other outcome has already shown its own toast.
							if (handleCommonResult(requestStatus, response)) {
								facebookInstagramItems.remove(item);
								facebookInstagramAdapter.notifyDataSetChanged();
							}
						}
					});
			break;
		}
		case Feed2Adapter.ITEM_CLICK_TYPE_PROFILE_ID: { // athlete profile
			// Opens the athlete's profile with the athlete id and launch-source value 25. Posts
			// without an athlete are ignored.
			if (item.athlete != null) {
				Bundle bundle = new Bundle();
				bundle.putString(IntentKeys.intent_extra_athlete_id, item.athlete.id);
				bundle.putInt(IntentKeys.intent_extra_launch_profile_from, 25);
				switchToId(15, bundle);
			}
			break;
		}
		case Feed2Adapter.ITEM_CLICK_TYPE_TWITTER_PROFILE_ID: { // twitter avatar: retweeted athlete, retweeted account or own athlete
			// For a retweet with no athleteId, it opens the retweeted account's twitter.com page
			// through a VIEW intent; exceptions such as a missing handler are swallowed. A retweet
			// that has an athleteId opens the in-app profile. A plain tweet opens its own
			// athlete's profile without a launch source.
			if (((GsonFeedTwitterItem) item).retweet != null) {
				if (TextUtils.isEmpty(((GsonFeedTwitterItem) item).retweet.athleteId)) {
					try {
						Uri uri = Uri
								.parse("https://twitter.com/"
										+ ((GsonFeedTwitterItem) item).retweet.twitterId);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
					} catch (Exception e) {
					}
				} else {
					Bundle bundle = new Bundle();
					bundle.putString(IntentKeys.intent_extra_athlete_id,
							((GsonFeedTwitterItem) item).retweet.athleteId);
					bundle.putInt(IntentKeys.intent_extra_launch_profile_from, 25);
					switchToId(15, bundle);
				}
			} else if (((GsonFeedTwitterItem) item).athlete != null) {
				Bundle bundle = new Bundle();
				bundle.putString(IntentKeys.intent_extra_athlete_id,
						((GsonFeedTwitterItem) item).athlete.id);
				switchToId(15, bundle);
			}
			break;
		}
		case Feed2Adapter.ITEM_CLICK_TYPE_FACEBOOK_MORE: { // facebook share
			// Starts the login, permission and share chain that ends in shareFacebookPost using
			// selectedItem; the returned value is ignored.
			connectFacebookAndPublish();
			break;

		}
		case Feed2Adapter.ITEM_CLICK_TYPE_TWITTER_MORE: { // twitter share
			// Shares a link built from the post's localId, with empty text.
			twitterShare("", MiscUtils.postShareTwitterLink(item.localId));
			break;
		}
		case Feed2Adapter.ITEM_CLICK_TYPE_RETWEET_PROFILE_ID: { // twitter user
			if (((GsonFeedTwitterItem) item).athlete != null) {
				Bundle bundle = new Bundle();
				bundle.putString(IntentKeys.intent_extra_athlete_id,
						((GsonFeedTwitterItem) item).athlete.id);
				switchToId(15, bundle);
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * TextUtils.isEmpty treats null as empty, so null and "" URLs are both skipped.
	 */
	private void playVideo(String videoUrl) {
		if (!TextUtils.isEmpty(videoUrl)) {
			Intent intent = new Intent();
			intent.setClass(context, VideoPlayerActivity.class);
			intent.putExtra("intent_extra_video_url", videoUrl);
			startActivity(intent);
		}
	}

	/**
	 * Exceptions from startActivity, such as no app able to handle the URL, are caught and
	 * ignored.
	 */
	private void openUrl(String url) {
		if (!TextUtils.isEmpty(url)) {
			Intent viewIntent = new Intent("android.intent.action.VIEW");
			viewIntent.setData(Uri.parse(url));
			try {
				startActivity(viewIntent);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * PhotoViewActivity receives a one-element URL list and starting position 0.
	 */
	private void showPhoto(String url) {
		if (!TextUtils.isEmpty(url)) {
			List<String> list = new ArrayList<String>();
			list.add(url);
			Intent intent = new Intent();
			intent.setClass(context, PhotoViewActivity.class);
			intent.putStringArrayListExtra("intent_extra_image_urls",
					(ArrayList<String>) list);
			intent.putExtra("intent_extra_image_position", 0);
			startActivity(intent);
		}
	}

	/**
	 * Returns true only when the status is 10200 and the parsed result code is 0. Every other
	 * outcome shows a toast and returns false; code 1 also logs the user out and switches to
	 * screen 5 first.
	 */
	final boolean handleCommonResult(int requestStatus, String response) {
		if (requestStatus == 10200) {
			GsonCommonResult responseResult = null;
			Gson gson = new Gson();
			try {
				responseResult = gson
						.fromJson(response, GsonCommonResult.class);
				if (responseResult != null && responseResult.result != null) {
					if (responseResult.result.resultCode == 0) {
						return true;
					} else if (responseResult.result.resultCode == 1) {

						// Logout User
						UserUtility.logOut(context);
						switchToId(5);
						ToastUtils.toast(context, R.string.user_no_login);
					} else {
						ToastUtils
								.toast(context, R.string.network_unstable_message);
					}
				} else {
					ToastUtils.toast(context, R.string.network_unstable_message);
				}
			} catch (JsonSyntaxException e) {
				ToastUtils.toast(context, R.string.network_unstable_message);

			}

		} else if (requestStatus == 10300) {
			ToastUtils.toast(context,
					R.string.network_disconnect_exception_message);

		} else {
			ToastUtils.toast(context, R.string.network_unstable_message);
		}

		return false;
	}
}
