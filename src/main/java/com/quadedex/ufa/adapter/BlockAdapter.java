/*
 * Adapter for a ListView of blocked athletes, built from a list it does not copy. Each bind writes
 * the athlete's name and sets a fresh click handler on the Unblock button. That handler passes the
 * captured row position to whichever OnUnblockClickListener is set when the tap happens.
 */
package com.quadedex.ufa.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.quadedex.ufa.R;
import com.quadedex.ufa.gson.GsonBlockResult.BlockedAthlete;

import java.util.List;

/**
 * Rows of blocked athletes: the name and an Unblock button that reports the row position.
 */
public class BlockAdapter extends BaseAdapter {

    FragmentActivity context;
    List<BlockedAthlete> items;
    private OnUnblockClickListener unblockClickListener;

    public BlockAdapter(FragmentActivity context, List<BlockedAthlete> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnUnBlockClickListener(OnUnblockClickListener unblockClickListener) {
        this.unblockClickListener = unblockClickListener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of throwing.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; only its text and click handler are replaced below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_block_athlete, parent, false);
        }
        TextView nameView = (TextView) convertView.findViewById(R.id.block_item_name);
        Button unblockButton = (Button) convertView.findViewById(R.id.block_item_unblock);

        nameView.setText(items.get(position).name);
        // The handler captures this call's position and replaces the one from the row's earlier
        // binding, so a recycled row reports its current position.
        unblockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before a listener is set are ignored.
                if (unblockClickListener != null)
                    unblockClickListener.onUnblockClick(v, position);
            }
        });

        return convertView;
    }

    /**
     * position is the adapter position, which getItem and the backing list share.
     */
    public interface OnUnblockClickListener {
        void onUnblockClick(View view, int position);
    }
}
