/*
 * Shows a list of trending topics and, when one is tapped, swaps to a two-tab view of that topic's
 * posts. One tab holds Facebook/Instagram posts and the other holds Twitter posts, each in a
 * pull-to-refresh, load-more list. Three ConnectionHelper receivers parse the JSON replies into
 * the shared lists topics, facebookInstagramItems and twitterItems, then notify the matching
 * adapters; the mode sent with each request decides whether a reply replaces a list or appends to
 * it. Taps inside a feed row come back through onInnerItemClick, which opens viewers or links,
 * runs social actions, deletes posts or routes to profiles. onCreateView must run first, since the
 * receivers and listeners use the views it binds.
 */
package com.quadedex.ufa.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadedex.ufa.R;
import com.quadedex.ufa.VideoPlayerActivity;
import com.quadedex.ufa.adapter.Feed2Adapter;
import com.quadedex.ufa.adapter.Feed2Adapter.AdapterInnerItemClickListener;
import com.quadedex.ufa.conn.Api;
import com.quadedex.ufa.conn.ConnectionHelper;
import com.quadedex.ufa.gson.GsonCommonResult;
import com.quadedex.ufa.gson.GsonFeedBaseItem;
import com.quadedex.ufa.gson.GsonFeedFacebookItem;
import com.quadedex.ufa.gson.GsonFeedHubItem;
import com.quadedex.ufa.gson.GsonFeedInstagramItem;
import com.quadedex.ufa.gson.GsonFeedTwitterItem;
import com.quadedex.ufa.gson.GsonParserUtils;
import com.quadedex.ufa.gson.GsonTopicsResult;
import com.quadedex.ufa.gson.GsonTopicsWordResult;
import com.quadedex.ufa.photoview.PhotoViewActivity;
import com.quadedex.ufa.utils.IntentKeys;
import com.quadedex.ufa.utils.MiscUtils;
import com.quadedex.ufa.utils.ToastUtils;
import com.quadedex.ufa.utils.UserUtility;
import com.quadedex.ufa.widget.PullAndLoadListView;
import com.quadedex.ufa.widget.PullToRefreshListView;
import com.quadedex.ufa.widget.RefreshView;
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

public class TrendingNowFragment extends BaseSocialFragment implements AdapterInnerItemClickListener  {
	
	/**
	 * Shown only in the topic-list state; setViewState toggles it against topicPostsLayout.
	 */
	private LinearLayout topicsLayout;
	private LinearLayout topicPostsLayout;
	/**
	 * Shows the topic string that was tapped, set when the posts view opens.
	 */
	TextView selectedTopicText;
	private ListView topicsListView;
	RefreshView topicsRefreshView;
	TopicListAdapter topicsAdapter;
	
	private SocialTabView tabView;
	private RelativeLayout facebookInstagramContainer;
	private RelativeLayout twitterContainer;
	
	PullAndLoadListView facebookInstagramListView;
	RefreshView facebookInstagramRefreshView;
	Feed2Adapter facebookInstagramAdapter;
	/**
	 * Filled in place by facebookInstagramReceiver and cleared on refresh and on back navigation;
	 * this same list object is handed to facebookInstagramAdapter.
	 */
	List<GsonFeedBaseItem> facebookInstagramItems = new ArrayList<GsonFeedBaseItem>();
	
	PullAndLoadListView twitterListView;
	RefreshView twitterRefreshView;	
	Feed2Adapter twitterAdapter;
	List<GsonFeedBaseItem> twitterItems = new ArrayList<GsonFeedBaseItem>();
	
	/**
	 * Topic strings shown by topicsAdapter; topicsReceiver clears it for mode 0 or 1 replies
	 * before adding the new ones.
	 */
	List<String> topics = new ArrayList<String>();
	
