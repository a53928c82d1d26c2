/*
 * Builds the left menu's rows from the signed-in state and shows badges from the stored
 * message-folder counts. The rows are two parallel lists, FragmentTag ids and title resources,
 * which notifyMenuChanged rebuilds. It runs when the activity is created, when the stored counts
 * or account change through a preferences observer, and after a count fetch. The observer is
 * active from onCreate until onDestroy. A tap may log out or pass the athlete id, then switches
 * screens and closes the sliding menu.
 */
package com.quadedex.ufa.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quadedex.ufa.FragmentTag;
import com.quadedex.ufa.MainFragmentActivity;
import com.quadedex.ufa.R;
import com.quadedex.ufa.conn.Api;
import com.quadedex.ufa.conn.ConnectionHelper;
import com.quadedex.ufa.gson.GsonAthlete;
import com.quadedex.ufa.gson.GsonMessageCountResult;
import com.quadedex.ufa.utils.IntentKeys;
import com.quadedex.ufa.utils.MiscUtils;
import com.quadedex.ufa.utils.Preferences;
import com.quadedex.ufa.utils.UserUtility;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

/**
 * The left menu: one row per screen, chosen by the signed-in state. A row's item id is its
 * FragmentTag id; a tap switches MainFragmentActivity to that screen and closes the menu. The
 * message rows carry the cached folder counts as badges.
 */
