/*
 * Lists every reward in a paged list, three per row, and opens an unlocked reward's photo or video
 * when tapped. The first page loads from onCreateView, and the retry view, pull-to-refresh and
 * load-more each issue the same query, differing only in offset and request code. One receiver
 * handles all three replies and uses the request code to decide whether to replace or append to
 * the shared rewards list. It also decides which spinner to stop. A reply whose result code is 1
 * logs the user out and switches screens.
 */
package com.quadedex.ufa.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quadedex.ufa.R;
import com.quadedex.ufa.VideoPlayerActivity;
import com.quadedex.ufa.adapter.AdapterInnerItemClickListener;
import com.quadedex.ufa.adapter.ThreeRewardsItemPerLineAdapter;
import com.quadedex.ufa.conn.Api;
import com.quadedex.ufa.conn.ConnectionHelper;
import com.quadedex.ufa.gson.GsonAllRewardsResult;
import com.quadedex.ufa.gson.GsonRewardItem;
import com.quadedex.ufa.photoview.PhotoViewActivity;
import com.quadedex.ufa.utils.ToastUtils;
import com.quadedex.ufa.utils.UserUtility;
import com.quadedex.ufa.widget.PullAndLoadListView;
import com.quadedex.ufa.widget.PullToRefreshListView;
import com.quadedex.ufa.widget.RefreshView;
import com.quadedex.ufa.widget.RefreshView.RefreshViewClickListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AllRewardsFragment extends BaseFragment implements
		PullAndLoadListView.OnLoadMoreListener,
		PullToRefreshListView.OnRefreshListener {

	/**
	 * Consulted for each received item; an item whose id maps to any non-null value is marked
	 * includeinMyRewards, which is what later lets a tap open it.
	 */
	HashMap<String, String> myRewardIds = new HashMap<String, String>();
	/**
	 * Backing list shared with the adapter; it is changed in place and followed by
	 * notifyDataSetChanged, so it must stay the same instance.
	 */
	List<GsonRewardItem> rewards = new ArrayList<GsonRewardItem>();
	ThreeRewardsItemPerLineAdapter adapter;

	PullAndLoadListView listView;
	RefreshView refreshView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		View v = inflater
				.inflate(R.layout.fragment_all_rewards, container, false);

		refreshView = (RefreshView) v
				.findViewById(R.id.fragment_all_rewards_refreshable_view);
		// Retry reuses offset "0" and request code 0, so a second failure puts the refresh view
		// back in its failed state.
		refreshView.setOnRefreshClickListener(new RefreshViewClickListener() {

			@Override
			public void onRefreshViewClick() {
				String subUrl = Api.allRewards(context,
						UserUtility.getSessionKey(context), "0");
				ConnectionHelper.obtainInstance().httpGet(subUrl, 0, receiver);
			}
		});

		listView = (PullAndLoadListView) v
				.findViewById(R.id.fragment_all_rewards_listview);
		// The refresh view shows whenever the list is empty, which is how the no-result and failed
		// states become visible.
		listView.setEmptyView(refreshView);

		adapter = new ThreeRewardsItemPerLineAdapter(context, rewards, true);
		listView.setAdapter(adapter);
		adapter.setAdapterInnerItemClickListener(new AdapterInnerItemClickListener() {

			@Override
			public void onItemClick(View view, int position) {
				// Locked rewards only show their unlock tip; nothing is opened for them.
				if(!rewards.get(position).includeinMyRewards){
					ToastUtils.toast(context, rewards.get(position).unlockTips);
				}else{
					openReward(rewards.get(position));
				}
			}
		});

		listView.setOnRefreshListener(this);
		listView.setOnLoadMoreListener(this);

		// First page is requested with offset "0" and code 0, so the reply clears the list before
		// filling it.
		String subUrl = Api.allRewards(context,
				UserUtility.getSessionKey(context), "0");
		ConnectionHelper.obtainInstance().httpGet(subUrl, 0, receiver);

		return v;
	}

	private void openReward(GsonRewardItem reward){
        // Type matching ignores case; a type other than Badge, PHOTO or VIDEO opens nothing.
        if(("Badge".compareToIgnoreCase(reward.type) == 0)
                || ("PHOTO".compareToIgnoreCase(reward.type) == 0)){
                openPhoto(reward.imageUrl);
        }else if("VIDEO".compareToIgnoreCase(reward.type) == 0){
                openVideo(reward.videoUrl);
        }

	}

	// request codes: 0 = initial load, 1 = pull to refresh, 2 = load more
	ConnectionHelper.RequestReceiver receiver = new ConnectionHelper.RequestReceiver() {

		@Override
		public void onResult(int statusCode, int requestCode, String content) {
			// Only status 10200 gets its body parsed; every other status goes to the toast branch
			// below.
			if (statusCode == 10200) {
				Gson gson = new Gson();
				try {
					GsonAllRewardsResult result = gson.fromJson(content, GsonAllRewardsResult.class);
					// There is no return here, but resultCode 1 fails the check for 0 below, so no
					// items are added while the spinner-stopping code at the end still runs.
					if(result != null
							&& result.result != null
							&& result.result.resultCode == 1){
						UserUtility.logOut(context);
						switchToId(5);
						ToastUtils.toast(context, R.string.relogin_hint);
					}
					if (result != null
							&& result.result != null
							&& result.result.resultCode == 0
							&& result.data != null
							&& result.data.rewards != null) {


						// Initial load and refresh replace the list and clear the no-more flag, so
						// load-more works again after a refresh.
						if (requestCode == 0 || requestCode == 1) {
							rewards.clear();
							listView.setNoMore(false);
							listView.setLastUpdated(System.currentTimeMillis());
						}
						// An empty page on load-more marks the end; for example, 24 items loaded
						// and a reply for offset "24" with no rewards stops further load-more
						// calls.
						if (requestCode == 2
								&& result.data.rewards.size() == 0) {
							listView.setNoMore(true);
						}
						for (GsonRewardItem item : result.data.rewards) {
						    if(myRewardIds.get(item.id) != null){
                                item.includeinMyRewards = true;
                            }
							rewards.add(item);
						}
						// If nothing is shown after merging, the refresh view switches to its
						// no-result state.
						if(rewards.size()==0){
							refreshView.OnRefreshNoResult();
						}
						adapter.notifyDataSetChanged();
						listView.setLastUpdated(System.currentTimeMillis());
					}
				} catch (JsonSyntaxException e) {
					// A malformed body shows the failed state only on initial load; refresh and
					// load-more just have their spinners stopped below.
					if (requestCode == 0) {
						refreshView.onRefreshFailed();
					}
				}

			} else {
				// Code 10300 picks the get_fail_token_expired message; any other non-success
				// status shows the generic get_fail message.
				if (statusCode == 10300) {
					ToastUtils.toast(context, R.string.get_fail_token_expired);
				} else {
					ToastUtils.toast(context, R.string.get_fail);
				}
				if (requestCode == 0) {
					refreshView.onRefreshFailed();
				}
			}
			// Runs for success, failure and parse errors alike, so the matching spinner always
			// stops.
			if (requestCode == 0 || requestCode == 1) {
				listView.onRefreshComplete();
			}
			if (requestCode == 2) {
				listView.onLoadMoreComplete();
			}
		}
	};

	@Override
	public void onRefresh() {
		String subUrl = Api.allRewards(context,
				UserUtility.getSessionKey(context), "0");
		ConnectionHelper.obtainInstance().httpGet(subUrl,
				1, receiver);
	}

	@Override
	public void onLoadMore() {
		// The offset is the number of items already held; after 24 rewards the next request asks
		// from "24", and a refresh resets this by clearing the list.
		String subUrl = Api.allRewards(context,
				UserUtility.getSessionKey(context), String.valueOf(rewards.size()));
		ConnectionHelper.obtainInstance().httpGet(subUrl,
				2, receiver);
	}

    private void openPhoto(String imageUrl) {
        // The cast below holds because this list is created as an ArrayList; the viewer gets a
        // one-image list with position 0.
        List<String> images = new ArrayList<String>();
        images.add(imageUrl);
        Intent intent = new Intent();
        intent.setClass(context, PhotoViewActivity.class);
        intent.putStringArrayListExtra("intent_extra_image_urls", (ArrayList<String>) images);
        intent.putExtra("intent_extra_image_position", 0);
        startActivity(intent);
    }

    private void openVideo(String videoUrl) {
        Intent intent = new Intent();
        intent.setClass(context, VideoPlayerActivity.class);
        intent.putExtra("intent_extra_video_url", videoUrl);
        startActivity(intent);
    }
}
