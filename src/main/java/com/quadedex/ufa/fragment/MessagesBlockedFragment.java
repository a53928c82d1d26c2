/*
 * Lists the athletes the signed-in user has blocked and lets each one be unblocked.
 * loadBlockedAthletes clears the list, shows the loading state and requests the block list with
 * the session key. The shared receiver then refills blockedAthletes, which BlockAdapter reads by
 * reference. An unblock tap sends its own request and, when handleUnblockResult reports success,
 * reloads the whole list. A resultCode of 1 on either request logs the user out and calls
 * switchToId(5).
 */
package com.quadedex.ufa.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quadedex.ufa.R;
import com.quadedex.ufa.adapter.BlockAdapter;
import com.quadedex.ufa.conn.Api;
import com.quadedex.ufa.conn.ConnectionHelper;
import com.quadedex.ufa.conn.ConnectionHelper.RequestReceiver;
import com.quadedex.ufa.gson.GsonBlockResult;
import com.quadedex.ufa.gson.GsonBlockResult.BlockedAthlete;
import com.quadedex.ufa.gson.GsonCommonResult;
import com.quadedex.ufa.utils.ToastUtils;
import com.quadedex.ufa.utils.UserUtility;
import com.quadedex.ufa.widget.RefreshView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

public class MessagesBlockedFragment extends BaseFragment {

    private ListView listView;
    BlockAdapter adapter;
    RefreshView refreshView;

    /**
     * Shared with BlockAdapter by reference, so changes show once the adapter is notified.
     */
    List<BlockedAthlete> blockedAthletes = new ArrayList<BlockedAthlete>();

    RequestReceiver receiver = new RequestReceiver() {
        @Override
        public void onResult(int statusCode, int requestType, String result) {
            // Clearing first means every outcome, failure included, leaves only this reply's
            // athletes or none. The adapter is notified after every branch.
            blockedAthletes.clear();
            if (statusCode == 10200) {
                Gson gson = new Gson();
                try {
                    GsonBlockResult resultObj = gson.fromJson(result, GsonBlockResult.class);

                    if (resultObj != null && resultObj.result != null && resultObj.result.resultCode == 1) {
                        // Session Expire
                        UserUtility.logOut(context);
                        switchToId(5);
                        ToastUtils.toast(context, R.string.my_session_expire);
                    }

                    // Anything but a usable code 0 reply, session expiry included, shows the
                    // failed state.
                    if (resultObj != null && resultObj.result != null && resultObj.result.resultCode == 0 && resultObj.data != null && resultObj.data.blockedAthletes != null) {
                        for (BlockedAthlete athlete : resultObj.data.blockedAthletes) {
                            blockedAthletes.add(athlete);
                        }
                        // An empty but valid list shows the no-result text set in onCreateView.
                        if (blockedAthletes.size() == 0) {
                            refreshView.OnRefreshNoResult();
                        }
                    } else {
                        refreshView.onRefreshFailed();
                    }
                } catch (JsonSyntaxException e) {
                    refreshView.onRefreshFailed();
                }
            } else if (statusCode == 10300) {
                ToastUtils.toast(context, R.string.network_error);
                refreshView.onRefreshFailed();
            } else {
                ToastUtils.toast(context, R.string.server_error);
                refreshView.onRefreshFailed();
            }

            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_messages_blocked, container, false);

        refreshView = (RefreshView) view.findViewById(R.id.refresh_view);
        refreshView.setOnRefreshClickListener(new RefreshView.RefreshViewClickListener() {
            @Override
            public void onRefreshViewClick() {
                loadBlockedAthletes();
            }
        });
        // Text for the no-result state, used when a valid reply lists no blocked athletes.
        refreshView.setNoResult(R.string.no_block_athletes);

        listView = (ListView) view.findViewById(R.id.blocked_list);
        adapter = new BlockAdapter(context, blockedAthletes);
        adapter.setOnUnBlockClickListener(new BlockAdapter.OnUnblockClickListener() {
            @Override
            public void onUnblockClick(View view, final int position) {
                mWaitingDialog.show();
                // The position is read at tap time, against the list as it stands then.
                String url = Api.unblockAthlete(context, UserUtility.getSessionKey(context), blockedAthletes.get(position).id);
                ConnectionHelper.obtainInstance().httpGet(url, 0, new RequestReceiver() {
                    @Override
                    public void onResult(int statusCode, int requestType, String result) {
                        // The dialog closes before the result is handled, so it closes on failure
                        // too.
                        mWaitingDialog.dismiss();
                        // Only a confirmed unblock triggers a reload, which fetches the whole list
                        // again rather than removing the one row.
                        if (handleUnblockResult(statusCode, result)) {
                            loadBlockedAthletes();
                        }
                    }
                });
            }
        });
        listView.setEmptyView(refreshView);
        listView.setAdapter(adapter);

        loadBlockedAthletes();

        return view;
    }

    final void loadBlockedAthletes() {
        // The list is emptied and the adapter notified before the request, so stale rows disappear
        // and the empty view shows its loading state while waiting.
        blockedAthletes.clear();
        adapter.notifyDataSetChanged();

        String url = Api.getBlockAthleteList(context, UserUtility.getSessionKey(context));
        refreshView.onRefreshLoading();
        ConnectionHelper.obtainInstance().httpGet(url, 0, receiver);
        // Each load, whether initial, a retry or after an unblock, also calls
        // requestMessageFolderCount.
        requestMessageFolderCount();
    }

    /**
     * Returns true only for status 10200 whose body parses with a non-null result and resultCode
     * 0. Every false path shows a toast, and code 1 logs out first.
     */
    final boolean handleUnblockResult(int statusCode, String result) {
        if (statusCode == 10200) {
            Gson gson = new Gson();
            try {
                GsonCommonResult resultObj = gson.fromJson(result, GsonCommonResult.class);

                if (resultObj != null && resultObj.result != null) {
                    if (resultObj.result.resultCode == 0) {
                        return true;
                    } else if (resultObj.result.resultCode == 1) {
                        // Session Expire
                        UserUtility.logOut(context);
                        switchToId(5);
                        ToastUtils.toast(context, R.string.my_session_expire);
                        return false;
                    } else {
                        ToastUtils.toast(context, R.string.server_error);
                        return false;
                    }
                } else {
                    ToastUtils.toast(context, R.string.server_error);
                    return false;
                }
            } catch (JsonSyntaxException e) {
                ToastUtils.toast(context, R.string.server_error);
            }

            // Reached only after a parse exception, whose toast has already been shown.
            return false;
        } else if (statusCode == 10300) {
            ToastUtils.toast(context, R.string.network_error);
            return false;
        } else {
            ToastUtils.toast(context, R.string.server_error);
            return false;
        }
    }
}