public class LeftMenuListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Parallel to entryTitles, index for index; addEntry is their only writer, so the two lists
     * always have the same length.
     */
    private final List<Integer> entryIds = new ArrayList<Integer>();
    private final List<Integer> entryTitles = new ArrayList<Integer>();
    private MenuAdapter adapter;

    Preferences.PreferencesObserver preferencesObserver = new Preferences.PreferencesObserver() {

        @Override
        public void onPreferencesChanged(Preferences preferences, String key) {
            // The push service also writes the unread count, so the badges follow the stored data;
            // an account stored or cleared without a screen switch (sign up) changes the rows.
            if (Preferences.p_message_count_result_data.equals(key) || Preferences.p_account_json.equals(key)) {
                // This can fire before the view exists; notifyMenuChanged then returns without
                // doing anything.
                notifyMenuChanged();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Preferences.getInstance(context).registerObserver(preferencesObserver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = (ListView) inflater.inflate(R.layout.fragment_left_menu, container, false);
        adapter = new MenuAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        return listView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first fill of the rows comes here. The count fetch that follows stores new counts
        // and rebuilds again.
        notifyMenuChanged();
        updateMessageFolderCount();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Preferences.getInstance(context).unregisterObserver(preferencesObserver);
    }

    /**
     * A flat list has nothing of its own to step back through.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Rebuilds the rows from the signed-in state: signed out offers sign up and log in, signed in
     * the messages, account screens and log out, an athlete also the own profile, post and athlete
     * settings. Does nothing before the view exists.
     */
    public void notifyMenuChanged() {
        // The adapter is null before onCreateView, and isAdded is false once the fragment is
        // detached.
        if (adapter == null || !isAdded()) {
            return;
        }
        boolean signedIn = UserUtility.isLogIn(context);
        // Being an athlete always implies being signed in.
        boolean athlete = signedIn && UserUtility.getAthlete(context) != null;

        // Rebuilt from scratch each time, so the row order is exactly the sequence below. Signed
        // out gives 15 rows, signed in 22, and an athlete 25.
        entryIds.clear();
        entryTitles.clear();
        addEntry(FragmentTag.ID_OLYMPIAN_FEED, R.string.menu_olympian_feed);
        if (!signedIn) {
            addEntry(FragmentTag.ID_SIGN_UP, R.string.menu_sign_up);
            addEntry(FragmentTag.ID_LOG_IN, R.string.menu_log_in);
        }
        if (athlete) {
            addEntry(FragmentTag.ID_PROFILE_VIEW, R.string.menu_my_profile);
            addEntry(FragmentTag.ID_POST, R.string.menu_post);
        }
        if (signedIn) {
            addEntry(FragmentTag.ID_MESSAGES, R.string.menu_messages);
            addEntry(FragmentTag.ID_TRASH, R.string.menu_trash);
            addEntry(FragmentTag.ID_MESSAGES_BLOCKED, R.string.menu_messages_blocked);
            addEntry(FragmentTag.ID_MY_OLYMPIANS, R.string.menu_my_olympians);
            addEntry(FragmentTag.ID_REWARDS, R.string.menu_rewards);
            addEntry(FragmentTag.ID_LEADER_BOARD, R.string.menu_leaderboard);
        }
        addEntry(FragmentTag.ID_TRENDING_NOW, R.string.menu_trending_now);
        addEntry(FragmentTag.ID_DISCOVER, R.string.menu_discover);
        addEntry(FragmentTag.ID_SOCHI, R.string.menu_sochi);
        addEntry(FragmentTag.ID_BROADCAST_SCHEDULE, R.string.menu_broadcast_schedule);
        addEntry(FragmentTag.ID_WHAT_THE_HUB, R.string.menu_what_the_hub);
        addEntry(FragmentTag.ID_CUT_ME_IN, R.string.menu_cut_me_in);
        addEntry(FragmentTag.ID_ATHLETE, R.string.menu_athlete);
        addEntry(FragmentTag.ID_USER, R.string.menu_user);
        addEntry(FragmentTag.ID_ATHLETE_REGISTRATION, R.string.menu_athlete_registration);
        addEntry(FragmentTag.ID_OLYMPIC_ORG, R.string.menu_olympic_org);
        addEntry(FragmentTag.ID_SITE_TERMS, R.string.menu_site_terms);
        addEntry(FragmentTag.ID_REPORT_PROBLEM, R.string.menu_report_problem);
        if (signedIn) {
            addEntry(FragmentTag.ID_CONTCT_THE_IOC, R.string.menu_contact_ioc);
            addEntry(FragmentTag.ID_SETTINGS, R.string.menu_settings);
            if (athlete) {
                addEntry(FragmentTag.ID_ATHLETE_SETTINGS, R.string.menu_athlete_settings);
            }
            addEntry(FragmentTag.ID_LOG_OUT, R.string.menu_log_out);
        }
        // Notified only once both lists are complete.
        adapter.notifyDataSetChanged();
    }

    private void addEntry(int id, int titleResId) {
        entryIds.add(id);
        entryTitles.add(titleResId);
    }

    /**
     * Asks the server for the message folder counts of the signed-in user and stores them, which
     * refreshes the badges. Signed out, nothing is sent.
     */
    public void updateMessageFolderCount() {
        if (context == null || !UserUtility.isLogIn(context)) {
            return;
        }
        // The session key goes into the URL built by Api.
        String url = Api.getMessageFolderCount(context, UserUtility.getSessionKey(context));
        // reqId 0 is not read by the receiver, and the returned RequestEntity is not kept.
        ConnectionHelper.obtainInstance().httpGet(url, 0, new ConnectionHelper.RequestReceiver() {

            @Override
            public void onResult(int statusCode, int reqId, String response) {
                // 10200 is ConnectionHelper.STATUS_OK; any other status, a failed result, or bad
                // JSON leaves the stored counts as they were.
                if (statusCode == 10200) {
                    try {
                        GsonMessageCountResult countResult = new Gson().fromJson(response, GsonMessageCountResult.class);
                        if (countResult != null && countResult.result != null
                                && countResult.result.resultCode == 0 && countResult.data != null) {
                            // countFor reads the stored counts on each row draw, so the rebuild
                            // right after this redraws the badges.
                            Preferences.getInstance(context).setMessageCountResultData(countResult.data);
                            notifyMenuChanged();
                        }
                    } catch (JsonSyntaxException ex) {
                    }
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes entryIds, which is the same list the adapter reports to the
        // ListView.
        int fragmentId = entryIds.get(position);
        if (fragmentId == FragmentTag.ID_LOG_OUT) {
            // switchContent rebuilds this menu, now signed out.
            UserUtility.logOut(context);
            // The logOut call comes before the switch, so the rebuilt menu already sees the
            // signed-out state.
            switchToId(fragmentId);
        } else if (fragmentId == FragmentTag.ID_PROFILE_VIEW) {
            GsonAthlete athlete = UserUtility.getAthlete(context);
            Bundle bundle = new Bundle();
            // With no stored athlete, the extra is a null id.
            bundle.putString(IntentKeys.intent_extra_athlete_id, athlete != null ? athlete.id : null);
            switchToId(fragmentId, bundle);
        } else {
            switchToId(fragmentId);
        }
        // The menu is only closed when the host is a MainFragmentActivity.
        if (context instanceof MainFragmentActivity) {
            ((MainFragmentActivity) context).getSlidingMenu().showContent();
        }
    }

    /**
     * Badge count of a row: inbox unread, trash and blocked counts from the stored folder counts;
     * 0 for the other rows.
     */
    final int countFor(int fragmentId) {
        // Read again for every row drawn; before any counts are stored, data is null and no row
        // has a badge.
        GsonMessageCountResult.Data data = Preferences.getInstance(context).getMessageCountResultData();
        if (data == null) {
            return 0;
        }
        switch (fragmentId) {
            case FragmentTag.ID_MESSAGES:
                return data.inboxUnreadCount;
            case FragmentTag.ID_TRASH:
                return data.trashCount;
            case FragmentTag.ID_MESSAGES_BLOCKED:
                return data.blockedCount;
        }
        return 0;
    }

    class MenuAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return entryIds.size();
        }

        @Override
        public Object getItem(int position) {
            return entryIds.get(position);
        }

        /**
         * The row's FragmentTag id.
         */
        @Override
        public long getItemId(int position) {
            // The Integer id is unboxed and widened to a long.
            return entryIds.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused, but its title, badge text and visibility are all set again
            // below, so no stale badge remains.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_left_menu, parent, false);
            }
            TextView titleText = (TextView) convertView.findViewById(R.id.menu_title);
            TextView countText = (TextView) convertView.findViewById(R.id.menu_count);
            titleText.setText(entryTitles.get(position));

            int count = countFor(entryIds.get(position));
            // A count of 0 or less hides the badge entirely.
            countText.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            countText.setText(MiscUtils.formatMessageCount(count));
            return convertView;
        }
    }
}