	/**
	 * Handles replies to Facebook/Instagram post requests: mode 0 or 1 replaces the list, mode 2
	 * appends one more page.
	 */
	ConnectionHelper.RequestReceiver facebookInstagramReceiver = new ConnectionHelper.RequestReceiver() {

		@Override
		public void onResult(int statusCode, int mode, String content) {
			
			// Only status 10200 is parsed; any other status falls to the toast branch below.
			if (statusCode == 10200) {
				Gson gson = new Gson();
				GsonTopicsResult gsonTopicsResult;
				try {
					gsonTopicsResult = gson.fromJson(content, GsonTopicsResult.class);
					// A reply with a non-zero resultCode or a null data or postList leaves the
					// list untouched and only ends the spinners further down.
					if (gsonTopicsResult != null && gsonTopicsResult.result != null) {
						if (gsonTopicsResult.result.resultCode == 0 && gsonTopicsResult.data != null) {
							if (gsonTopicsResult.data.postList != null) {
								// A refresh drops the old posts and re-enables load-more, because
								// an earlier page may have set noMore.
								if (mode == 0 || mode == 1) {
									facebookInstagramItems.clear();
									
									facebookInstagramListView.setNoMore(false);
									facebookInstagramListView.setLastUpdated(System.currentTimeMillis());
								}
								
								int newPosts = 0;
								// parseGsonFeedItems appends to the list and returns how many
								// posts it added; that count, not the reply size, decides when
								// paging ends.
								newPosts = GsonParserUtils.parseGsonFeedItems(context, facebookInstagramItems, gsonTopicsResult.data.postList);
								
								// Example: with 40 posts held, load-more asks for offset "40"; if
								// that page adds 0 posts, noMore stops further load-more requests.
								if (mode == 2 && newPosts == 0) {
									facebookInstagramListView.setNoMore(true);
								}
								
								facebookInstagramAdapter.notifyDataSetChanged();
								
								// An empty list after parsing switches the empty view to its
								// no-result state.
								if (facebookInstagramItems.size() == 0) {
									facebookInstagramRefreshView.OnRefreshNoResult();
								}								
							}
						}
					}						
				} 
				catch (JsonSyntaxException e) {
					// Malformed JSON shows the failed state whatever the mode.
					facebookInstagramRefreshView.onRefreshFailed();
				}
				
			}
			else {
				// Status 10300 gets the network-error toast; every other non-10200 status gets the
				// server-error toast.
				if (statusCode == 10300) {
					ToastUtils.toast(context, R.string.network_error);
				}
				else {
					ToastUtils.toast(context, R.string.feed_server_error);
				}
				
				// Only a failed first load or refresh marks the refresh view failed; a failed
				// load-more keeps the posts already shown.
				if (mode == 0) {
					facebookInstagramRefreshView.onRefreshFailed();
				}				
			}
			
			// These completion calls run whether the reply succeeded, failed or was empty, so the
			// pull and load-more indicators are cleared in each case.
			if (mode == 0 || mode == 1) {
				facebookInstagramListView.onRefreshComplete();
			}
			
			if (mode == 2)
			{
				facebookInstagramListView.onLoadMoreComplete();			
			}
		}					
	};
	
	/**
	 * Same flow as facebookInstagramReceiver, applied to the Twitter list, views and adapter; keep
	 * the two in step when changing either.
	 */
	ConnectionHelper.RequestReceiver twitterReceiver = new ConnectionHelper.RequestReceiver() {

		@Override
		public void onResult(int statusCode, int mode, String content) {
			
			if (statusCode == 10200) {
				Gson gson = new Gson();
				GsonTopicsResult gsonTopicsResult;
				try {
					gsonTopicsResult = gson.fromJson(content, GsonTopicsResult.class);
					if (gsonTopicsResult != null && gsonTopicsResult.result != null) {
						if (gsonTopicsResult.result.resultCode == 0 && gsonTopicsResult.data != null) {
							if (gsonTopicsResult.data.postList != null) {
								if (mode == 0 || mode == 1) {
									twitterItems.clear();
									
									twitterListView.setNoMore(false);
									twitterListView.setLastUpdated(System.currentTimeMillis());
								}
								
								int newPosts = 0;
								newPosts = GsonParserUtils.parseGsonFeedItems(context, twitterItems, gsonTopicsResult.data.postList);
								
								if (mode == 2 && newPosts == 0) {
									twitterListView.setNoMore(true);
								}
								
								twitterAdapter.notifyDataSetChanged();
								
								if (twitterItems.size() == 0) {
									twitterRefreshView.OnRefreshNoResult();
								}								
							}
						}
					}						
				} 
				catch (JsonSyntaxException e) {
					twitterRefreshView.onRefreshFailed();
				}
				
			}
			else {
				if (statusCode == 10300) {
					ToastUtils.toast(context, R.string.network_error);
				}
				else {
					ToastUtils.toast(context, R.string.feed_server_error);
				}
				
				if (mode == 0) {
					twitterRefreshView.onRefreshFailed();
				}				
			}
			
			if (mode == 0 || mode == 1) {
				twitterListView.onRefreshComplete();
			}
			
			if (mode == 2)
			{
				twitterListView.onLoadMoreComplete();			
			}			
		}				
	};
	
	
	/**
	 * Handles the trending-topic reply; unlike the feed receivers it has no paging and no pull or
	 * load-more indicator to complete.
	 */
	ConnectionHelper.RequestReceiver topicsReceiver = new ConnectionHelper.RequestReceiver() {

		@Override
		public void onResult(int statusCode, int mode, String content) {
			
			if (statusCode == 10200) {
				Gson gson = new Gson();
				GsonTopicsWordResult gsonTopicsResult;
				try {
					gsonTopicsResult = gson.fromJson(content, GsonTopicsWordResult.class);
					if (gsonTopicsResult != null && gsonTopicsResult.result != null) {
						if (gsonTopicsResult.result.resultCode == 0 && gsonTopicsResult.data != null) {
							if (gsonTopicsResult.data.topics != null) {

								if (mode == 0 || mode == 1) {
									topics.clear();
								}
								
								// Adds into the existing topics list instead of assigning a new
								// one, because topicsAdapter was built on this list object.
								for (String topic : gsonTopicsResult.data.topics) {
									topics.add(topic);
								}
								
								topicsAdapter.notifyDataSetChanged();
								
								if (topics.size() == 0) {
									topicsRefreshView.OnRefreshNoResult();
								}						
							}
						}
					}						
				} 
				catch (JsonSyntaxException e) {
					topicsRefreshView.onRefreshFailed();
				}
				
			}
			else {
				if (statusCode == 10300) {
					ToastUtils.toast(context, R.string.network_error);
				}
				else {
					ToastUtils.toast(context, R.string.feed_server_error);
				}
				
				if (mode == 0) {
					topicsRefreshView.onRefreshFailed();
				}				
			}
		}					
	};
	
