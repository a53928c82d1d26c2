/*
 * Shows a social feed screen with four header tabs, a search box and two switchable panels: one
 * list of Facebook and Instagram posts and one of Twitter posts. onCreateView wires every view,
 * then sends one mode-0 request per panel, and the three RequestReceiver fields turn the responses
 * into the shared item lists and the search suggestion list. Typing two or more characters sends a
 * search for the current tab. Picking a suggestion stores it in selectedSearch, and while that
 * field is set, every refresh, retry and load-more on both panels uses the search feed instead of
 * the default feed. Taps inside feed rows arrive at onInnerItemClick, which opens viewers,
 * browsers or profiles, or runs a social action after a login when one is needed.
 */
package com.quadedex.ufa.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.ListPopupWindow;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadedex.ufa.R;
import com.quadedex.ufa.VideoPlayerActivity;
import com.quadedex.ufa.adapter.Feed2Adapter;
import com.quadedex.ufa.conn.Api;
import com.quadedex.ufa.conn.ConnectionHelper;
import com.quadedex.ufa.conn.RequestEntity;
import com.quadedex.ufa.gson.GsonCommonResult;
import com.quadedex.ufa.gson.GsonFeedBaseItem;
import com.quadedex.ufa.gson.GsonFeedFacebookItem;
import com.quadedex.ufa.gson.GsonFeedHubItem;
import com.quadedex.ufa.gson.GsonFeedInstagramItem;
import com.quadedex.ufa.gson.GsonFeedResult;
import com.quadedex.ufa.gson.GsonFeedSearchResult;
import com.quadedex.ufa.gson.GsonFeedTwitterItem;
import com.quadedex.ufa.gson.GsonParserUtils;
import com.quadedex.ufa.photoview.PhotoViewActivity;
import com.quadedex.ufa.utils.DeviceUtility;
import com.quadedex.ufa.utils.ImageUtility;
import com.quadedex.ufa.utils.IntentKeys;
import com.quadedex.ufa.utils.MiscUtils;
import com.quadedex.ufa.utils.ToastUtils;
import com.quadedex.ufa.utils.UserUtility;
import com.quadedex.ufa.widget.PullAndLoadListView;
import com.quadedex.ufa.widget.PullToRefreshListView;
import com.quadedex.ufa.widget.RefreshView;
import com.quadedex.ufa.widget.SocialTabView;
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
 * Serves as the click listener for the header title and the tab labels through onClick, and as the
 * inner-item listener of both Feed2Adapter instances, so every tap inside a feed row reaches
 * onInnerItemClick with an action code.
 */
