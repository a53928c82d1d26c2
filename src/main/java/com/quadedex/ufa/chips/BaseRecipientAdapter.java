/*
 * Supplies the user suggestions for the recipient field's drop-down. Filtering hands the typed
 * text to the listener, and an empty text or a missing listener gives no matches. publishResults
 * then swaps in the found list on the UI thread. getView shows each user as a name, with the
 * country in parentheses when there is one. A picked suggestion becomes the user's name.
 */
package com.quadedex.ufa.chips;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.quadedex.ufa.gson.GsonSearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Recipient suggestions for RecipientEditTextView. The filter asks the FilterRequestListener for
 * the users matching the typed text; it does so on the filter's worker thread, so the listener
 * may block.
 */
public class BaseRecipientAdapter extends BaseAdapter implements Filterable {

    private final LayoutInflater inflater;
    /**
     * Replaced as a whole by publishResults, never changed in place; it starts empty, so getCount
     * is 0 until the first filter result arrives.
     */
    private List<GsonSearchResult.User> users = new ArrayList<GsonSearchResult.User>();
    private FilterRequestListener filterRequestListener;

    public interface FilterRequestListener {
        /**
         * A null return is treated the same as no matches.
         */
        List<GsonSearchResult.User> onFilterRequest(CharSequence filterText);
    }

    public BaseRecipientAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setFilterRequestListener(FilterRequestListener listener) {
        filterRequestListener = listener;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public GsonSearchResult.User getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable from one filter result to the
        // next.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; a new one comes from the platform's one-line
        // drop-down layout, whose root is a TextView.
        TextView view = (TextView) (convertView != null ? convertView
                : inflater.inflate(android.R.layout.simple_dropdown_item_1line, parent, false));
        GsonSearchResult.User user = getItem(position);
        // For example, name "Ana" with country "BR" shows "Ana (BR)", and a null or empty country
        // shows just "Ana".
        view.setText(TextUtils.isEmpty(user.country) ? user.name : user.name + " (" + user.country + ")");
        return view;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                List<GsonSearchResult.User> found = null;
                if (!TextUtils.isEmpty(constraint) && filterRequestListener != null) {
                    found = filterRequestListener.onFilterRequest(constraint);
                }
                // Never null, so publishResults never stores a null list, and getCount stays valid
                // with a count of 0.
                results.values = found != null ? found : new ArrayList<GsonSearchResult.User>();
                results.count = found != null ? found.size() : 0;
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                users = (List<GsonSearchResult.User>) results.values;
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    // With no matches the data is reported as invalid rather than changed.
                    notifyDataSetInvalidated();
                }
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // This name is only the default selection text; RecipientEditTextView.replaceText
                // puts the token in its place.
                return ((GsonSearchResult.User) resultValue).name;
            }
        };
    }
}