	/**
	 * Item whose inner view was tapped last; kept as a field because the Facebook share path reads
	 * it only after asynchronous login and permission callbacks.
	 */
	private GsonFeedBaseItem selectedItem = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Binds both screens, wires their listeners, then requests the topic list.
		View root = inflater.inflate(R.layout.fragment_trending_now, container, false);
		
		topicsLayout = (LinearLayout) root.findViewById(R.id.topics_layout);
		topicPostsLayout = (LinearLayout) root.findViewById(R.id.topic_posts_layout);
		selectedTopicText = (TextView) root.findViewById(R.id.selected_topic_text);
		
		topicsRefreshView = (RefreshView) root.findViewById(R.id.topics_refresh_view);
		// Tapping the topics refresh view retries the topic request as an initial load with mode
		// 0.
		topicsRefreshView.setOnRefreshClickListener(new RefreshView.RefreshViewClickListener() {
			
			@Override
			public void onRefreshViewClick() {
				String url = Api.getTrendingTopics(context);
				ConnectionHelper.obtainInstance().httpGet(url, 0, topicsReceiver);
			}
		});
		
		topicsListView = (ListView) root.findViewById(R.id.topics_list);
		// The refresh view doubles as the empty view, so loading, failed and no-result states show
		// in place of an empty list.
		topicsListView.setEmptyView(topicsRefreshView);
		topicsAdapter = new TopicListAdapter(this, context, topics, null);
		topicsListView.setAdapter(topicsAdapter);
		
		// Each topic tap rebinds the retry, pull and load-more listeners of both feeds to closures
		// over that topic, replacing those set for any earlier topic, and then requests the first
		// page of both feeds. Later requests therefore always use the topic tapped last.
		topicsListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				final String item = (String)parent.getAdapter().getItem(position);
				
				setViewState(TOPIC_POST_VIEW);
				selectedTopicText.setText(item);
				
				// Both feeds show loading before their requests go out, and the Twitter tab opens
				// first.
				facebookInstagramRefreshView.onRefreshLoading();
				twitterRefreshView.onRefreshLoading();
				
				selectTab(TAB_TWITTER);
				
				facebookInstagramRefreshView.setOnRefreshClickListener(new RefreshView.RefreshViewClickListener() {
					
					@Override
					public void onRefreshViewClick() {
						String url = Api.getFacebookInstagramPostsInTopic(context, item, "0");
						ConnectionHelper.obtainInstance().httpGet(url, 0, facebookInstagramReceiver);
					}
				});	
		
				facebookInstagramListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

