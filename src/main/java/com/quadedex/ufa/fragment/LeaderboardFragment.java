/*
 * Shows the leaderboard for the signed-in account in a pull-to-refresh list, marking the top ten
 * rows with rank icons. onCreateView reads the account and builds the views and requests the board
 * only if one exists; without an account it returns null and sends nothing. The initial load, a
 * refresh and a retry tap all build the same URL from account.username and share one receiver.
 * That receiver replaces leaderboardItems with each successful reply. LeaderboardAdapter reads
 * that same list by reference, so a reply shows once notifyDataSetChanged is called.
 */
package com.quadedex.ufa.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadedex.ufa.R;
import com.quadedex.ufa.conn.Api;
import com.quadedex.ufa.conn.ConnectionHelper;
import com.quadedex.ufa.conn.ConnectionHelper.RequestReceiver;
import com.quadedex.ufa.gson.GsonAccount;
import com.quadedex.ufa.gson.GsonLeaderboardItem;
import com.quadedex.ufa.gson.GsonLeaderboardResult;
import com.quadedex.ufa.utils.DeviceUtility;
import com.quadedex.ufa.utils.ImageUtility;
import com.quadedex.ufa.utils.MiscUtils;
import com.quadedex.ufa.utils.ToastUtils;
import com.quadedex.ufa.utils.UserUtility;
import com.quadedex.ufa.widget.PullToRefreshListView;
import com.quadedex.ufa.widget.PullToRefreshListView.OnRefreshListener;
import com.quadedex.ufa.widget.RefreshView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

public class LeaderboardFragment extends BaseFragment implements OnRefreshListener {


    /**
     * Placeholder drawable passed to both ImageUtility calls in getView.
     */
    private final int placeholderResId = R.drawable.empty_athlete;
    private TextView userRankView;

    /**
     * Read when the view is created. onRefresh uses account.username without a null
     * check, and it can only be reached once a view exists, which requires a non-null account.
     */
    GsonAccount account;
    PullToRefreshListView listView;
    LeaderboardAdapter adapter;
    RefreshView refreshView;

    List<GsonLeaderboardItem> leaderboardItems = new ArrayList<GsonLeaderboardItem>();

    /**
     * Every request in this fragment is sent with type 0, so the handler ignores requestType and
     * treats all replies the same.
     */
    RequestReceiver receiver = new RequestReceiver() {
        @Override
        public void onResult(int statusCode, int requestType, String result) {
            if(statusCode == 10200) {
                Gson gson = new Gson();
                try {
                    GsonLeaderboardResult resultObj = gson.fromJson(result, GsonLeaderboardResult.class);
                    // resultCode 1 logs the user out, calls switchToId(5) and toasts. The method
                    // does not return here, so the check below still runs and, with code 1, skips
                    // the update.
                    if(resultObj != null && resultObj.result != null && resultObj.result.resultCode == 1) {
                        // Session Expire
                        UserUtility.logOut(context);
                        switchToId(5);
                        ToastUtils.toast(context, R.string.my_session_expire);
                    }
                    // Each success clears and refills the whole list, since the board is fetched
                    // in one reply with no paging.
                    if(resultObj != null && resultObj.result != null && resultObj.result.resultCode == 0 && resultObj.data != null && resultObj.data.leaderBoard != null) {
                        leaderboardItems.clear();
                        for(GsonLeaderboardItem item : resultObj.data.leaderBoard) {
                            leaderboardItems.add(item);
                        }
                        if(leaderboardItems.size() == 0) {
                            refreshView.OnRefreshNoResult();
                        }
                        adapter.notifyDataSetChanged();
                        listView.setLastUpdated(System.currentTimeMillis());
                    }
                } catch (JsonSyntaxException e) {
                    // Any failure marks the empty view failed; rows from an earlier success stay
                    // in the list.
                    refreshView.onRefreshFailed();
                }
            } else if(statusCode == 10300) {
                ToastUtils.toast(context, R.string.network_error);
                refreshView.onRefreshFailed();
            } else {
                ToastUtils.toast(context, R.string.server_error);
                refreshView.onRefreshFailed();
            }
            // Runs after every status branch so the pull-to-refresh indicator stops.
            listView.onRefreshComplete();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        account = UserUtility.getAccount(context);
        // Without an account no view is built and no request is sent, so the fragment has a null
        // view.
        if (account != null) {
            View view = inflater.inflate(R.layout.fragment_leaderboard, container, false);
            listView = (PullToRefreshListView) view.findViewById(R.id.my_list);
            //Initiate view before set adapter
            refreshView = (RefreshView) view.findViewById(R.id.refresh_view);
            refreshView.setOnRefreshClickListener(new RefreshView.RefreshViewClickListener() {
                @Override
                public void onRefreshViewClick() {
                    String url = Api.leaderBoard(context, account.username);
                    ConnectionHelper.obtainInstance().httpGet(url, 0, receiver);
                }
            });

            userRankView = (TextView)view.findViewById(R.id.user_rank);

            adapter = new LeaderboardAdapter(context, leaderboardItems);
            listView.setAdapter(adapter);
            // refreshView is shown while the list is empty, which is how its no-result and failed
            // states become visible.
            listView.setEmptyView(refreshView);
            listView.setOnRefreshListener(this);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                }
            });

