package com.quadedex.ufa.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadedex.ufa.R;

import java.util.List;

/**
 * Rows of the trending topics list, one topic word per row. It holds the fragment's list, so
 * changes show after notifyDataSetChanged. getItem gives the topic String; the tap itself is
 * handled by the fragment's OnItemClickListener.
 */
class TopicListAdapter extends BaseAdapter {

    private final Context context;
    private final List<String> topics;

    /**
     * The fragment passes null as the last argument; the rows need nothing from it.
     */
    TopicListAdapter(TrendingNowFragment fragment, Context context, List<String> topics, Object unused) {
        this.context = context;
        this.topics = topics;
    }

    @Override
    public int getCount() {
        return topics != null ? topics.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return topics.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_topic, parent, false);
        }
        ((TextView) convertView).setText(topics.get(position));
        return convertView;
    }
}
