/*
 * Shows two paged social feeds on one screen, one loaded from Api.facebookInstagramInSochi and one
 * from Api.twitterInSochi, with a tab view choosing which is visible. For each feed, onCreateView
 * wires a pull-to-refresh list, a refresh view used as its empty view, and an adapter over an item
 * list, then sends the first request. The matching RequestReceiver parses the JSON reply into that
 * list and ends the list's refresh or load-more state. Clicks inside items arrive at
 * onInnerItemClick, which stores the item in selectedItem and dispatches on the action to photo,
 * video or browser screens, like/retweet/favorite calls, profile switches, deletion or sharing.
 * Facebook sharing runs through login, a permission check and the share itself, and the last step
 * reads selectedItem, so the click must set it first.
 */
package com.quadedex.ufa.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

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
 * Registered as the inner-click listener of both adapters, so clicks from either feed reach the
 * same onInnerItemClick.
 */
public class SochiFragment extends BaseSocialFragment implements AdapterInnerItemClickListener{
	/**
	 * Facebook/Instagram feed views; the refresh view becomes the list's empty view in
	 * onCreateView.
	 */
	PullAndLoadListView facebookListView;
	Feed2Adapter facebookAdapter;
	RefreshView facebookRefreshView;
	
	/**
	 * Twitter feed views, wired the same way as the Facebook/Instagram ones.
	 */
	PullAndLoadListView twitterListView;
	Feed2Adapter twitterAdapter;
	RefreshView twitterRefreshView;
	
	private SocialTabView socialTabView;
	private RelativeLayout facebookLayout;
	private RelativeLayout twitterLayout;
	

	
	/**
	 * Each list is handed to its adapter once; the receivers clear and refill the same list object
	 * in place and then notify that adapter.
	 */
	List<GsonFeedBaseItem> facebookItems = new ArrayList<GsonFeedBaseItem>();
	List<GsonFeedBaseItem> twitterItems = new ArrayList<GsonFeedBaseItem>();
	

	@Override
	public void onSocialNetworkInitialized() {

	}
	
	/**
	 * Starts the Facebook share chain: it logs in first if needed and continues to
	 * checkPermissionAndShare only on a successful login, so failure, exception or cancel ends the
	 * chain silently.
	 */
	private boolean handleFacebookShare(){
		if(!mSimpleFacebook.isLogin()){
			mSimpleFacebook.login(new OnLoginListener() {
				@Override
				public void onFail(String reason) {
					//does nothing
					
				}
				@Override
				public void onException(Throwable throwable) {
					//does nothing
					
				}
				@Override
				public void onLogin(String accessToken, List<Permission> acceptedPermissions, List<Permission> declinedPermissions) {
					checkPermissionAndShare();
				}
				@Override
				public void onCancel() {
					//does nothing
					
				}
			});
		}else{
			checkPermissionAndShare();
		}
		// The result is true on every path, whether or not anything is shared.
		return true;
	}
	
	/**
	 * Shares right away when PUBLISH_ACTION is already granted; otherwise it asks for that one
	 * permission and shares only on success. If the session is not logged in, nothing happens.
	 */
	final void checkPermissionAndShare(){
		if(mSimpleFacebook.isLogin()){
			Permission[] permissions = { Permission.PUBLISH_ACTION  };
			// Granted permissions are compared by their string value, so the enum's getValue() is
			// what gets looked up.
			if(mSimpleFacebook.getGrantedPermissions().contains(Permission.PUBLISH_ACTION.getValue())){
				shareSelectedItem();
			}else{
				mSimpleFacebook.requestNewPermissions(permissions, new OnNewPermissionsListener() {
					@Override
					public void onFail(String reason) {
						//does nothing
					}
					@Override
					public void onException(Throwable throwable) {
						//does nothing
					}
					@Override
					public void onSuccess(String accessToken, List<Permission> acceptedPermissions, List<Permission> declinedPermissions) {
						shareSelectedItem();
					}
					@Override
					public void onCancel() {
						//does nothing
					}
				});
			}
		}
	}
	
