package com.quadedex.ufa.fragment;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one search result row (listitem_search_result), kept as the row's tag by
 * OlympianFeedFragment.SearchAdapter.
 */
class SearchResultHolder {
    ImageView avatarView;
    TextView nameView;
    TextView countryView;
    TextView sportView;

    SearchResultHolder(OlympianFeedFragment.SearchAdapter adapter) {
    }
}