            String url = Api.leaderBoard(context, account.username);
            ConnectionHelper.obtainInstance().httpGet(url, 0, receiver);

            return view;
        }
        return null;
    }

    @Override
    public void onRefresh() {
        // Refresh reuses request type 0; the receiver draws no distinction between types.
        String url = Api.leaderBoard(context, account.username);
        ConnectionHelper.obtainInstance().httpGet(url, 0, receiver);
    }

    /**
     * Binds leaderboard rows from the list it is given. It keeps the fragment's list by reference
     * and never copies items.
     */
    public class LeaderboardAdapter extends BaseAdapter {

        private Context context;
        private List<GsonLeaderboardItem> items;
        /**
         * Ten icons for ranks 1 to 10, indexed by list positions 0 to 9.
         */
        private int[] rankIcons = {
                R.drawable.leaderboard_icon_first,
                R.drawable.leaderboard_icon_second,
                R.drawable.leaderboard_icon_third,
                R.drawable.leaderboard_icon_fourth,
                R.drawable.leaderboard_icon_five,
                R.drawable.leaderboard_icon_six,
                R.drawable.leaderboard_icon_seven,
                R.drawable.leaderboard_icon_eight,
                R.drawable.leaderboard_icon_ninth,
                R.drawable.leaderboard_icon_tenth
        };

        public LeaderboardAdapter(Context context, List items) {
            super();
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, but getItem and getView assume it is not null.
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are plain positions, not taken from any field of the item.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            LeaderboardViewHolder viewHolder;
            // View-holder pattern: a new row is inflated and its child views looked up once, then
            // reused through the tag when a row is recycled.
            if(convertView==null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.row_leaderboard, null);
                viewHolder = new LeaderboardViewHolder(this);

                viewHolder.rankIcon = (ImageView) convertView.findViewById(R.id.rank_icon);
                viewHolder.profileImage = (ImageView) convertView.findViewById(R.id.athlete_image);
                viewHolder.nameText = (TextView) convertView.findViewById(R.id.name);
                viewHolder.countryText = (TextView) convertView.findViewById(R.id.country);
                viewHolder.pointsText = (TextView) convertView.findViewById(R.id.points);

                convertView.setTag(viewHolder);
            }else{
                viewHolder = (LeaderboardViewHolder) convertView.getTag();
            }

            // Positions 0 to 9 take their icon from rankIcons, and later rows hide it with
            // INVISIBLE, which keeps its layout space. Because rows are recycled, both branches
            // must set visibility.
            if (position < 10) {
                viewHolder.rankIcon.setVisibility(View.VISIBLE);
                viewHolder.rankIcon.setImageResource(rankIcons[position]);
            } else {
                viewHolder.rankIcon.setVisibility(View.INVISIBLE);
            }

            // Called on every bind, recycled rows included, before the image load for this
            // position.
            ImageUtility.cancelAqueryLoad(viewHolder.profileImage, placeholderResId);
            // 60 scaled by screen density: at a density of 2.0 this is 120 pixels, and the cast
            // truncates any fraction.
            int imageSize = (int) (60.0f * DeviceUtility.getScreenDensity(context));
            ImageUtility.loadImage(viewHolder.profileImage, items.get(position).profileImage, imageSize, placeholderResId);

            viewHolder.nameText.setText(items.get(position).name);
            viewHolder.countryText.setText(items.get(position).country);
            viewHolder.pointsText.setText(MiscUtils.formatNumberWithComma(items.get(position).points));

            return convertView;
        }
    }
}
