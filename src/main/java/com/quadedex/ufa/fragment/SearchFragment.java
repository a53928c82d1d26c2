/*
 * Searches athletes by name and lets the user open one as a profile. The user types a name and
 * presses the search action or Enter; search then sends an Api.search GET through ConnectionHelper
 * while the waiting dialog shows. A valid reply replaces the shared users list. SearchAdapter
 * draws its rows from that list, and the click handler reads it by position, so the list changes
 * only together with notifyDataSetChanged. A tap hands the user's id to MainFragmentActivity,
 * which switches to the profile screen and slides the menu back to the content.
 */
package com.quadedex.ufa.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadedex.ufa.FragmentTag;
import com.quadedex.ufa.MainFragmentActivity;
import com.quadedex.ufa.R;
import com.quadedex.ufa.conn.Api;
import com.quadedex.ufa.conn.ConnectionHelper;
import com.quadedex.ufa.gson.GsonSearchResult;
import com.quadedex.ufa.utils.DeviceUtility;
import com.quadedex.ufa.utils.ImageUtility;
import com.quadedex.ufa.utils.IntentKeys;
import com.quadedex.ufa.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

/**
 * The right panel: searches athletes by name with Api.search and lists them. A tap opens that
 * athlete's profile (screen 15) and closes the panel.
 */
public class SearchFragment extends BaseFragment {

    /**
     * Read at search time for the query text and for the window token used to hide the keyboard.
     */
    private EditText searchEdit;
    /**
     * Made visible only after a successful search that returns no users; until the first search it
     * stays as the layout sets it.
     */
    private TextView emptyText;
    /**
     * Shared by the adapter and the click handler. It is final and changed in place, so both
     * always see the same instance.
     */
    private final List<GsonSearchResult.User> users = new ArrayList<GsonSearchResult.User>();
    private SearchAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);

        searchEdit = (EditText) view.findViewById(R.id.search_edit);
        emptyText = (TextView) view.findViewById(R.id.search_empty);
        ListView listView = (ListView) view.findViewById(R.id.search_list);
        adapter = new SearchAdapter();
        listView.setAdapter(adapter);

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Both the IME search action and a hardware Enter key-down start a search. Any
                // other event returns false and is left to the view.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    // The query is trimmed, so text of only spaces becomes empty and search
                    // returns at once.
                    search(searchEdit.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No header view is added to this list, so position indexes users directly.
                openProfile(users.get(position));
            }
        });
        return view;
    }

    /**
     * Blank text sends nothing. The list is replaced only by a parsed result with resultCode 0.
     */
    final void search(String query) {
        if (TextUtils.isEmpty(query)) {
            return;
        }
        // The keyboard is hidden before the request starts.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);

        String url = Api.search(context, query, "0");
        mWaitingDialog.show();
        // Request id 0 is passed, and the receiver does not look at reqId.
        ConnectionHelper.obtainInstance().httpGet(url, 0, new ConnectionHelper.RequestReceiver() {
            @Override
            public void onResult(int statusCode, int reqId, String response) {
                mWaitingDialog.dismiss();
                if (statusCode == 10200) {
                    try {
                        GsonSearchResult searchResult = new Gson().fromJson(response, GsonSearchResult.class);
                        // Several replies keep the old list and fall through to the server-error
                        // toast: a null parse (as Gson returns for an empty body), a missing
                        // result block, or a non-zero resultCode.
                        if (searchResult != null && searchResult.result != null
                                && searchResult.result.resultCode == 0) {
                            users.clear();
                            // A successful reply with no data or no users still clears the list
                            // and shows the empty text.
                            if (searchResult.data != null && searchResult.data.users != null) {
                                users.addAll(searchResult.data.users);
                            }
                            adapter.notifyDataSetChanged();
                            emptyText.setVisibility(users.isEmpty() ? View.VISIBLE : View.GONE);
                            // Returning here skips the error toast below.
                            return;
                        }
                    } catch (JsonSyntaxException ex) {
                    }
                    // Malformed JSON also reaches this line, because the catch above swallows the
                    // exception.
                    ToastUtils.toast(context, R.string.server_error);
                } else if (statusCode == 10300) {
                    ToastUtils.toast(context, R.string.no_network);
                } else {
                    ToastUtils.toast(context, R.string.server_error);
                }
            }
        });
    }

    /**
     * Back from the profile returns to the screen shown now, unless that is a profile itself.
     */
    final void openProfile(GsonSearchResult.User user) {
        // Outside MainFragmentActivity a tap does nothing.
        if (context instanceof MainFragmentActivity) {
            MainFragmentActivity activity = (MainFragmentActivity) context;
            Bundle bundle = new Bundle();
            bundle.putString(IntentKeys.intent_extra_athlete_id, user.id);
            // A launch-from id is stored only when the current screen is not a profile. When
            // opened from a profile, the bundle holds just the athlete id.
            if (activity.getCurrentFragmentId() != FragmentTag.ID_PROFILE_VIEW) {
                bundle.putInt(IntentKeys.intent_extra_launch_profile_from, activity.getCurrentFragmentId());
            }
            activity.switchContent(FragmentTag.ID_PROFILE_VIEW, false, bundle);
            // Slides the menu away so the new profile is visible.
            activity.getSlidingMenu().showContent();
        }
    }

    /**
     * Adapter over the fragment's users list; it keeps no data of its own.
     */
    class SearchAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return users.size();
        }

        @Override
        public Object getItem(int position) {
            return users.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids are not stable across searches.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated only when no view is offered for reuse. The lookups below run on
            // every bind.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_search_athlete, parent, false);
            }
            ImageView photoView = (ImageView) convertView.findViewById(R.id.search_photo);
            TextView nameText = (TextView) convertView.findViewById(R.id.search_name);
            TextView countryText = (TextView) convertView.findViewById(R.id.search_country);

            GsonSearchResult.User user = users.get(position);
            nameText.setText(user.name);
            countryText.setText(user.country);

            // Recycled rows drop the previous photo load before the new one starts.
            ImageUtility.cancelAqueryLoad(photoView, R.drawable.def_avatar_mo);
            // The requested width is 48 dp in pixels, e.g. 96 px at density 2.0.
            ImageUtility.loadImage(photoView, user.imageurl,
                    (int) (48 * DeviceUtility.getScreenDensity(context)), R.drawable.def_avatar_mo);
            return convertView;
        }
    }
}