	/**
	 * Builds the share link from the localId of the item last clicked, so selectedItem must be
	 * non-null when this runs. It passes an empty message and a null third argument to
	 * shareFacebook.
	 */
	final void shareSelectedItem(){
		if(mSimpleFacebook.isLogin()){
			Bundle postParams = new Bundle();
			String link = MiscUtils.postShareLink(selectedItem.localId);
			postParams.putString("link", link);
			shareFacebook("", link,null);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.layout_sochi, container, false);
		
		// The two layouts must be looked up before updateTabVisibility(1) below, because that
		// method sets their visibility straight away.
		socialTabView = (SocialTabView) contentView.findViewById(R.id.sochi_tab);
		facebookLayout = (RelativeLayout) contentView.findViewById(R.id.sochi_facebook_layout);
		twitterLayout = (RelativeLayout) contentView.findViewById(R.id.sochi_twitter_layout);
		
		socialTabView.setOnTabViewChangedListener(new tabViewChangedListener() {
			@Override
			public void onTabViewChanged(int currentId) {
				updateTabVisibility(currentId);
			}
		});
		
		updateTabVisibility(1);
		
		facebookListView = (PullAndLoadListView) contentView.findViewById(R.id.sochi_facebook_list);
		facebookRefreshView = (RefreshView) contentView.findViewById(R.id.sochi_facebook_refreshview);
		
		facebookRefreshView.setOnRefreshClickListener(new RefreshViewClickListener() {
			@Override
			public void onRefreshViewClick() {
				// A tap on the empty-state view reloads from offset "0" as request type 0, the
				// same as the first load.
				String url = Api.facebookInstagramInSochi(context, "0");
				ConnectionHelper.obtainInstance().httpGet(url, 0, facebookReceiver);
			}
		});
		
		// Set as the empty view, the refresh view shows whenever the adapter has no items, which
		// is where the receivers' failure and no-result states appear.
		facebookListView.setEmptyView(facebookRefreshView);
		facebookAdapter = new Feed2Adapter(context, facebookItems);
		facebookListView.setAdapter(facebookAdapter);
		facebookAdapter.setOnInnerItemClickListener(this);
		
		facebookListView.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				String url = Api.facebookInstagramInSochi(context, "0");
				ConnectionHelper.obtainInstance().httpGet(url, 0, facebookReceiver);
			}
		});
		facebookListView.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Load-more sends the current item count as the offset; for example, with 20 items
				// loaded it requests "20". An empty list sends no request.
				if(facebookItems.size() > 0){
					String url = Api.facebookInstagramInSochi(context, String.valueOf(facebookItems.size()));
					// Type 2 makes the receiver append instead of clearing, and it ends with
					// onLoadMoreComplete.
					ConnectionHelper.obtainInstance().httpGet(url, 2, facebookReceiver);
				}
			}
		});
		
		// The first load is sent as type 0, so a failure here switches the empty view to its
		// failed state.
		String url = Api.facebookInstagramInSochi(context, "0");
		ConnectionHelper.obtainInstance().httpGet(url, 0, facebookReceiver);
		
		
		twitterListView = (PullAndLoadListView) contentView.findViewById(R.id.sochi_twitter_list);
		twitterRefreshView = (RefreshView) contentView.findViewById(R.id.sochi_twitter_refreshview);
		
		twitterRefreshView.setOnRefreshClickListener(new RefreshViewClickListener() {
			@Override
			public void onRefreshViewClick() {
				String url = Api.twitterInSochi(context, "0");
				ConnectionHelper.obtainInstance().httpGet(url, 0, twitterReceiver);
			}
		});
		
		twitterListView.setEmptyView(twitterRefreshView);
		twitterAdapter = new Feed2Adapter(context, twitterItems);
		twitterListView.setAdapter(twitterAdapter);
		twitterAdapter.setOnInnerItemClickListener(this);
		
		twitterListView.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				String url = Api.twitterInSochi(context, "0");
				ConnectionHelper.obtainInstance().httpGet(url, 0, twitterReceiver);
			}
		});
		twitterListView.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				if(twitterItems.size() > 0){
					String url = Api.twitterInSochi(context, String.valueOf(twitterItems.size()));
					ConnectionHelper.obtainInstance().httpGet(url, 2, twitterReceiver);
				}
			}
		});
		
		// The url variable from the Facebook load is reused for the Twitter feed's first request.
		url = Api.twitterInSochi(context, "0");
		ConnectionHelper.obtainInstance().httpGet(url, 0, twitterReceiver);
		
		
		return contentView;
	}
	
	// tab 1 shows the facebook/instagram list, tab 2 the twitter list
	private void updateTabVisibility(int currentTabId){
		// Each layout is visible only for its own id, so any tab id other than 1 or 2 hides both
		// lists.
		facebookLayout.setVisibility(currentTabId == 1 ? View.VISIBLE : View.GONE);
		twitterLayout.setVisibility(currentTabId != 2 ? View.GONE : View.VISIBLE);
	}
	
	// request types: 0 and 1 reload the list, 2 loads more; result 10200 is success, 10300 no network
	RequestReceiver facebookReceiver = new RequestReceiver() {
		@Override
		public void onResult(int statusCode, int requestType, String resultString) {
			// Only status 10200 is parsed. Any other status shows a toast, and for a type 0
			// request it also sets the refresh view to failed.
			if(statusCode == 10200){
				Gson gson = new Gson();
				try{
					GsonFeedResult feedResult = gson.fromJson(resultString, GsonFeedResult.class);
					// Every link down to postList must be present and resultCode must be 0.
					// Otherwise the reply is ignored: the list is left as it was and only the
					// completion calls at the end run.
					if(feedResult != null && feedResult.result != null && feedResult.result.resultCode == 0 && feedResult.data != null && feedResult.data.postList != null){
						if(requestType == 0 || requestType == 1){
							// A reload (type 0 or 1) replaces the whole list and clears the
							// no-more flag, so paging can start again after a refresh.
							facebookItems.clear();
							facebookListView.setNoMore(false);
							facebookListView.setLastUpdated(System.currentTimeMillis());
						}
						// The parser appends to facebookItems and returns how many items it added,
						// which is the only signal used to end paging.
						int increasedCount = GsonParserUtils.parseGsonFeedItems(context, facebookItems, feedResult.data.postList);
						// For example, a load-more at offset 20 that adds 0 items marks the list
						// as having no more pages; a reload that adds 0 leaves paging enabled.
						if(requestType == 2 && increasedCount == 0){
							facebookListView.setNoMore(true);
						}
						facebookAdapter.notifyDataSetChanged();
						// An empty list after a successful reply shows the no-result state, which
						// is different from the failed state set for bad JSON or a bad status.
						if(facebookItems.size() == 0){
							facebookRefreshView.OnRefreshNoResult();
						}
					}
				}catch(JsonSyntaxException e){
					facebookRefreshView.onRefreshFailed();
				}
			}else{
				if(statusCode == 10300){
					ToastUtils.toast(context, R.string.server_error);
				}else{
					ToastUtils.toast(context, R.string.error_unknown);
				}
				// Failed load-more requests (type 2) only toast, so items already shown stay in
				// place.
				if(requestType == 0){
					facebookRefreshView.onRefreshFailed();
				}
			}
			// These completion calls run on success, on a rejected reply, on bad JSON and on a bad
			// status alike, so the list's spinner is always stopped.
			if(requestType == 0 || requestType == 1){
				facebookListView.onRefreshComplete();
			}
			if(requestType == 2){
				facebookListView.onLoadMoreComplete();
			}
		};
	};
	
	/**
	 * Same flow as facebookReceiver, but it fills twitterItems and drives the Twitter list and
	 * refresh view.
	 */
	RequestReceiver twitterReceiver = new RequestReceiver() {
		@Override
		public void onResult(int statusCode, int requestType, String resultString) {
			if(statusCode == 10200){
				Gson gson = new Gson();
				try{
					GsonFeedResult feedResult = gson.fromJson(resultString, GsonFeedResult.class);
					if(feedResult != null && feedResult.result != null && feedResult.result.resultCode == 0 && feedResult.data != null && feedResult.data.postList != null){
						if(requestType == 0 || requestType == 1){
							twitterItems.clear();
							twitterListView.setNoMore(false);
							twitterListView.setLastUpdated(System.currentTimeMillis());
						}
						int increasedCount = GsonParserUtils.parseGsonFeedItems(context, twitterItems, feedResult.data.postList);
						if(requestType == 2 && increasedCount == 0){
							twitterListView.setNoMore(true);
						}
						twitterAdapter.notifyDataSetChanged();
						if(twitterItems.size() == 0){
							twitterRefreshView.OnRefreshNoResult();
						}
					}
				}catch(JsonSyntaxException e){
					twitterRefreshView.onRefreshFailed();
				}
			}else{
				if(statusCode == 10300){
					ToastUtils.toast(context, R.string.server_error);
				}else{
					ToastUtils.toast(context, R.string.error_unknown);
				}
				if(requestType == 0){
					twitterRefreshView.onRefreshFailed();
				}
			}
			if(requestType == 0 || requestType == 1){
				twitterListView.onRefreshComplete();
			}
			if(requestType == 2){
				twitterListView.onLoadMoreComplete();
			}
		};
	};
	
	/**
	 * Set on every inner click. The asynchronous Facebook share chain reads it later, so a click
	 * that arrives during login or the permission request changes which item gets shared.
	 */
	private GsonFeedBaseItem selectedItem = null;
	
	@Override
	public void onInnerItemClick(View view, final GsonFeedBaseItem feedItem, int action) {
		this.selectedItem = feedItem;
		
		Bundle bundle;
		// Each case casts feedItem to the subclass its action implies, so the adapter must only
		// send an action with a matching item type or the cast throws ClassCastException.
		switch(action){
		
		case Feed2Adapter.ITEM_CLICK_TYPE_FACEBOOK_IMAGE:
			openPhoto(((GsonFeedFacebookItem)feedItem).picture);
			break;
		case Feed2Adapter.ITEM_CLICK_TYPE_FACEBOOK_VIDEO:
			openUrl(((GsonFeedFacebookItem)feedItem).link);
			break;
		case Feed2Adapter.ITEM_CLICK_TYPE_FACEBOOK_LINK:
			MiscUtils.startUrlIntent(this,((GsonFeedFacebookItem)feedItem).link);
			break;
		case Feed2Adapter.ITEM_CLICK_TYPE_FACEBOOK_COMMENT:
			facebookComment(((GsonFeedFacebookItem)this.selectedItem).id);
			break;
		case Feed2Adapter.ITEM_CLICK_TYPE_FACEBOOK_LIKE:
			facebookLike(((GsonFeedFacebookItem)this.selectedItem).id);
			break;

		case Feed2Adapter.ITEM_CLICK_TYPE_TWITTER_REPLY:
			twitterReply(((GsonFeedTwitterItem)feedItem).id);
			break;
		case Feed2Adapter.ITEM_CLICK_TYPE_TWITTER_RETWEET:
			// When network 1 is already connected, the retweet is sent at once behind the waiting
			// dialog, and either outcome dismisses the dialog and shows a toast.
			if (mSocialNetworkManager.getSocialNetwork(1).isConnected()) {
				mWaitingDialog.show();
				mSocialNetworkManager.getSocialNetwork(1).requestRetweet(null,feedItem.id,
						new OnPostingCompleteListener() {
							@Override
							public void onPostSuccessfully(int socialNetworkID) {
								mWaitingDialog.dismiss();
								ToastUtils.toast(context, R.string.operation_successfully);
							}
							@Override
							public void onError(int socialNetworkID, String requestID, String errorMessage,Object data) {
								mWaitingDialog.dismiss();
								ToastUtils.toast(context, R.string.error_unknown);
							}
						});
			} else {
				// When network 1 is not connected, the same retweet is sent only after login
				// succeeds. The waiting dialog is shown only after login, so a failed login has no
				// dialog to dismiss.
				mSocialNetworkManager.getSocialNetwork(1).requestLogin(
					new OnLoginCompleteListener() {
						@Override
						public void onLoginSuccess(int networkId) {
							mWaitingDialog.show();
							mSocialNetworkManager.getSocialNetwork(1).requestRetweet(null,feedItem.id,
									new OnPostingCompleteListener() {
										@Override
										public void onPostSuccessfully(int socialNetworkID) {
											mWaitingDialog.dismiss();
											ToastUtils.toast(context, R.string.operation_successfully);
										}
										@Override
										public void onError(int socialNetworkID, String requestID, String errorMessage,Object data) {
											mWaitingDialog.dismiss();
											ToastUtils.toast(context, R.string.error_unknown);
										}
									});
						}
						@Override
						public void onError(int networkId,String requestID, String errorMessage, Object data) {
							//does nothing
						}
					});
			}
			break;
		case Feed2Adapter.ITEM_CLICK_TYPE_TWITTER_FAVORITE:
			// Favorite follows the same connect-or-login-then-request pattern as retweet, passing
			// true as its second argument.
			if (mSocialNetworkManager.getSocialNetwork(1).isConnected()) {
				mWaitingDialog.show();
				mSocialNetworkManager.getSocialNetwork(1).requestTwitterFavorite(null,true,feedItem.id,
						new OnPostingCompleteListener() {
							@Override
							public void onPostSuccessfully(int socialNetworkID) {
								mWaitingDialog.dismiss();
								ToastUtils.toast(context, R.string.operation_successfully);
							}
							@Override
							public void onError(int socialNetworkID, String requestID, String errorMessage,Object data) {
								mWaitingDialog.dismiss();
								ToastUtils.toast(context, R.string.error_unknown);
							}
						});
			} else {
				mSocialNetworkManager.getSocialNetwork(1).requestLogin(
					new OnLoginCompleteListener() {
						@Override
						public void onLoginSuccess(int networkId) {
							mWaitingDialog.show();
							mSocialNetworkManager.getSocialNetwork(1).requestTwitterFavorite(null,true,feedItem.id,
									new OnPostingCompleteListener() {
										@Override
										public void onPostSuccessfully(int socialNetworkID) {
											mWaitingDialog.dismiss();
											ToastUtils.toast(context, R.string.operation_successfully);
										}
										@Override
										public void onError(int socialNetworkID, String requestID, String errorMessage,Object data) {
											mWaitingDialog.dismiss();
											ToastUtils.toast(context, R.string.error_unknown);
										}
									});
						}
						@Override
						public void onError(int networkId,String requestID, String errorMessage, Object data) {
							//does nothing
						}
					});
			}
			break;
		case Feed2Adapter.ITEM_CLICK_TYPE_TWITTER_PERMALINK:
			MiscUtils.startUrlIntent(this, ((GsonFeedTwitterItem)feedItem).permalink);
			break;
		case Feed2Adapter.ITEM_CLICK_TYPE_INSTAGRAM_LIKE:
			// Instagram like uses network 7 with the same connected and login branches; a login
			// error here is ignored as well.
			if (mSocialNetworkManager.getSocialNetwork(7).isConnected()) {
				mWaitingDialog.show();
				mSocialNetworkManager.getSocialNetwork(7).requestInstagramLike(feedItem.id,
						true,
						new OnPostingCompleteListener() {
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
				mSocialNetworkManager.getSocialNetwork(7).requestLogin(
					new OnLoginCompleteListener() {
						@Override
						public void onLoginSuccess(int networkId) {
							mWaitingDialog.show();
							mSocialNetworkManager.getSocialNetwork(7).requestInstagramLike(feedItem.id,
									true,
									new OnPostingCompleteListener() {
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
						public void onError(int networkId,String requestID, String errorMessage, Object data) {
						}
					});
			}
			break;
		case Feed2Adapter.ITEM_CLICK_TYPE_INSTAGRAM_COMMENT:
			instagramComment(((GsonFeedInstagramItem) this.selectedItem).link);
			break;
			
		case Feed2Adapter.ITEM_CLICK_TYPE_INSTAGRAM_IMAGE:
			openPhoto(((GsonFeedInstagramItem)feedItem).url);
			break;
		case Feed2Adapter.ITEM_CLICK_TYPE_INSTAGRAM_VIDEO:
			// Instagram items with no video object are ignored; openVideo also skips an empty or
			// null url.
			if(((GsonFeedInstagramItem)feedItem).video != null){
				openVideo(((GsonFeedInstagramItem)feedItem).video.url);
			}
			break;
		case Feed2Adapter.ITEM_CLICK_TYPE_HUB_IMAGE:
			// Opens only the first hub photo. A null or empty photo list passes null, which
			// openPhoto ignores because TextUtils.isEmpty treats null as empty.
			openPhoto(((GsonFeedHubItem)feedItem).photos != null && ((GsonFeedHubItem)feedItem).photos.size() > 0 ? ((GsonFeedHubItem)feedItem).photos.get(0) : null);
			break;
		
		case Feed2Adapter.ITEM_CLICK_TYPE_HUB_DELETE:
			String postId = ((GsonFeedHubItem)feedItem).id;
			// Deletion needs the session key, and the request is sent as type 0 to a dedicated
			// receiver, not to the feed receivers.
			String url = Api.deletePost(context, UserUtility.getSessionKey(context), postId);
			mWaitingDialog.show();
			ConnectionHelper.obtainInstance().httpGet(url, 0, new RequestReceiver() {
				@Override
				public void onResult(int statusCode, int requestType, String resultString) {
					mWaitingDialog.dismiss();
					// handleResult shows its own error toasts. On success the item is removed from
					// facebookItems by object identity and that adapter is refreshed.
					if(handleResult(statusCode, resultString)){
						facebookItems.remove(feedItem);
						facebookAdapter.notifyDataSetChanged();
					}
				}
			});
			break;
		case Feed2Adapter.ITEM_CLICK_TYPE_PROFILE_ID:
			// Items without an athlete do nothing; otherwise the app switches to screen 15 with
			// the athlete id and a launch-from value of 23.
			if(feedItem.athlete != null){
				bundle = new Bundle();
				bundle.putString(IntentKeys.intent_extra_athlete_id, feedItem.athlete.id);
				bundle.putInt(IntentKeys.intent_extra_launch_profile_from, 23);
				switchToId(15, bundle);
			}
			break;
		case Feed2Adapter.ITEM_CLICK_TYPE_TWITTER_PROFILE_ID:
			{
				GsonFeedTwitterItem twitterItem = (GsonFeedTwitterItem) feedItem;
				// For a retweet, an athleteId leads to the in-app profile. Without one, the
				// retweeted account's twitter.com page opens in a browser, and any exception from
				// startActivity, such as no app able to handle the URI, is swallowed.
				if(twitterItem.retweet != null){
					if(!TextUtils.isEmpty(twitterItem.retweet.athleteId)){
						bundle = new Bundle();
						bundle.putString(IntentKeys.intent_extra_athlete_id, twitterItem.retweet.athleteId);
						bundle.putInt(IntentKeys.intent_extra_launch_profile_from, 23);
						switchToId(15, bundle);
					}else{
						try{
							Uri uri = Uri.parse("https://twitter.com/" + twitterItem.retweet.twitterId);
							startActivity(new Intent(Intent.ACTION_VIEW, uri));
						}catch(Exception e){
							//does nothing
						}
					}
				}else{
					// A plain tweet opens the profile of the item's own athlete, and it adds no
					// launch-from extra.
					if(twitterItem.athlete != null){
						bundle = new Bundle();
						bundle.putString(IntentKeys.intent_extra_athlete_id, twitterItem.athlete.id);
						switchToId(15, bundle);
					}
				}
			}
			break;
		case Feed2Adapter.ITEM_CLICK_TYPE_TWITTER_MORE:
			// Shares a link built from the item's localId, with an empty message.
			twitterShare("",MiscUtils.postShareTwitterLink(feedItem.localId));
			break;
			
		case Feed2Adapter.ITEM_CLICK_TYPE_RETWEET_PROFILE_ID:
			if(((GsonFeedTwitterItem)feedItem).athlete != null){
				bundle = new Bundle();
				bundle.putString(IntentKeys.intent_extra_athlete_id, ((GsonFeedTwitterItem)feedItem).athlete.id);
				switchToId(15, bundle);
			}
			break;
		case Feed2Adapter.ITEM_CLICK_TYPE_FACEBOOK_MORE:
			// The returned boolean is ignored here.
			handleFacebookShare();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Starts the in-app player with the url as an extra. An empty or null url does nothing.
	 */
	private void openVideo(String url){
		if(!TextUtils.isEmpty(url)){
			Intent intent = new Intent();
			intent.setClass(context, VideoPlayerActivity.class);
			intent.putExtra("intent_extra_video_url", url);
			startActivity(intent);
		}
	}
	
	/**
	 * Opens the url with any app that handles ACTION_VIEW; startActivity failures, such as no
	 * matching app, are swallowed.
	 */
	private void openUrl(String url){
		if(!TextUtils.isEmpty(url)){
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			try {
				startActivity(intent);
			} catch (Exception e) {
				//does nothing
			}
		}
	}
	
	/**
	 * The photo viewer receives a one-element url list and starting position 0. The cast is valid
	 * because the list was built as an ArrayList.
	 */
	private void openPhoto(String url){
		if(!TextUtils.isEmpty(url)){
			List<String> list = new ArrayList<String>();
			list.add(url);
			Intent intent = new Intent();
			intent.setClass(context, PhotoViewActivity.class);
			intent.putStringArrayListExtra("intent_extra_image_urls", (ArrayList<String>)list);
			intent.putExtra("intent_extra_image_position", 0);
			startActivity(intent);
		}
	}
	
	/**
	 * Returns true only for status 10200 with a parsed resultCode of 0. Every other path shows a
	 * toast and returns false, so callers need no error handling of their own.
	 */
	final boolean handleResult(int statusCode, String resultString){
		boolean success = false;
		if(statusCode == 10200){
			Gson gson = new Gson();
			try{
				GsonCommonResult commonResult = gson.fromJson(resultString, GsonCommonResult.class);
				if(commonResult != null && commonResult.result != null){
					// Code 0 is success and code 1 ends the session; any other code, a missing
					// result object or malformed JSON shows the unknown-error toast.
					if(commonResult.result.resultCode == 0){
						success = true;
					}else if(commonResult.result.resultCode == 1){
						// session expired: log out and go to the login page
						UserUtility.logOut(context);
						switchToId(5);
						ToastUtils.toast(context, R.string.session_expired);
					}else{
						ToastUtils.toast(context, R.string.error_unknown);
					}
				}else{
					ToastUtils.toast(context, R.string.error_unknown);
				}
			}catch(JsonSyntaxException e){
				ToastUtils.toast(context, R.string.error_unknown);
			}
		}else{
			// A non-10200 status never reaches the parser; 10300 shows the server error toast and
			// every other status the unknown-error toast.
			if(statusCode == 10300){
				ToastUtils.toast(context, R.string.server_error);
			}else{
				ToastUtils.toast(context, R.string.error_unknown);
			}
		}
		return success;
	}
	
}