					@Override
					public void onRefresh() {
						String url = Api.getFacebookInstagramPostsInTopic(context, item, "0");
						
						ConnectionHelper.obtainInstance().httpGet(url, 0, facebookInstagramReceiver);
					}
					
				});

				facebookInstagramListView.setOnLoadMoreListener(new PullAndLoadListView.OnLoadMoreListener() {

					@Override
					public void onLoadMore() {
						// Load-more is skipped on an empty list; the offset sent is the number of
						// posts already held.
						if (facebookInstagramItems.size() > 0) {
							String url = Api.getFacebookInstagramPostsInTopic(context, item, String.valueOf(facebookInstagramItems.size()));
							
							ConnectionHelper.obtainInstance().httpGet(url, 2, facebookInstagramReceiver);
						}						
					}
				});				

				// First page for the Facebook/Instagram feed: offset "0" with mode 0, so the reply
				// replaces the list.
				String url = Api.getFacebookInstagramPostsInTopic(context, item, "0");
				ConnectionHelper.obtainInstance().httpGet(url, 0, facebookInstagramReceiver);				
				
				twitterRefreshView.setOnRefreshClickListener(new RefreshView.RefreshViewClickListener() {
					
					@Override
					public void onRefreshViewClick() {
						String url = Api.getTwitterPostsInTopic(context, item, "0");
						ConnectionHelper.obtainInstance().httpGet(url, 0, twitterReceiver);
					}
				});	
		
				twitterListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

					@Override
					public void onRefresh() {
						String url = Api.getTwitterPostsInTopic(context, item, "0");
						
						ConnectionHelper.obtainInstance().httpGet(url, 0, twitterReceiver);
					}
					
				});

				twitterListView.setOnLoadMoreListener(new PullAndLoadListView.OnLoadMoreListener() {

					@Override
					public void onLoadMore() {
						if (twitterItems.size() > 0) {
							String url = Api.getTwitterPostsInTopic(context, item, String.valueOf(twitterItems.size()));
							
							ConnectionHelper.obtainInstance().httpGet(url, 2, twitterReceiver);
						}						
					}
				});				

				// First page for the Twitter feed, reusing the url variable declared for the other
				// feed.
				url = Api.getTwitterPostsInTopic(context, item, "0");
				ConnectionHelper.obtainInstance().httpGet(url, 0, twitterReceiver);	
			}
		});
		
		// Starts on the topic list; this needs topicsLayout and topicPostsLayout, which are bound
		// above.
		setViewState(TOPIC_LIST_VIEW);
		
		tabView = (SocialTabView) root.findViewById(R.id.team_newsfeed_tab);
		facebookInstagramContainer = (RelativeLayout) root.findViewById(R.id.team_facebook_container);
		twitterContainer = (RelativeLayout) root.findViewById(R.id.team_twitter_container);

		// Tab changes from the tab bar go through selectTab, so the containers follow the selected
		// tab.
		tabView.setOnTabViewChangedListener(new tabViewChangedListener() {			
			
			@Override
			public void onTabViewChanged(int which) {
				selectTab(which);				
			}
		});
		
		// The feed views are bound after the topic click listener is set; this works because that
		// listener reads them only when a topic is tapped.
		facebookInstagramListView = (PullAndLoadListView) root.findViewById(R.id.team_facebook_list);
		facebookInstagramRefreshView = (RefreshView) root.findViewById(R.id.team_facebook_refresh);
		facebookInstagramListView.setEmptyView(facebookInstagramRefreshView);
		facebookInstagramAdapter = new Feed2Adapter(context, facebookInstagramItems);
		facebookInstagramListView.setAdapter(facebookInstagramAdapter);
		
		// Both adapters report inner taps to this fragment's onInnerItemClick.
		facebookInstagramAdapter.setOnInnerItemClickListener(this);
		
		twitterListView = (PullAndLoadListView) root.findViewById(R.id.team_twitter_list);
		twitterRefreshView = (RefreshView) root.findViewById(R.id.team_twitter_refresh);
		twitterListView.setEmptyView(twitterRefreshView);
		twitterAdapter = new Feed2Adapter(context, twitterItems);
		twitterListView.setAdapter(twitterAdapter);		

		twitterAdapter.setOnInnerItemClickListener(this);
			
		// The topic request goes out last, after every list, adapter and refresh view exists.
		String url = Api.getTrendingTopics(context);
		ConnectionHelper.obtainInstance().httpGet(url, 0, topicsReceiver);
		
		return root;
	}
	
	/**
	 * View states for setViewState; the TAB values below are what selectTab passes to
	 * SocialTabView.setTab and compares against.
	 */
	private static final int TOPIC_LIST_VIEW = 0;
	private static final int TOPIC_POST_VIEW = 1;

	private static final int TAB_FACEBOOK = 1;
	private static final int TAB_TWITTER = 2;

	private int viewState = TOPIC_LIST_VIEW;
	/**
	 * Records the state for onBackPressed, then shows exactly one of the two layouts for
	 * TOPIC_LIST_VIEW or TOPIC_POST_VIEW.
	 */
	private void setViewState(int state) {
		this.viewState = state;
		
		topicPostsLayout.setVisibility(this.viewState == TOPIC_POST_VIEW ? View.VISIBLE : View.GONE);
		topicsLayout.setVisibility(this.viewState != TOPIC_LIST_VIEW ? View.GONE : View.VISIBLE);
	}
	
	/**
	 * Moves the tab bar and shows only the container matching which; any value other than
	 * TAB_FACEBOOK or TAB_TWITTER hides both containers.
	 */
	private void selectTab(int which) {
		tabView.setTab(which);
		
		facebookInstagramContainer.setVisibility(which == TAB_FACEBOOK ? View.VISIBLE : View.GONE);
		twitterContainer.setVisibility(which == TAB_TWITTER ? View.VISIBLE : View.GONE);
	}
	
	@Override
	public void onSocialNetworkInitialized() {
	}	

	/**
	 * Dispatches a tap inside a feed row by itemClickType and casts item to the feed class that
	 * tap belongs to, so the adapter must pass an item of the matching class or the cast throws
	 * ClassCastException.
	 */
	@Override
	public void onInnerItemClick(View v, final GsonFeedBaseItem item, int itemClickType) {
		this.selectedItem = item;
		
		switch (itemClickType) {
		case Feed2Adapter.ITEM_CLICK_TYPE_FACEBOOK_IMAGE: { // Facebook picture
			openPhotoViewer(((GsonFeedFacebookItem)item).picture);
			break;
		}
		case Feed2Adapter.ITEM_CLICK_TYPE_FACEBOOK_VIDEO: { // Facebook video
			openUrl(((GsonFeedFacebookItem)item).link);
			break;
		}
		case Feed2Adapter.ITEM_CLICK_TYPE_FACEBOOK_LINK: { // Facebook link content
			MiscUtils.startUrlIntent(this, ((GsonFeedFacebookItem)item).link);
			break;
		}
		case Feed2Adapter.ITEM_CLICK_TYPE_FACEBOOK_LIKE: { // Facebook like
			// selectedItem is the same object as item here, since it was set at the top of the
			// method.
			facebookLike(((GsonFeedFacebookItem)selectedItem).id);
			break;
		}
		case Feed2Adapter.ITEM_CLICK_TYPE_FACEBOOK_COMMENT: { // Facebook comment
			facebookComment(((GsonFeedFacebookItem)selectedItem).id);												
			break;
		}			
		case Feed2Adapter.ITEM_CLICK_TYPE_TWITTER_REPLY: { // Twitter reply
			twitterReply(((GsonFeedTwitterItem)item).id);
			break;
		}
		case Feed2Adapter.ITEM_CLICK_TYPE_TWITTER_RETWEET: { // Twitter retweet
			// If social network 1 is connected, the retweet runs at once behind mWaitingDialog;
			// otherwise it logs in first and retweets in the success callback. A failed login
			// shows nothing.
			if (mSocialNetworkManager.getSocialNetwork(1).isConnected()) {
				mWaitingDialog.show();
				mSocialNetworkManager.getSocialNetwork(1).requestRetweet(
					null,
					item.id, 
					new OnPostingCompleteListener() {
						@Override
						public void onPostSuccessfully(int socialNetworkId) {
							mWaitingDialog.dismiss();
							ToastUtils.toast(context, R.string.msg_execute_success);
						}
						
						@Override
						public void onError(int socialNetworkId, String requestId, String errorMessage, Object data) {
							mWaitingDialog.dismiss();
							ToastUtils.toast(context, R.string.network_error);
						}
					});
				}
				else {
					mSocialNetworkManager.getSocialNetwork(1).requestLogin(new OnLoginCompleteListener() {							
						@Override
						public void onLoginSuccess(int socialNetworkId) {
							mWaitingDialog.show();
							mSocialNetworkManager.getSocialNetwork(1).requestRetweet(
								null,
								item.id, 
								new OnPostingCompleteListener() {
									@Override
									public void onPostSuccessfully(int socialNetworkId) {
										mWaitingDialog.dismiss();
										ToastUtils.toast(context, R.string.msg_execute_success);
									}
									
									@Override
									public void onError(int socialNetworkId, String requestId, String errorMessage, Object data) {
										mWaitingDialog.dismiss();
										ToastUtils.toast(context, R.string.network_error);
									}
								});
						}							
						@Override
						public void onError(int socialNetworkId, String requestId, String errorMessage, Object data) {
						}
				});
			}
			
			break;
		}
		// Favorite follows the same connect-or-login pattern as retweet, passing true to
		// requestTwitterFavorite.
		case Feed2Adapter.ITEM_CLICK_TYPE_TWITTER_FAVORITE: { // Twitter favorite
			if (mSocialNetworkManager.getSocialNetwork(1).isConnected()) {
				mWaitingDialog.show();
				mSocialNetworkManager.getSocialNetwork(1).requestTwitterFavorite(
					null, true,
					item.id, 
					new OnPostingCompleteListener() {
						@Override
						public void onPostSuccessfully(int socialNetworkId) {
							mWaitingDialog.dismiss();
							ToastUtils.toast(context, R.string.msg_execute_success);
						}
						
						@Override
						public void onError(int socialNetworkId, String requestId, String errorMessage, Object data) {
							mWaitingDialog.dismiss();
							ToastUtils.toast(context, R.string.network_error);
						}
					});
				}
				else {
					mSocialNetworkManager.getSocialNetwork(1).requestLogin(new OnLoginCompleteListener() {							
						@Override
						public void onLoginSuccess(int socialNetworkId) {
							mWaitingDialog.show();
							mSocialNetworkManager.getSocialNetwork(1).requestTwitterFavorite(
								null, true,
								item.id, 
								new OnPostingCompleteListener() {
									@Override
									public void onPostSuccessfully(int socialNetworkId) {
										mWaitingDialog.dismiss();
										ToastUtils.toast(context, R.string.msg_execute_success);
									}
									
									@Override
									public void onError(int socialNetworkId, String requestId, String errorMessage, Object data) {
										mWaitingDialog.dismiss();
										ToastUtils.toast(context, R.string.network_error);
									}
								});
						}							
						@Override
						public void onError(int socialNetworkId, String requestId, String errorMessage, Object data) {
						}
				});
			}
			
			break;
		}
		case Feed2Adapter.ITEM_CLICK_TYPE_TWITTER_PERMALINK: { // Twitter permalink
			MiscUtils.startUrlIntent(this, ((GsonFeedTwitterItem)item).permalink);
			break;
		}		
		// Instagram like uses social network 7 in the same connect-or-login pattern.
		case Feed2Adapter.ITEM_CLICK_TYPE_INSTAGRAM_LIKE: { // Instagram like
			if (mSocialNetworkManager.getSocialNetwork(7).isConnected()) {
				mWaitingDialog.show();
				mSocialNetworkManager.getSocialNetwork(7).requestInstagramLike(
					item.id, true,
					new OnPostingCompleteListener() {
						@Override
						public void onPostSuccessfully(int socialNetworkId) {
							mWaitingDialog.dismiss();
							ToastUtils.toast(context, R.string.msg_execute_success);
						}
						
						@Override
						public void onError(int socialNetworkId, String requestId, String errorMessage, Object data) {
							mWaitingDialog.dismiss();
							ToastUtils.toast(context, R.string.network_error);
						}
					});
				}
				else {
					mSocialNetworkManager.getSocialNetwork(7).requestLogin(new OnLoginCompleteListener() {
						@Override
						public void onLoginSuccess(int socialNetworkId) {
							mWaitingDialog.show();
							mSocialNetworkManager.getSocialNetwork(7).requestInstagramLike(
								item.id, true,
								new OnPostingCompleteListener() {
									@Override
									public void onPostSuccessfully(int socialNetworkId) {
										mWaitingDialog.dismiss();
										ToastUtils.toast(context, R.string.msg_execute_success);
									}
									
									@Override
									public void onError(int socialNetworkId, String requestId, String errorMessage, Object data) {
										mWaitingDialog.dismiss();
										ToastUtils.toast(context, R.string.network_error);
									}
								});
						}
						@Override
						public void onError(int socialNetworkId, String requestId, String errorMessage, Object data) {
						}
				});
			}
			
			break;
		}			
		case Feed2Adapter.ITEM_CLICK_TYPE_INSTAGRAM_COMMENT: { // Instagram comment
			instagramComment(((GsonFeedInstagramItem)selectedItem).link);
			break;
		}
		case Feed2Adapter.ITEM_CLICK_TYPE_INSTAGRAM_IMAGE: { // Instagram picture
			openPhotoViewer(((GsonFeedInstagramItem)item).url);
			break;
		}
		case Feed2Adapter.ITEM_CLICK_TYPE_INSTAGRAM_VIDEO: { // Instagram video
			// Posts without a video object are ignored; playVideo also ignores an empty URL.
			if (((GsonFeedInstagramItem)item).video != null) {
				playVideo(((GsonFeedInstagramItem)item).video.url);
			}
			break;
		}
		// Only the first photo opens; a null or empty photo list passes null, which
		// openPhotoViewer ignores.
		case Feed2Adapter.ITEM_CLICK_TYPE_HUB_IMAGE: { // Hub picture
			openPhotoViewer(
				(((GsonFeedHubItem)item).photos != null && ((GsonFeedHubItem)item).photos.size() > 0) 
					? ((GsonFeedHubItem)item).photos.get(0) : null);
			
			break;
		}
		// Deletes through the API with the session key; the post leaves facebookInstagramItems
		// only when handleApiResult reports success.
		case Feed2Adapter.ITEM_CLICK_TYPE_HUB_DELETE: { // Hub post delete
			String postId = ((GsonFeedHubItem)item).id;
			String url = Api.deletePost(context, UserUtility.getSessionKey(context), postId);
			mWaitingDialog.show();
			ConnectionHelper.obtainInstance().httpGet(url, 0, new ConnectionHelper.RequestReceiver() {
				
				@Override
				public void onResult(int statusCode, int mode, String content) {
					mWaitingDialog.dismiss();
					if (handleApiResult(statusCode, content)) {
						facebookInstagramItems.remove(item);
						facebookInstagramAdapter.notifyDataSetChanged();
					}
				}
			});
			break;
		}
		// Nothing happens if the post has no athlete.
		case Feed2Adapter.ITEM_CLICK_TYPE_PROFILE_ID: { // Athlete profile of the post
			if (item.athlete != null) {
				Bundle bundle = new Bundle();
				bundle.putString(IntentKeys.intent_extra_athlete_id, item.athlete.id);
				bundle.putInt(IntentKeys.intent_extra_launch_profile_from, 26);
				switchToId(15, bundle);
			}
			
			break;
		}
		// For a retweet, opens the retweeted athlete's profile when it has an athlete id,
		// otherwise the Twitter page built from twitterId, swallowing any launch failure. A plain
		// tweet opens the posting athlete's profile, if there is one.
		case Feed2Adapter.ITEM_CLICK_TYPE_TWITTER_PROFILE_ID: { // Twitter head
			GsonFeedTwitterItem twitter = (GsonFeedTwitterItem) item;
			
			if (twitter.retweet != null) {
				if (!TextUtils.isEmpty(twitter.retweet.athleteId)) {
					Bundle bundle = new Bundle();
					bundle.putString(IntentKeys.intent_extra_athlete_id, twitter.retweet.athleteId);
					bundle.putInt(IntentKeys.intent_extra_launch_profile_from, 26);
					switchToId(15, bundle);
				}
				else {
					try {
						String url = "https://twitter.com/" + twitter.retweet.twitterId;
						Intent tweetIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(tweetIntent);
					}
					catch (Exception e) {
					}
				}
			}
			else {
				if (twitter.athlete != null) {
					Bundle bundle = new Bundle();
					bundle.putString(IntentKeys.intent_extra_athlete_id, twitter.athlete.id);
					switchToId(15, bundle);
				}
			}
			
			break;
		}
		// Runs login, then the publish permission request, then shareFacebookLink, which reads the
		// selectedItem set above.
		case Feed2Adapter.ITEM_CLICK_TYPE_FACEBOOK_MORE: { // Facebook share
			loginAndShareFacebook();
			break;
		}
		case Feed2Adapter.ITEM_CLICK_TYPE_TWITTER_MORE: { // Twitter share
			// Shares a link built from the item's localId, with empty text.
			twitterShare("", MiscUtils.postShareTwitterLink(item.localId));
			
			break;
		}	
		case Feed2Adapter.ITEM_CLICK_TYPE_RETWEET_PROFILE_ID: { // Twitter athlete tag
			GsonFeedTwitterItem twitter = (GsonFeedTwitterItem) item;
			
			if (twitter.athlete != null) {
				Bundle bundle = new Bundle();
				bundle.putString(IntentKeys.intent_extra_athlete_id, twitter.athlete.id);
				switchToId(15, bundle);
			}
			break;
		}
		}
	}
	
	/**
	 * Logs in if needed, then moves on to the publish permission request; cancel, failure or an
	 * exception at login ends the flow silently. It always returns true.
	 */
	private boolean loginAndShareFacebook() {
		if (!mSimpleFacebook.isLogin()) {
			mSimpleFacebook.login(new OnLoginListener() {
	
				@Override
				public void onLogin(String accessToken,
						List<Permission> acceptedPermissions,
						List<Permission> declinedPermissions) {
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
		}
		else {
			requestPublishPermission();
		}
		return true;
	}
	
	/**
	 * Shares at once when PUBLISH_ACTION is already granted, otherwise requests it and shares on
	 * success; does nothing when not logged in.
	 */
	final void requestPublishPermission() {
		if (mSimpleFacebook.isLogin()) {
			Permission[] permissions = new Permission[] {
				Permission.PUBLISH_ACTION
			};
			
			if (mSimpleFacebook.getGrantedPermissions().contains(Permission.PUBLISH_ACTION.getValue())) {
				shareFacebookLink();
			}
			else {
				mSimpleFacebook.requestNewPermissions(permissions, new OnNewPermissionsListener() {
		
					@Override
					public void onSuccess(String accessToken,
						List<Permission> acceptedPermissions,
						List<Permission> declinedPermissions) {
						shareFacebookLink();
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
			}
		}
	}
	
	/**
	 * Builds the share link from selectedItem.localId, so selectedItem must already be set, as
	 * onInnerItemClick does before reaching here.
	 */
	final void shareFacebookLink() {
		if (mSimpleFacebook.isLogin()) {
			Bundle params = new Bundle();
			String link = MiscUtils.postShareLink(selectedItem.localId);
			params.putString("link", link);
			shareFacebook("", link, null);
		}
	}	
	
	/**
	 * Null or empty URLs are ignored.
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
	 * Opens the link in any app that handles ACTION_VIEW; an empty link is ignored and a launch
	 * failure is swallowed.
	 */
	private void openUrl(String link) {
		if (!TextUtils.isEmpty(link)) {
			Intent myIntent = new Intent(Intent.ACTION_VIEW);
			myIntent.setData(Uri.parse(link));			
			try {
				startActivity(myIntent);
			} 
			catch (Exception e) {
			}
		}
	}
	
	/**
	 * Wraps the single URL in a list and starts the viewer at position 0; empty URLs are ignored.
	 */
	private void openPhotoViewer(String url) {
		if (!TextUtils.isEmpty(url)) {
			List<String> urls = new ArrayList<String>();
			urls.add(url);
			
			Intent intent = new Intent();
			intent.setClass(context, PhotoViewActivity.class);
			intent.putStringArrayListExtra("intent_extra_image_urls", (ArrayList<String>)urls);
			intent.putExtra("intent_extra_image_position", 0);
			startActivity(intent);
		}
	}
	
    /**
     * Returns true only for status 10200 with parseable JSON whose resultCode is 0; every other
     * outcome shows a toast and returns false. A resultCode of 1 also logs the user out and calls
     * switchToId(5).
     */
    final boolean handleApiResult(int statusCode, String content) {
    	boolean success = false;
		
		if (statusCode == 10200) {
			Gson gson = new Gson();
			GsonCommonResult gsonCommonResult;
			try {
				gsonCommonResult = gson.fromJson(content, GsonCommonResult.class);
				if (gsonCommonResult != null && gsonCommonResult.result != null) {
					if (gsonCommonResult.result.resultCode == 0) {
						success = true;
					}
					else if (gsonCommonResult.result.resultCode == 1) {
						UserUtility.logOut(context);
						switchToId(5);
						ToastUtils.toast(context, R.string.feed_session_expired);
					}
					else {
						ToastUtils.toast(context, R.string.network_error);							
					}
				}
				else {
					ToastUtils.toast(context, R.string.network_error);
	            }
			} 
			catch (JsonSyntaxException e) {
				ToastUtils.toast(context, R.string.network_error);
			}
		}
		else if (statusCode == 10300) {
			ToastUtils.toast(context, R.string.network_error);
		}
		else {
			ToastUtils.toast(context, R.string.feed_server_error);
		}
		
		return success;
    }

	/**
	 * In the posts view, returns to the topic list and empties both feeds so the next topic
	 * doesn't briefly show old posts, then consumes the press; otherwise the base class decides.
	 */
	@Override
	public boolean onBackPressed() {
		if (viewState == TOPIC_POST_VIEW) {
			setViewState(TOPIC_LIST_VIEW);
			facebookInstagramItems.clear();
			facebookInstagramAdapter.notifyDataSetChanged();
			twitterItems.clear();
			twitterAdapter.notifyDataSetChanged();
		}
		else {
			return super.onBackPressed();
		}
	
		return true;
		
	}
	
}