public class OlympianFeedFragment extends BaseSocialFragment implements View.OnClickListener,
        Feed2Adapter.AdapterInnerItemClickListener {

    // ------------------------------------------------------------------------
    // VIEWS
    // ------------------------------------------------------------------------

    // Header
    private TextView titleView;
    /**
     * Header tab labels. selectTab restyles all four on every call: the one matching currentTab
     * gets the red background, bold type and white text, and the others get the grey look.
     */
    private TextView tab1Text, tab2Text, tab3Text, tab4Text;
    private ImageView headerIcon;
    /**
     * Markers under the tabs. Only the marker for currentTab is VISIBLE; the others are INVISIBLE,
     * so they keep their layout space.
     */
    private ImageView indicatorTab1, indicatorTab2, indicatorTab3, indicatorTab4;

    // Search
    EditText searchInput;
    /**
     * Visible whenever the search box holds any text, even a single character that is too short to
     * search, and hidden when the box is empty.
     */
    ImageButton clearSearchButton;
    /**
     * Created on the first successful search result and reused afterwards. It stays null until
     * then, so every access checks for null first.
     */
    ListPopupWindow searchPopup;
    /**
     * Built together with the popup and bound to the searchResults list object itself, so changes
     * to that list appear after notifyDataSetChanged.
     */
    SearchAdapter searchAdapter;

    // Panel 1
    private SocialTabView tabView;
    /**
     * Only one panel shows at a time; setPanelVisibility makes the other one GONE.
     */
    private RelativeLayout panelOne, panelTwo;
    /**
     * Panel 1 list. Pulling down sends a mode-0 request and reaching the end sends a mode-2 page
     * request, and fbInstaReceiver answers both.
     */
    PullAndLoadListView fbInstaListView;
    /**
     * Registered as the list's empty view, so it appears whenever fbInstaItems is empty. The
     * receiver and the reload paths switch it between its loading, failed and no-result states.
     */
    RefreshView fbInstaRefreshView;

    // Panel 2
    PullAndLoadListView twitterListView;
    /**
     * Empty view of the Twitter list, driven by twitterReceiver the same way the panel 1 view is
     * driven.
     */
    RefreshView twitterRefreshView;

    // ------------------------------------------------------------------------
    // OTHER VARIABLES
    // ------------------------------------------------------------------------
    List<GsonFeedBaseItem> fbInstaItems = new ArrayList<GsonFeedBaseItem>();
    /**
     * Reads fbInstaItems directly. The shown code only changes that list in place (clear, add,
     * remove) and never reassigns it, so the adapter always sees the current rows after a notify.
     */
    Feed2Adapter fbInstaAdapter;
    List<GsonFeedBaseItem> twitterItems = new ArrayList<GsonFeedBaseItem>();
    Feed2Adapter twitterAdapter;
    /**
     * Last item passed to onInnerItemClick. The Facebook share chain and the Twitter share read
     * its localId later, so it must be set before those paths run.
     */
    private GsonFeedBaseItem selectedItem = null;
    /**
     * Latest search request. Every new search or page request marks this one canceled before
     * storing its own.
     */
    RequestEntity searchRequest;
    /**
     * The suggestion the user picked. While it is non-null, both panels' refresh, retry and
     * load-more requests go through Api.getFeedBySearch with its c and id. It returns to null when
     * the query drops under two characters.
     */
    GsonFeedSearchResult.Data selectedSearch;
    List<GsonFeedSearchResult.Data> searchResults = new ArrayList<GsonFeedSearchResult.Data>();
    /**
     * Set when a scroll to the end sends a page request, and cleared at the end of
     * searchReceiver.onResult. This keeps a popup that stays scrolled to the bottom at one page
     * request at a time.
     */
    boolean searchLoading = false;
    /**
     * Selected header tab. selectTab sets it, and every caller passes a value from 1 to 4.
     */
    int currentTab = 1;
    /**
     * Holds the currentTab value at the moment a search was sent. It is sent as the page argument
     * of Api.searchFeed, compared with currentTab to drop answers for another tab, and read by
     * SearchAdapter for the tab 3 labels.
     */
    int searchPage = 1;
    /**
     * Last text that was long enough to search (two or more characters), or empty. A single typed
     * character is never stored here, which matters for the reload check in afterTextChanged.
     */
    String searchQuery = "";

    // ------------------------------------------------------------------------
    // VARIABLE ARRAYS
    // ------------------------------------------------------------------------
    // Tabs
    private int[] labelIds = new int[] { R.string.tab1, R.string.tab2, R.string.tab3,
            R.string.tab4, R.string.all, R.string.search_for, R.string.searh_instead_of };
    /**
     * Indexed directly by currentTab, so tabs 1 to 4 read the entries at indices 1 to 4.
     */
    private int[] tabHintIds = new int[] { R.string.hint_olympian, R.string.hint_athlete,
            R.string.hint_union, R.string.hint_event, R.string.hint_sport };

    // ------------------------------------------------------------------------
    // REQUEST RECEIVERS
    // ------------------------------------------------------------------------
    ConnectionHelper.RequestReceiver fbInstaReceiver = new ConnectionHelper.RequestReceiver() {

        // Handles a Facebook/Instagram feed response. mode 0 or 1 replaces the list, and 2
        // appends the next page. Only 0 turns a transport failure into the failed state on the
        // refresh view. Both complete calls at the end run on every outcome, so the pull and
        // load-more spinners stop even on errors.
        @Override
        public void onResult(int statusCode, int mode, String contentString) {

            // Only status 10200 is parsed. A body that parses but has a non-zero resultCode or no
            // postList changes nothing; only the spinner completion at the end runs.
            if (statusCode == 10200) {
                Gson gson = new Gson();
                try {
                    GsonFeedResult feedResult = gson.fromJson(contentString, GsonFeedResult.class);
                    if (feedResult != null && feedResult.result != null
                            && feedResult.result.resultCode == 0) {
                        if (feedResult.data != null && feedResult.data.postList != null) {
                            // A replace empties the same list object rather than creating a new
                            // one. It also resets no-more, so load-more works again after a
                            // refresh.
                            if (mode == 0 || mode == 1) {
                                fbInstaItems.clear();
                                fbInstaListView.setNoMore(false);
                                fbInstaListView.setLastUpdated(System.currentTimeMillis());
                            }
                            // Appends the parsed posts to fbInstaItems, and the return value is
                            // taken as the number of posts the page held. Example: a load-more on
                            // 20 rows returns 0, so setNoMore(true) stops further page requests
                            // until the next replace clears it.
                            int pageCount = GsonParserUtils.parseGsonFeedItems(context, fbInstaItems,
                                    feedResult.data.postList);
                            if (mode == 2 && pageCount == 0) {
                                fbInstaListView.setNoMore(true);
                            }
                            fbInstaAdapter.notifyDataSetChanged();
                            // A list still empty after parsing, for example after a replace with
                            // an empty postList, puts the empty view in its no-result state.
                            if (fbInstaItems.size() == 0) {
                                fbInstaRefreshView.OnRefreshNoResult();
                            }
                        }
                    }
                } catch (JsonSyntaxException e) {
                    // Malformed JSON shows the failed state for any mode, page loads included.
                    fbInstaRefreshView.onRefreshFailed();
                }
            } else {
                // Status 10300 gets the network-unavailable toast; every other status except 10200
                // gets the generic server error toast.
                if (statusCode == 10300) {
                    ToastUtils.toast(context, R.string.msg_network_unavaiable);
                } else {
                    ToastUtils.toast(context, R.string.server_error);
                }
                // Only mode 0 marks the empty view failed. A failed page load (mode 2) only
                // toasts, so the rows already shown stay in place.
                if (mode == 0) {
                    fbInstaRefreshView.onRefreshFailed();
                }
            }
            if (mode == 0 || mode == 1) {
                fbInstaListView.onRefreshComplete();
            }
            if (mode == 2) {
                fbInstaListView.onLoadMoreComplete();
            }
        }
    };

    /**
     * Mirrors fbInstaReceiver for panel 2: mode 0 or 1 replaces twitterItems, mode 2 appends a
     * page, and the list's refresh or load-more state is completed after every outcome.
     */
    ConnectionHelper.RequestReceiver twitterReceiver = new ConnectionHelper.RequestReceiver() {

        @Override
        public void onResult(int statusCode, int mode, String contentString) {

            if (statusCode == 10200) {
                Gson gson = new Gson();
                try {
                    GsonFeedResult feedResult = gson.fromJson(contentString, GsonFeedResult.class);
                    if (feedResult != null && feedResult.result != null
                            && feedResult.result.resultCode == 0) {
                        if (feedResult.data != null && feedResult.data.postList != null) {
                            if (mode == 0 || mode == 1) {
                                twitterItems.clear();
                                twitterListView.setNoMore(false);
                                twitterListView.setLastUpdated(System.currentTimeMillis());
                            }
                            // Same page rule as panel 1: a mode-2 page that adds nothing sets
                            // no-more on the Twitter list.
                            int pageCount = GsonParserUtils.parseGsonFeedItems(context, twitterItems,
                                    feedResult.data.postList);
                            if (mode == 2 && pageCount == 0) {
                                twitterListView.setNoMore(true);
                            }
                            twitterAdapter.notifyDataSetChanged();
                            if (twitterItems.size() == 0) {
                                twitterRefreshView.OnRefreshNoResult();
                            }
                        }
                    }
                } catch (JsonSyntaxException e) {
                    // Malformed JSON marks panel 2 failed, whatever the mode.
                    twitterRefreshView.onRefreshFailed();
                }
            } else {
                if (statusCode == 10300) {
                    ToastUtils.toast(context, R.string.msg_network_unavaiable);
                } else {
                    ToastUtils.toast(context, R.string.server_error);
                }
                // As in panel 1, only a mode-0 failure switches the empty view; a failed page
                // keeps the existing rows.
                if (mode == 0) {
                    twitterRefreshView.onRefreshFailed();
                }
            }
            if (mode == 0 || mode == 1) {
                twitterListView.onRefreshComplete();
            }
            if (mode == 2) {
                twitterListView.onLoadMoreComplete();
            }
        }
    };

    ConnectionHelper.RequestReceiver searchReceiver = new ConnectionHelper.RequestReceiver() {

        // Handles search suggestions. mode 0 replaces the suggestions, and 2 appends the next
        // page fetched while scrolling the popup. searchLoading is cleared on every path out,
        // including the early return and parse failures, or scrolling would never request another
        // page.
        @Override
        public void onResult(int statusCode, int mode, String contentString) {

            // Ignore results of a search made on another tab
            if (searchPage != currentTab) {
                searchLoading = false;
                return;
            }

            if (statusCode == 10200) {
                Gson gson = new Gson();
                try {
                    GsonFeedSearchResult searchResult = gson.fromJson(contentString,
                            GsonFeedSearchResult.class);
                    if (searchResult != null && searchResult.result != null
                            && searchResult.result.resultCode == 0) {
                        // A null data array ends here without touching the suggestions or the
                        // popup.
                        if (searchResult.data != null) {
                            // Only a fresh query clears; page loads (mode 2) keep the rows
                            // already shown and add to them.
                            if (mode == 0) {
                                searchResults.clear();
                            }
                            // Counts this page alone, not the whole list. loadedCount decides
                            // below whether another page may exist.
                            int itemCount = 0;
                            for (GsonFeedSearchResult.Data data : searchResult.data) {
                                searchResults.add(data);
                                itemCount++;
                            }
                            final int loadedCount = itemCount;
                            // The adapter and popup are built once, on the first successful
                            // result, and reused afterwards. The popup is anchored under the
                            // search box.
                            if (searchAdapter == null) {
                                searchAdapter = new SearchAdapter(context, searchResults);
                            }
                            if (searchPopup == null) {
                                searchPopup = new ListPopupWindow(context);
                                searchPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                                searchPopup.setAnchorView(searchInput);
                                searchPopup.setPromptPosition(ListPopupWindow.POSITION_PROMPT_BELOW);
                                searchPopup.setAdapter(searchAdapter);
                            }
                            // The click listener is set again on every result. It reads
                            // searchResults by position when the click happens, so it always sees
                            // the list as it is then.
                            searchPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view,
                                        int position, long id) {

                                    selectedSearch = searchResults.get(position);

                                    searchPopup.dismiss();
                                    hideKeyboard();

                                    // Refresh panel 1 data
                                    fbInstaItems.clear();
                                    // Clearing and notifying first makes the empty view appear,
                                    // and onRefreshLoading then shows its loading state until
                                    // fbInstaReceiver answers this mode-0 request.
                                    fbInstaAdapter.notifyDataSetChanged();
                                    fbInstaRefreshView.onRefreshLoading();
                                    // The third argument is "0" for panel 1 and "1" for panel 2.
                                    // The fourth is the offset, "0" here for the first page.
                                    String fbInstaUrl = Api.getFeedBySearch(context,
                                            selectedSearch.c, selectedSearch.id, "0", "0");
                                    ConnectionHelper.obtainInstance().httpGet(fbInstaUrl, 0,
                                            fbInstaReceiver);

                                    // Refresh panel 2 data
                                    twitterItems.clear();
                                    twitterAdapter.notifyDataSetChanged();
                                    twitterRefreshView.onRefreshLoading();
                                    String twitterUrl = Api.getFeedBySearch(context,
                                            selectedSearch.c, selectedSearch.id, "1", "0");
                                    ConnectionHelper.obtainInstance().httpGet(twitterUrl, 0,
                                            twitterReceiver);
                                }
                            });
                            searchAdapter.notifyDataSetChanged();
                            // The popup opens only while the fragment is added and not hidden, so
                            // an answer that arrives after leaving the screen does not show it. A
                            // popup already on screen is only refreshed.
                            if (!searchPopup.isShowing() && isAdded() && !isHidden()) {
                                // Set before each show, replacing the soft input mode given when
                                // the popup was created.
                                searchPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
                                searchPopup.show();
                            }
                            // getListView may be null when the popup was not shown above, hence
                            // the check.
                            ListView listView = searchPopup.getListView();
                            if (listView != null) {
                                // A page of fewer than 10 suggestions is taken as the last one and
                                // removes the scroll listener; a page of 10 or more installs one
                                // that fetches the next page. Example: 10 rows arrive, and
                                // scrolling to the end requests offset 10. If that page brings 4,
                                // the listener is set to null and paging stops.
                                listView.setOnScrollListener(loadedCount < 10 ? null : new AbsListView.OnScrollListener() {

                                    @Override
                                    public void onScrollStateChanged(AbsListView view, int scrollState) {

                                    }

                                    @Override
                                    public void onScroll(AbsListView view, int firstVisibleItem,
                                            int visibleItemCount, int totalItemCount) {

                                        // True once the last row is visible. onScroll fires many
                                        // times while scrolling, and searchLoading holds this to
                                        // one request until the answer arrives.
                                        if ((firstVisibleItem + visibleItemCount >= totalItemCount)
                                                && (loadedCount >= 10)) {
                                            if (!searchLoading) {
                                                searchLoading = true;
                                                // Uses the same query and tab as the first page,
                                                // with the number of rows already held as the
                                                // offset.
                                                String searchUrl = Api.searchFeed(context,
                                                        searchQuery, String.valueOf(searchPage),
                                                        String.valueOf(searchResults.size()));
                                                if (searchRequest != null) {
                                                    searchRequest.canceled(true);
                                                }
                                                searchRequest = ConnectionHelper.obtainInstance()
                                                        .httpGet(searchUrl, 2, searchReceiver);
                                            }
                                        }
                                    }
                                });
                            }
                            searchInput.setFocusable(true);
                        }
                    }
                } catch (JsonSyntaxException e) {
                }
            }
            searchLoading = false;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_feed2, container, false);

        // Header
        titleView = (TextView)rootView.findViewById(R.id.title_view);
        tab1Text = (TextView)rootView.findViewById(R.id.tab1_text);
        tab2Text = (TextView)rootView.findViewById(R.id.tab2_text);
        tab3Text = (TextView)rootView.findViewById(R.id.tab3_text);
        tab4Text = (TextView)rootView.findViewById(R.id.tab4_text);
        headerIcon = (ImageView)rootView.findViewById(R.id.header_icon);
        indicatorTab1 = (ImageView)rootView.findViewById(R.id.indicator_tab1);
        indicatorTab2 = (ImageView)rootView.findViewById(R.id.indicator_tab2);
        indicatorTab3 = (ImageView)rootView.findViewById(R.id.indicator_tab3);
        indicatorTab4 = (ImageView)rootView.findViewById(R.id.indicator_tab4);

        // Listener - Header
        titleView.setOnClickListener(this);
        tab1Text.setOnClickListener(this);
        tab2Text.setOnClickListener(this);
        tab3Text.setOnClickListener(this);
        tab4Text.setOnClickListener(this);

        // Search
        searchInput = (EditText)rootView.findViewById(R.id.search_input);
        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean hasFocus) {

                // Losing focus hides the soft keyboard, so it does not stay open once the search
                // box is left.
                if (!hasFocus) {
                    hideKeyboard();
                }
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Runs on every edit, including the setText("") calls from the clear button and from
            // selectTab. It dismisses an open popup, then either searches (two or more characters)
            // or resets the search state, and it reloads the default feeds when the search has
            // just been emptied.
            public void afterTextChanged(Editable s) {

                if (searchPopup != null && searchPopup.isShowing()) {
                    searchPopup.dismiss();
                }
                // Length of searchQuery before this edit changes it, used below to detect a change
                // to empty.
                int preQueryLength = searchQuery.length();
                // Two or more characters start a search from offset 0 on the current tab. A single
                // character is handled like an empty box.
                if (s.toString().length() > 1) {
                    searchQuery = s.toString();
                    searchPage = currentTab;
                    String searchUrl = Api.searchFeed(context, searchQuery,
                            String.valueOf(searchPage), "0");
                    // The previous search request is marked canceled before the new one is sent
                    // and stored.
                    if (searchRequest != null) {
                        searchRequest.canceled(true);
                    }
                    searchRequest = ConnectionHelper.obtainInstance().httpGet(searchUrl, 0,
                            searchReceiver);
                } else {
                    // A short query cancels any pending search and clears the picked suggestion,
                    // so later refreshes and load-mores use the default feeds.
                    if (searchRequest != null) {
                        searchRequest.canceled(true);
                    }
                    searchQuery = "";
                    selectedSearch = null;
                }
                int newQueryLength = searchQuery.length();
                // Reloads the default feeds only when searchQuery has just become empty. Example:
                // "ab" to "a" goes from length 2 to 0 and reloads. "a" to "" stays at 0 and does
                // not, so typing and deleting one character sends nothing.
                if (preQueryLength != newQueryLength
                        && TextUtils.isEmpty(searchQuery) && selectedSearch == null) {
                    // Refresh panel 1 data
                    fbInstaItems.clear();
                    fbInstaAdapter.notifyDataSetChanged();
                    fbInstaRefreshView.onRefreshLoading();
                    String fbInstaUrl = Api.facebookInstagramFeed(context, "", "", "0");
                    ConnectionHelper.obtainInstance().httpGet(fbInstaUrl, 0, fbInstaReceiver);

                    // Refresh panel 2 data
                    twitterItems.clear();
                    twitterAdapter.notifyDataSetChanged();
                    twitterRefreshView.onRefreshLoading();
                    String twitterUrl = Api.twitterFeed(context, "", "", "0");
                    ConnectionHelper.obtainInstance().httpGet(twitterUrl, 0, twitterReceiver);
                }
                // Visibility follows the raw text, not searchQuery, so a single character already
                // shows the clear button.
                if (s.toString().length() == 0) {
                    clearSearchButton.setVisibility(View.GONE);
                } else {
                    clearSearchButton.setVisibility(View.VISIBLE);
                }
            }
        });
        searchInput.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {

                // A key-down of Enter resends the stored query from offset 0 and is consumed. The
                // key-up of Enter and all other keys return false and go on to the EditText.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    // An empty searchQuery sends nothing. That includes a single typed character,
                    // since one character is never stored.
                    if (!TextUtils.isEmpty(searchQuery)) {
                        searchPage = currentTab;
                        String searchUrl = Api.searchFeed(context, searchQuery,
                                String.valueOf(searchPage), "0");
                        if (searchRequest != null) {
                            searchRequest.canceled(true);
                        }
                        searchRequest = ConnectionHelper.obtainInstance().httpGet(searchUrl, 0,
                                searchReceiver);
                    }
                    return true;
                }
                return false;
            }
        });
        clearSearchButton = (ImageButton)rootView.findViewById(R.id.clear_search_btn);
        clearSearchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Setting empty text fires afterTextChanged, which cancels the search, clears
                // selectedSearch and reloads both panels if a query was active.
                searchInput.setText("");
                clearSearchButton.setVisibility(View.GONE);
            }
        });

        // Panel 1
        tabView = (SocialTabView)rootView.findViewById(R.id.host_tab_view);
        panelOne = (RelativeLayout)rootView.findViewById(R.id.panel_one);
        panelTwo = (RelativeLayout)rootView.findViewById(R.id.panel_two);
        tabView.setOnTabViewChangedListener(new SocialTabView.tabViewChangedListener() {

            @Override
            public void onTabViewChanged(int index) {

                // SocialTabView reports the panel index. 1 and 2 each show one panel; any other
                // value hides both.
                setPanelVisibility(index);

            }
        });
        // Start on panel 1.
        setPanelVisibility(1);
        fbInstaListView = (PullAndLoadListView)rootView.findViewById(R.id.facebook_instagram_list);
        fbInstaRefreshView = (RefreshView)rootView.findViewById(R.id.facebook_instagram_refresh);
        fbInstaRefreshView.setOnRefreshClickListener(new RefreshView.RefreshViewClickListener() {

            @Override
            public void onRefreshViewClick() {

                // Tapping the empty view retries as mode 0: the search feed for selectedSearch if
                // one is picked, otherwise the default feed.
                if (selectedSearch == null) {
                    // Refresh panel 1 data
                    String fbInstaUrl = Api.facebookInstagramFeed(context, "", "", "0");
                    ConnectionHelper.obtainInstance().httpGet(fbInstaUrl, 0, fbInstaReceiver);
                } else {
                    // Refresh panel 1 data by search
                    String fbInstaUrl = Api.getFeedBySearch(context, selectedSearch.c,
                            selectedSearch.id, "0", "0");
                    ConnectionHelper.obtainInstance().httpGet(fbInstaUrl, 0, fbInstaReceiver);
                }
            }
        });
        // Shows the refresh view in place of the list whenever the adapter has no rows.
        fbInstaListView.setEmptyView(fbInstaRefreshView);
        fbInstaAdapter = new Feed2Adapter(context, fbInstaItems);
        fbInstaListView.setAdapter(fbInstaAdapter);
        // Both adapters report inner taps to this fragment, so onInnerItemClick serves rows from
        // either panel.
        fbInstaAdapter.setOnInnerItemClickListener(this);
        fbInstaListView
                .setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

                    @Override
                    public void onRefresh() {

                        // Pull-to-refresh uses mode 0 like the initial load, so its answer
                        // replaces the list and a failure also marks the empty view failed.
                        if (selectedSearch == null) {
                            String fbInstaUrl = Api.facebookInstagramFeed(context, "", "", "0");
                            ConnectionHelper.obtainInstance().httpGet(fbInstaUrl, 0,
                                    fbInstaReceiver);
                        } else {
                            String fbInstaUrl = Api.getFeedBySearch(context, selectedSearch.c,
                                    selectedSearch.id, "0", "0");
                            ConnectionHelper.obtainInstance().httpGet(fbInstaUrl, 0,
                                    fbInstaReceiver);
                        }
                    }
                });
        fbInstaListView.setOnLoadMoreListener(new PullAndLoadListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {

                // Sends no page request while the list is empty, so load-more cannot fire after a
                // failed or empty first load. The offset is the row count: with 20 rows, the next
                // request starts at "20".
                if (fbInstaItems.size() > 0) {
                    if (selectedSearch == null) {
                        String fbInstaUrl = Api.facebookInstagramFeed(context, "", "",
                                String.valueOf(fbInstaItems.size()));
                        ConnectionHelper.obtainInstance().httpGet(fbInstaUrl, 2,
                                fbInstaReceiver);
                    } else {
                        String fbInstaUrl = Api.getFeedBySearch(context, selectedSearch.c,
                                selectedSearch.id, "0", String.valueOf(fbInstaItems.size()));
                        ConnectionHelper.obtainInstance().httpGet(fbInstaUrl, 2,
                                fbInstaReceiver);
                    }
                }
            }
        });

        // Panel 2
        twitterListView = (PullAndLoadListView)rootView.findViewById(R.id.twitter_list);
        twitterRefreshView = (RefreshView)rootView.findViewById(R.id.twitter_refresh);
        twitterRefreshView.setOnRefreshClickListener(new RefreshView.RefreshViewClickListener() {

            @Override
            public void onRefreshViewClick() {
                // Same retry rule as panel 1, with "1" as the panel argument of the search feed.
                if (selectedSearch == null) {
                    // Refresh panel 2 data
                    String twitterUrl = Api.twitterFeed(context, "", "", "0");
                    ConnectionHelper.obtainInstance().httpGet(twitterUrl, 0, twitterReceiver);
                } else {
                    // Refresh panel 2 data by search
                    String twitterUrl = Api.getFeedBySearch(context, selectedSearch.c,
                            selectedSearch.id, "1", "0");
                    ConnectionHelper.obtainInstance().httpGet(twitterUrl, 0, twitterReceiver);
                }
            }
        });
        twitterListView.setEmptyView(twitterRefreshView);
        twitterAdapter = new Feed2Adapter(context, twitterItems);
        twitterListView.setAdapter(twitterAdapter);
        twitterAdapter.setOnInnerItemClickListener(this);
        twitterListView
                .setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

                    @Override
                    public void onRefresh() {

                        // Same pull rule as panel 1, sending mode 0 to twitterReceiver.
                        if (selectedSearch == null) {
                            String twitterUrl = Api.twitterFeed(context, "", "", "0");
                            ConnectionHelper.obtainInstance().httpGet(twitterUrl, 0, twitterReceiver);
                        } else {
                            String twitterUrl = Api.getFeedBySearch(context, selectedSearch.c,
                                    selectedSearch.id, "1", "0");
                            ConnectionHelper.obtainInstance().httpGet(twitterUrl, 0, twitterReceiver);
                        }
                    }
                });
        twitterListView.setOnLoadMoreListener(new PullAndLoadListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {

                // Same paging rule as panel 1, using twitterItems.size() as the offset.
                if (twitterItems.size() > 0) {
                    if (selectedSearch == null) {
                        String twitterUrl = Api.twitterFeed(context, "", "",
                                String.valueOf(twitterItems.size()));
                        ConnectionHelper.obtainInstance().httpGet(twitterUrl, 2, twitterReceiver);
                    } else {
                        String twitterUrl = Api.getFeedBySearch(context, selectedSearch.c,
                                selectedSearch.id, "1", String.valueOf(twitterItems.size()));
                        ConnectionHelper.obtainInstance().httpGet(twitterUrl, 2, twitterReceiver);
                    }
                }
            }
        });

        // Load data
        selectTab(1);

        // Refresh panel 1 data
        String fbInstaUrl = Api.facebookInstagramFeed(context, "", "", "0");
        // currentTab already starts at 1, so the selectTab(1) call just above leaves the search
        // box alone and only styles the tabs, sets the hint and hides the keyboard. Both default
        // feeds then start at offset "0" as mode 0.
        ConnectionHelper.obtainInstance().httpGet(fbInstaUrl, 0, fbInstaReceiver);

        // Refresh panel 2 data
        String twitterUrl = Api.twitterFeed(context, "", "", "0");
        ConnectionHelper.obtainInstance().httpGet(twitterUrl, 0, twitterReceiver);

        return rootView;
    }

    @Override
    public void onSocialNetworkInitialized() {

    }

    // ------------------------------------------------------------------------
    // RELATIVE METHODS
    // ------------------------------------------------------------------------
    private void selectTab(int tabType) {

        // Reset search query if different tab selected
        if (currentTab != tabType) {
            // Switching tabs empties the box before currentTab changes. The text watcher therefore
            // runs while the old tab is still current, cancels any search, and reloads the default
            // feeds if a query was active. Selecting the tab already shown keeps the text.
            searchInput.setText("");
        }

        // Hide keyboard
        hideKeyboard();

        // Set tab type
        currentTab = tabType;

        // Set resources
        tab1Text.setBackgroundResource((currentTab == 1) ? R.drawable.background_red : R.drawable.background_grey);
        tab1Text.setTypeface(null, (currentTab == 1) ? Typeface.BOLD : Typeface.NORMAL);
        tab1Text.setTextColor((currentTab == 1) ? getResources().getColor(R.color.app_white) : getResources().getColor(R.color.app_dark_grey));

        tab2Text.setBackgroundResource((currentTab == 2) ? R.drawable.background_red : R.drawable.background_grey);
        tab2Text.setTypeface(null, (currentTab == 2) ? Typeface.BOLD : Typeface.NORMAL);
        tab2Text.setTextColor((currentTab == 2) ? getResources().getColor(R.color.app_white) : getResources().getColor(R.color.app_dark_grey));

        tab3Text.setBackgroundResource((currentTab == 3) ? R.drawable.background_red : R.drawable.background_grey);
        tab3Text.setTypeface(null, (currentTab == 3) ? Typeface.BOLD : Typeface.NORMAL);
        tab3Text.setTextColor((currentTab == 3) ? getResources().getColor(R.color.app_white) : getResources().getColor(R.color.app_dark_grey));

        tab4Text.setBackgroundResource((currentTab == 4) ? R.drawable.background_red : R.drawable.background_grey);
        tab4Text.setTypeface(null, (currentTab == 4) ? Typeface.BOLD : Typeface.NORMAL);
        tab4Text.setTextColor((currentTab == 4) ? getResources().getColor(R.color.app_white) : getResources().getColor(R.color.app_dark_grey));

        indicatorTab1.setVisibility((currentTab == 1) ? View.VISIBLE : View.INVISIBLE);
        indicatorTab2.setVisibility((currentTab == 2) ? View.VISIBLE : View.INVISIBLE);
        indicatorTab3.setVisibility((currentTab == 3) ? View.VISIBLE : View.INVISIBLE);
        indicatorTab4.setVisibility((currentTab == 4) ? View.VISIBLE : View.INVISIBLE);

        // tabHintIds is read at currentTab, so tab 1 shows the entry at index 1. The tab value
        // must stay within the array's five entries.
        searchInput.setHint(tabHintIds[currentTab]);
    }

    /**
     * Hides the soft keyboard using the search box's window token, so searchInput must already be
     * found. selectTab calls it, as do the focus listener and a suggestion pick.
     */
    final void hideKeyboard() {

        final InputMethodManager imm = (InputMethodManager)context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
    }

    // ------------------------------------------------------------------------
    // PANEL 1 METHODS
    // ------------------------------------------------------------------------
    private void setPanelVisibility(int index) {

        // Index 1 shows panel one and 2 shows panel two. The other panel becomes GONE, so it takes
        // no space.
        panelOne.setVisibility(((index == 1) ? View.VISIBLE : View.GONE));
        panelTwo.setVisibility(((index == 2) ? View.VISIBLE : View.GONE));
    }

    @Override
    public void onInnerItemClick(View view, final GsonFeedBaseItem data, int action) {

        selectedItem = data;
        // Each action code assumes the item's concrete type, and a mismatch throws
        // ClassCastException. Actions 0, 1, 2, 4 and 5 expect Facebook items; 6, 9, 17 and 21
        // expect Twitter items; 11, 12 and 13 expect Instagram items; 14 and 15 expect hub items.
        // The others read only base-item fields, and codes 3 and 19 do nothing.
        switch (action) {
            case Feed2Adapter.ITEM_CLICK_TYPE_FACEBOOK_IMAGE:
                openPhotoViewer(((GsonFeedFacebookItem)data).picture);
                break;

            case Feed2Adapter.ITEM_CLICK_TYPE_FACEBOOK_VIDEO:
                openInBrowser(((GsonFeedFacebookItem)data).link);
                break;

            case Feed2Adapter.ITEM_CLICK_TYPE_FACEBOOK_LINK:
                // Opens the post link with ACTION_VIEW. Any exception from parsing or starting the
                // activity, such as no app that can handle it, is ignored.
                try {
                    Intent linkIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(((GsonFeedFacebookItem)data).link));
                    startActivity(linkIntent);
                } catch (Exception e) {
                }
                break;

            case Feed2Adapter.ITEM_CLICK_TYPE_FACEBOOK_LIKE:
                facebookLike(((GsonFeedFacebookItem)selectedItem).id);
                break;

            case Feed2Adapter.ITEM_CLICK_TYPE_FACEBOOK_COMMENT:
                facebookComment(((GsonFeedFacebookItem)selectedItem).id);
                break;

            case Feed2Adapter.ITEM_CLICK_TYPE_TWITTER_REPLY:
                twitterReply(((GsonFeedTwitterItem)data).id);
                break;

            case Feed2Adapter.ITEM_CLICK_TYPE_TWITTER_RETWEET:
                // Twitter actions use social network id 1. When already connected, the retweet is
                // sent at once and the case ends. Otherwise a login is requested and the same
                // retweet runs on login success; a failed login shows nothing.
                if (mSocialNetworkManager.getSocialNetwork(1).isConnected()) {
                    // The waiting dialog is dismissed in both posting callbacks, so it closes on
                    // success and on error.
                    mWaitingDialog.show();
                    mSocialNetworkManager.getSocialNetwork(1).requestRetweet(null, data.id,
                            new OnPostingCompleteListener() {

                                @Override
                                public void onPostSuccessfully(int socialNetworkId) {

                                    mWaitingDialog.dismiss();
                                    ToastUtils.toast(context, R.string.post_success);
                                }

                                @Override
                                public void onError(int socialNetworkId, String requestId,
                                        String errorMessage, Object data) {

                                    mWaitingDialog.dismiss();
                                    ToastUtils.toast(context, R.string.server_error);
                                }
                            });
                    break;
                }
                mSocialNetworkManager.getSocialNetwork(1).requestLogin(new OnLoginCompleteListener() {

                    @Override
                    public void onLoginSuccess(int socialNetworkId) {

                        mWaitingDialog.show();
                        mSocialNetworkManager.getSocialNetwork(1).requestRetweet(null, data.id,
                                new OnPostingCompleteListener() {

                                    @Override
                                    public void onPostSuccessfully(int socialNetworkId) {

                                        mWaitingDialog.dismiss();
                                        ToastUtils.toast(context, R.string.post_success);
                                    }

                                    @Override
                                    public void onError(int socialNetworkId, String requestId,
                                            String errorMessage, Object data) {

                                        mWaitingDialog.dismiss();
                                        ToastUtils.toast(context, R.string.server_error);
                                    }
                                });
                    }

                    @Override
                    public void onError(int socialNetworkId, String requestId, String errorMessage,
                            Object data) {

                    }
                });
                break;

            case Feed2Adapter.ITEM_CLICK_TYPE_TWITTER_FAVORITE:
                // Same connect-or-login pattern as the retweet, calling requestTwitterFavorite
                // with true for the item id.
                if (mSocialNetworkManager.getSocialNetwork(1).isConnected()) {
                    mWaitingDialog.show();
                    mSocialNetworkManager.getSocialNetwork(1).requestTwitterFavorite(null, true, data.id,
                            new OnPostingCompleteListener() {

                                @Override
                                public void onPostSuccessfully(int socialNetworkId) {

                                    mWaitingDialog.dismiss();
                                    ToastUtils.toast(context, R.string.post_success);
                                }

                                @Override
                                public void onError(int socialNetworkId, String requestId,
                                        String errorMessage, Object data) {

                                    mWaitingDialog.dismiss();
                                    ToastUtils.toast(context, R.string.server_error);
                                }
                            });
                    break;
                }
                mSocialNetworkManager.getSocialNetwork(1).requestLogin(new OnLoginCompleteListener() {

                    @Override
                    public void onLoginSuccess(int socialNetworkId) {

                        mWaitingDialog.show();
                        mSocialNetworkManager.getSocialNetwork(1).requestTwitterFavorite(null, true,
                                data.id, new OnPostingCompleteListener() {

                                    @Override
                                    public void onPostSuccessfully(int socialNetworkId) {

                                        mWaitingDialog.dismiss();
                                        ToastUtils.toast(context, R.string.post_success);
                                    }

                                    @Override
                                    public void onError(int socialNetworkId, String requestId,
                                            String errorMessage, Object data) {

                                        mWaitingDialog.dismiss();
                                        ToastUtils.toast(context, R.string.server_error);
                                    }
                                });
                    }

                    @Override
                    public void onError(int socialNetworkId, String requestId, String errorMessage,
                            Object data) {

                    }
                });
                break;

            case Feed2Adapter.ITEM_CLICK_TYPE_TWITTER_PERMALINK:
                // The permalink is handed to MiscUtils.startUrlIntent with this fragment.
                MiscUtils.startUrlIntent(this, ((GsonFeedTwitterItem)data).permalink);
                break;

            case Feed2Adapter.ITEM_CLICK_TYPE_INSTAGRAM_LIKE:
                // Same connect-or-login pattern on social network id 7, sending a like with true
                // for the item id.
                if (mSocialNetworkManager.getSocialNetwork(7).isConnected()) {
                    mWaitingDialog.show();
                    mSocialNetworkManager.getSocialNetwork(7).requestInstagramLike(data.id, true,
                            new OnPostingCompleteListener() {

                                @Override
                                public void onPostSuccessfully(int socialNetworkId) {

                                    mWaitingDialog.dismiss();
                                    ToastUtils.toast(context, R.string.post_success);
                                }

                                @Override
                                public void onError(int socialNetworkId, String requestId,
                                        String errorMessage, Object data) {

                                    mWaitingDialog.dismiss();
                                    ToastUtils.toast(context, R.string.server_error);
                                }
                            });
                    break;
                }
                mSocialNetworkManager.getSocialNetwork(7).requestLogin(new OnLoginCompleteListener() {

                    @Override
                    public void onLoginSuccess(int socialNetworkId) {

                        mWaitingDialog.show();
                        mSocialNetworkManager.getSocialNetwork(7).requestInstagramLike(data.id, true,
                                new OnPostingCompleteListener() {

                                    @Override
                                    public void onPostSuccessfully(int socialNetworkId) {

                                        mWaitingDialog.dismiss();
                                        ToastUtils.toast(context, R.string.post_success);
                                    }

                                    @Override
                                    public void onError(int socialNetworkId, String requestId,
                                            String errorMessage, Object data) {

                                        mWaitingDialog.dismiss();
                                        ToastUtils.toast(context, R.string.server_error);
                                    }
                                });
                    }

                    @Override
                    public void onError(int socialNetworkId, String requestId, String errorMessage,
                            Object data) {

                    }
                });
                break;

            case Feed2Adapter.ITEM_CLICK_TYPE_INSTAGRAM_COMMENT:
                // The comment goes through instagramComment with the item's link, not its id.
                instagramComment(((GsonFeedInstagramItem)selectedItem).link);
                break;

            case Feed2Adapter.ITEM_CLICK_TYPE_INSTAGRAM_IMAGE:
                openPhotoViewer(((GsonFeedInstagramItem)data).url);
                break;

            case Feed2Adapter.ITEM_CLICK_TYPE_INSTAGRAM_VIDEO:
                // A post without a video object does nothing, and playVideo also ignores an empty
                // URL.
                if (((GsonFeedInstagramItem)data).video != null) {
                    playVideo(((GsonFeedInstagramItem)data).video.url);
                }
                break;

            case Feed2Adapter.ITEM_CLICK_TYPE_HUB_IMAGE: {
                GsonFeedHubItem hubItem = (GsonFeedHubItem)data;
                String photoUrl = null;
                // Only the first photo of a hub item opens. With no photos, photoUrl stays null
                // and openPhotoViewer returns without starting anything.
                if (hubItem.photos != null && hubItem.photos.size() > 0) {
                    photoUrl = hubItem.photos.get(0);
                }
                openPhotoViewer(photoUrl);
                break;
            }

            case Feed2Adapter.ITEM_CLICK_TYPE_HUB_DELETE: {
                GsonFeedHubItem hubItemToRemove = (GsonFeedHubItem)data;
                String postId = hubItemToRemove.id;
                // Deletes the post on the server using the session key. The waiting dialog closes
                // before the result is checked, and the row is removed only when
                // handleCommonResult reports success.
                String deleteUrl = Api.deletePost(context, UserUtility.getSessionKey(context),
                        postId);
                mWaitingDialog.show();
                ConnectionHelper.obtainInstance().httpGet(deleteUrl, 0,
                        new ConnectionHelper.RequestReceiver() {

                            @Override
                            public void onResult(int statusCode, int reqId, String contentString) {

                                mWaitingDialog.dismiss();
                                if (handleCommonResult(statusCode, contentString)) {
                                    // List.remove(Object) matches the tapped item with equals and
                                    // removes it from fbInstaItems.
                                    fbInstaItems.remove(data);
                                    fbInstaAdapter.notifyDataSetChanged();
                                }
                            }
                        });
                break;
            }

            case Feed2Adapter.ITEM_CLICK_TYPE_PROFILE_ID:
                // Items without an athlete do nothing. Otherwise the fragment switches to id 15
                // with the athlete id as an extra.
                if (data.athlete != null) {
                    Bundle extras = new Bundle();
                    extras.putString(IntentKeys.intent_extra_athlete_id, data.athlete.id);
                    switchToId(15, extras);
                }
                break;

            case Feed2Adapter.ITEM_CLICK_TYPE_TWITTER_PROFILE_ID: {
                GsonFeedTwitterItem twitterItem = (GsonFeedTwitterItem)data;
                // For a retweet, a non-empty athleteId switches to id 15. Without one, the Twitter
                // profile address built from its twitterId opens through ACTION_VIEW, and a failed
                // start is ignored. Only items that are not retweets fall back to their own
                // athlete.
                if (twitterItem.retweet != null) {
                    if (!TextUtils.isEmpty(twitterItem.retweet.athleteId)) {
                        Bundle extras = new Bundle();
                        extras.putString(IntentKeys.intent_extra_athlete_id, twitterItem.retweet.athleteId);
                        switchToId(15, extras);
                        break;
                    }
                    try {
                        Intent profileIntent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://twitter.com/" + twitterItem.retweet.twitterId));
                        startActivity(profileIntent);
                    } catch (Exception e) {
                    }
                    break;
                }
                if (twitterItem.athlete != null) {
                    Bundle extras = new Bundle();
                    extras.putString(IntentKeys.intent_extra_athlete_id, twitterItem.athlete.id);
                    switchToId(15, extras);
                }
                break;
            }

            case Feed2Adapter.ITEM_CLICK_TYPE_FACEBOOK_MORE:
                // Starts the Facebook chain: login if needed, then the publish permission, then
                // shareToFacebook for selectedItem.
                ensureFacebookLogin();
                break;

            case Feed2Adapter.ITEM_CLICK_TYPE_TWITTER_MORE:
                // Shares empty text with a link built from selectedItem.localId.
                twitterShare("", MiscUtils.postShareTwitterLink(selectedItem.localId));
                break;

            case Feed2Adapter.ITEM_CLICK_TYPE_RETWEET_PROFILE_ID: {
                GsonFeedTwitterItem twitterItem = (GsonFeedTwitterItem)data;
                // Unlike the Twitter profile case above, this case never looks at the retweet and
                // uses the item's own athlete.
                if (twitterItem.athlete != null) {
                    Bundle extras = new Bundle();
                    extras.putString(IntentKeys.intent_extra_athlete_id, twitterItem.athlete.id);
                    switchToId(15, extras);
                }
                break;
            }

            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {

        // Title clicks reach this method but do nothing. Each tab label selects its tab, and any
        // other view is ignored.
        if (view != titleView) {
            // Tab select
            if (view == tab1Text) {
                selectTab(1);
            } else if (view == tab2Text) {
                selectTab(2);
            } else if (view == tab3Text) {
                selectTab(3);
            } else if (view == tab4Text) {
                selectTab(4);
            }
        }
    }

    private void playVideo(String videoUrl) {

        // An empty or null URL does nothing. Otherwise VideoPlayerActivity starts with the URL
        // under "intent_extra_video_url".
        if (TextUtils.isEmpty(videoUrl)) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, VideoPlayerActivity.class);
        intent.putExtra("intent_extra_video_url", videoUrl);
        startActivity(intent);
    }

    private void openInBrowser(String url) {

        // An empty or null URL returns at once. If no activity can handle the view intent, the
        // exception is swallowed.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        try {
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    private void openPhotoViewer(String photoUrl) {

        // Wraps the single URL in a list and opens PhotoViewActivity at position 0. An empty or
        // null URL does nothing.
        if (TextUtils.isEmpty(photoUrl)) {
            return;
        }
        List<String> urlList = new ArrayList<String>();
        urlList.add(photoUrl);
        Intent intent = new Intent();
        intent.setClass(context, PhotoViewActivity.class);
        // The cast holds because urlList was created as an ArrayList.
        intent.putStringArrayListExtra("intent_extra_image_urls", (ArrayList<String>)urlList);
        intent.putExtra("intent_extra_image_position", 0);
        startActivity(intent);
    }

    final boolean handleCommonResult(int statusCode, String contentString) {

        // Returns true only for status 10200 with a parsed result whose resultCode is 0.
        // resultCode 1 logs the user out, switches to id 5 and shows the session-timeout toast.
        // Every other failure, bad JSON included, shows a toast and returns false.
        if (statusCode == 10200) {
            Gson gson = new Gson();
            try {
                GsonCommonResult commonResult = gson.fromJson(contentString,
                        GsonCommonResult.class);
                if (commonResult != null && commonResult.result != null) {
                    if (commonResult.result.resultCode == 0) {
                        return true;
                    } else if (commonResult.result.resultCode == 1) {
                        UserUtility.logOut(context);
                        switchToId(5);
                        ToastUtils.toast(context, R.string.msg_session_timeout);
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
                return false;
            }
        } else {
            if (statusCode == 10300) {
                ToastUtils.toast(context, R.string.msg_network_unavaiable);
            } else {
                ToastUtils.toast(context, R.string.server_error);
            }
            return false;
        }
    }

    // ------------------------------------------------------------------------
    // FACEBOOK PUBLISH METHOD
    // ------------------------------------------------------------------------
    final void requestPublishPermission() {

        // Does nothing unless logged in. With PUBLISH_ACTION already granted, it shares at once.
        // Otherwise it asks for the permission and shares only on success; fail, exception and
        // cancel do nothing.
        if (mSimpleFacebook.isLogin()) {
            Permission[] permissions = {Permission.PUBLISH_ACTION};
            // Granted permissions are compared by their string value.
            if (mSimpleFacebook.getGrantedPermissions()
                    .contains(Permission.PUBLISH_ACTION.getValue())) {
                shareToFacebook();
            } else {
                mSimpleFacebook.requestNewPermissions(permissions, new OnNewPermissionsListener() {

                    @Override
                    public void onSuccess(String accessToken, List<Permission> permissions,
                            List<Permission> declinedPermissions) {

                        shareToFacebook();
                    }

                    @Override
                    public void onFail(String reason) {

                    }

                    @Override
                    public void onException(Throwable throwable) {

                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        }
    }

    final void shareToFacebook() {

        // Shares the post link built from selectedItem.localId with empty text, so selectedItem
        // must be set before this runs.
        if (mSimpleFacebook.isLogin()) {
            Bundle linkParams = new Bundle();
            String postUrl = MiscUtils.postShareLink(selectedItem.localId);
            linkParams.putString("link", postUrl);
            shareFacebook("", postUrl, null);
        }
    }

    // ------------------------------------------------------------------------
    // FACEBOOK LOGIN METHOD
    // ------------------------------------------------------------------------
    private boolean ensureFacebookLogin() {

        // When not logged in, a successful login continues to requestPublishPermission, while
        // failure, exception and cancel stop silently. When logged in, it goes straight on. The
        // method returns true in both branches.
        if (!mSimpleFacebook.isLogin()) {
            mSimpleFacebook.login(new OnLoginListener() {

                @Override
                public void onException(Throwable throwable) {

                }

                @Override
                public void onFail(String reason) {

                }

                @Override
                public void onLogin(String accessToken, List<Permission> acceptedPermissions,
                        List<Permission> declinedPermissions) {

                    requestPublishPermission();
                }

                @Override
                public void onCancel() {

                }
            });
        } else {
            requestPublishPermission();
        }
        return true;
    }

    // ------------------------------------------------------------------------
    // BACK HANDLING
    // ------------------------------------------------------------------------
    @Override
    public boolean onBackPressed() {

        boolean ret = false;
        // If the search popup is being displayed...
        if (searchPopup != null && searchPopup.isShowing()) {
            // ...then hide it.
            searchPopup.dismiss();
            ret = true;
        } else {
            // Else, allow super to handle it.
            ret = super.onBackPressed();
        }
        return ret;
    }

    // ------------------------------------------------------------------------
    // LIST ADAPTER
    // ------------------------------------------------------------------------
    public class SearchAdapter extends BaseAdapter {

        private Context context;

        /**
         * The same list object that the fragment fills, so additions show after
         * notifyDataSetChanged.
         */
        private List<GsonFeedSearchResult.Data> results;

        public SearchAdapter(Context _context, List _results) {

            context = _context;
            results = _results;
        }

        @Override
        public int getCount() {

            // A null list counts as empty.
            return results != null ? results.size() : 0;
        }

        @Override
        public Object getItem(int position) {

            return results.get(position);
        }

        @Override
        public long getItemId(int position) {

            // The row id is just the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Reuses recycled rows through a SearchResultHolder kept in the view tag. Typeface,
            // text and visibility are set on every call, so nothing carries over from the row's
            // previous use.
            SearchResultHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.listitem_search_result,
                        parent, false);

                holder = new SearchResultHolder(this);
                holder.avatarView = (ImageView)convertView
                        .findViewById(R.id.image_view);
                holder.nameView = (TextView)convertView.findViewById(R.id.name_view);
                holder.countryView = (TextView)convertView.findViewById(R.id.country_text);
                holder.sportView = (TextView)convertView.findViewById(R.id.tab3_text);

                convertView.setTag(holder);
            } else {
                holder = (SearchResultHolder)convertView.getTag();
            }

            holder.nameView.setText(results.get(position).name);

            // Results with c == 1 get the detailed look: bold name, avatar, country and sport.
            if (results.get(position).c == 1) {
                // Set bold font
                holder.nameView.setTypeface(null, Typeface.BOLD);

                // Display extra information
                holder.avatarView.setVisibility(View.VISIBLE);
                holder.countryView.setVisibility(View.VISIBLE);
                holder.sportView.setVisibility(View.VISIBLE);

                // Load image
                ImageUtility.cancelAqueryLoad(holder.avatarView, R.drawable.image_default_avatar);
                // The target size is 60 density-independent units; at density 2.0 that is 120
                // pixels. The cancel call runs first on the possibly reused view, with the same
                // default avatar.
                ImageUtility.loadImage(holder.avatarView, results.get(position).imageurl,
                        (int)(60 * DeviceUtility.getScreenDensity(context)), R.drawable.image_default_avatar);

                // Set country name
                holder.countryView.setText(results.get(position).country);

                // Set sport name
                holder.sportView.setText(results.get(position).sport);
            } else {
                // Disable bold font
                holder.nameView.setTypeface(null, Typeface.NORMAL);

                // Append a category label for results of a tab 3 search
                if (searchPage == 3) {
                    // On tab 3 searches, c values 3, 5 and 6 append " -- " and a label string to
                    // the name. Example: c 3 shows the name, then " -- ", then the tab4 string.
                    // Other c values keep the plain name set above.
                    if (results.get(position).c == 3) {
                        holder.nameView.setText(results.get(position).name + " -- " + getString(R.string.tab4));
                    } else if (results.get(position).c == 5) {
                        holder.nameView.setText(results.get(position).name + " -- " + getString(R.string.search_for));
                    } else if (results.get(position).c == 6) {
                        holder.nameView.setText(results.get(position).name + " -- " + getString(R.string.searh_instead_of));
                    }
                }

                // Hide extra information
                holder.avatarView.setVisibility(View.GONE);
                holder.countryView.setVisibility(View.GONE);
                holder.sportView.setVisibility(View.GONE);
            }
            return convertView;
        }
    }
    // ------------------------------------------------------------------------
    // END
    // ------------------------------------------------------------------------
}
