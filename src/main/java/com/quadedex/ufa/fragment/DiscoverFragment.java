/*
 * Loads the discover feed into a list with pull-to-refresh and load-more, and fetches an item's
 * detail when one is tapped. Every list request goes through the one receiver field. The int
 * passed to httpGet as requestType tells it whether to replace the list (0 initial, 1 refresh) or
 * append a page (2). discoverItems is shared by reference with the adapter, so the receiver edits
 * it and then calls notifyDataSetChanged. onCreateView must run before any response arrives, since
 * it creates the views and adapter the receiver uses.
 */
package com.quadedex.ufa.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quadedex.ufa.R;
import com.quadedex.ufa.adapter.AdapterInnerItemClickListener;
import com.quadedex.ufa.adapter.ThreeItemPerLineAdapter;
import com.quadedex.ufa.conn.Api;
import com.quadedex.ufa.conn.ConnectionHelper;
import com.quadedex.ufa.conn.ConnectionHelper.RequestReceiver;
import com.quadedex.ufa.gson.GsonDiscoverDetailResult;
import com.quadedex.ufa.gson.GsonDiscoverItem;
import com.quadedex.ufa.gson.GsonDiscoverResult;
import com.quadedex.ufa.utils.ToastUtils;
import com.quadedex.ufa.widget.PullAndLoadListView;
import com.quadedex.ufa.widget.PullAndLoadListView.OnLoadMoreListener;
import com.quadedex.ufa.widget.PullToRefreshListView.OnRefreshListener;
import com.quadedex.ufa.widget.RefreshView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

public class DiscoverFragment extends BaseFragment implements AdapterInnerItemClickListener, OnLoadMoreListener, OnRefreshListener {

    ThreeItemPerLineAdapter adapter;
    PullAndLoadListView listView;
    RefreshView refreshView;
    /**
     * Backing list handed to the adapter; its size doubles as the paging offset in onLoadMore.
     */
    List<GsonDiscoverItem> discoverItems = new ArrayList<GsonDiscoverItem>();

    // requestType: 0 = initial load, 1 = pull to refresh, 2 = load more
    RequestReceiver receiver = new RequestReceiver() {
        // Handles all three list requests, and in each status branch ends by stopping the
        // indicator that matches requestType.
        @Override
        public void onResult(int statusCode, int requestType, String result) {
            // Only status 10200 has its body parsed; 10300 and any other status just show a toast.
            if(statusCode == 10200) {
                Gson gson = new Gson();
                try {
                    GsonDiscoverResult resultObj = gson.fromJson(result, GsonDiscoverResult.class);

                    // If any of these checks fails, the list is left as it was and only the
                    // indicator is stopped below.
                    if(resultObj != null && resultObj.result != null && resultObj.result.resultCode == 0 && resultObj.data != null && resultObj.data.discoverList != null) {
                        // Initial load and refresh replace the list rather than append, clear the
                        // no-more flag so load-more can fire again, and stamp the update time.
                        if(requestType == 0 || requestType == 1) {
                            discoverItems.clear();
                            listView.setNoMore(false);
                            listView.setLastUpdated(System.currentTimeMillis());
                        }

                        // An empty page on load-more marks the end of the feed, while an empty
                        // first page shows the no-result view instead.
                        if(requestType == 2 && resultObj.data.discoverList.size() == 0)
                            listView.setNoMore(true);

                        for(GsonDiscoverItem discoverItem : resultObj.data.discoverList) {
                            discoverItems.add(discoverItem);
                        }

                        if(discoverItems.size() == 0) {
                            refreshView.OnRefreshNoResult();
                        }

                        adapter.notifyDataSetChanged();
                    }
                } catch (JsonSyntaxException e) {
                    // Only the initial load switches the empty view to failed; a failed refresh or
                    // load-more keeps the rows already shown.
                    if(requestType==0)
                        refreshView.onRefreshFailed();
                }
            } else if(statusCode == 10300) {
                ToastUtils.toast(context, R.string.network_error);
                if(requestType==0)
                    refreshView.onRefreshFailed();
            } else {
                ToastUtils.toast(context, R.string.server_error);
                if(requestType==0)
                    refreshView.onRefreshFailed();
            }

            // Each request type stops its own indicator, so this runs after success and failure
            // alike.
            if(requestType == 0 || requestType == 1)
                listView.onRefreshComplete();
            if(requestType == 2)
                listView.onLoadMoreComplete();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discover, container, false);

        listView = (PullAndLoadListView) view.findViewById(R.id.my_list);
        //Initiate view before set adapter
        refreshView = (RefreshView) view.findViewById(R.id.refresh_view);
        // A retry tap repeats the initial load, with offset "0" and type 0, so a success replaces
        // the list.
        refreshView.setOnRefreshClickListener(new RefreshView.RefreshViewClickListener() {
            @Override
            public void onRefreshViewClick() {
                String url = Api.getDiscoverList(context, "0");
                ConnectionHelper.obtainInstance().httpGet(url, 0, receiver);
            }
        });

        // The adapter gets the same list object the receiver fills, not a copy.
        adapter = new ThreeItemPerLineAdapter(context, discoverItems);
        listView.setAdapter(adapter);
        listView.setEmptyView(refreshView);

        listView.setOnRefreshListener(this);
        listView.setOnLoadMoreListener(this);
        adapter.setAdapterInnerItemClickListener(this);

        // The first page is requested as soon as the view exists.
        String url = Api.getDiscoverList(context, "0");
        ConnectionHelper.obtainInstance().httpGet(url, 0, receiver);

        return view;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View view, int position) {
        // position indexes discoverItems directly. The waiting dialog shown here is dismissed at
        // the end of every branch of the callback.
        String url = Api.getDiscoverDetail(context, discoverItems.get(position).postId);
        mWaitingDialog.show();
        ConnectionHelper.obtainInstance().httpGet(url, 0, new RequestReceiver() {
            @Override
            public void onResult(int statusCode, int requestType, String result) {
                if (statusCode == 10200) {
                    Gson gson = new Gson();
                    try {
                        GsonDiscoverDetailResult resultObj = gson.fromJson(result, GsonDiscoverDetailResult.class);

                        // The detail opens only when athlete and igPost are both present;
                        // otherwise the dialog just closes. The whole parsed result goes into the
                        // bundle as a Serializable.
                        if (resultObj != null && resultObj.result != null && resultObj.result.resultCode == 0 && resultObj.data != null && resultObj.data.athlete != null && resultObj.data.igPost != null) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("intent_extra_discover_detail_gson", resultObj);
                            switchToId(20, bundle);
                        }
                    } catch (JsonSyntaxException e) {
                        ToastUtils.toast(context, e.toString());
                    }
                } else if (statusCode == 10300) {
                    ToastUtils.toast(context, R.string.network_error);
                } else {
                    ToastUtils.toast(context, R.string.server_error);
                }
                mWaitingDialog.dismiss();
            }
        });
    }

    @Override
    public void onRefresh() {
        String url = Api.getDiscoverList(context, "0");
        ConnectionHelper.obtainInstance().httpGet(url, 1, receiver);
    }

    @Override
    public void onLoadMore() {
        // With no items loaded there is no page to extend, so no request is sent. Otherwise the
        // item count is the offset: with 30 items the URL is built with "30" and the reply is
        // appended.
        if(discoverItems.size()>0) {
            String url = Api.getDiscoverList(context, String.valueOf(discoverItems.size()));
            ConnectionHelper.obtainInstance().httpGet(url, 2, receiver);
        }
    }
}
