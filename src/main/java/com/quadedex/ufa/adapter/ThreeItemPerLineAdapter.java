/*
 * Packs a flat list of discover items into rows of three. getCount rounds up, getView fills a
 * row's tiles from indices position*3 to position*3+2, and onClick turns a tile's tag back into a
 * flat index for the inner-item listener.
 */
package com.quadedex.ufa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quadedex.ufa.R;
import com.quadedex.ufa.gson.GsonDiscoverItem;
import com.quadedex.ufa.utils.DeviceUtility;
import com.quadedex.ufa.utils.ImageUtility;

import java.util.List;

/**
 * Discover grid: each row shows three square image tiles. A tile tap reports the item index.
 */
public class ThreeItemPerLineAdapter extends BaseAdapter implements View.OnClickListener {

    private static final int[] TILE_IDS = {R.id.discover_tile_1, R.id.discover_tile_2, R.id.discover_tile_3};

    private Context context;
    private List<GsonDiscoverItem> items;
    private AdapterInnerItemClickListener innerItemClickListener;

    public ThreeItemPerLineAdapter(Context context, List<GsonDiscoverItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setAdapterInnerItemClickListener(AdapterInnerItemClickListener listener) {
        this.innerItemClickListener = listener;
    }

    @Override
    public int getCount() {
        // Rounds up: 7 items give (7+2)/3 = 3 rows, with one item in the last, and an empty list
        // gives 0 rows.
        return (items.size() + 2) / 3;
    }

    @Override
    public Object getItem(int position) {
        // Returns only the row's first item.
        return items.get(position * 3);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_discover_three_items, parent, false);
        }
        // Tile height is a third of the screen width, for example 360 on a 1080-pixel screen.
        int tileSize = DeviceUtility.getScreenWidth(context) / 3;
        for (int i = 0; i < 3; i++) {
            int index = position * 3 + i;
            ImageView tile = (ImageView) convertView.findViewById(TILE_IDS[i]);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tile.getLayoutParams();
            params.height = tileSize;
            tile.setLayoutParams(params);
            // Runs on every tile, filled or not, because convertView may be a recycled row.
            ImageUtility.cancelAqueryLoad(tile, R.drawable.img_placeholder_square);
            if (index < items.size()) {
                tile.setVisibility(View.VISIBLE);
                // The tag holds the flat item index, which onClick casts back to Integer.
                tile.setTag(index);
                tile.setOnClickListener(this);
                ImageUtility.loadImage(tile, items.get(index).imageUrl, tileSize, R.drawable.img_placeholder_square);
            } else {
                // The last row may hold fewer than three items; the empty places keep their width.
                tile.setVisibility(View.INVISIBLE);
                // Cleared so a hidden tile in a recycled row cannot report the index it held
                // before.
                tile.setOnClickListener(null);
            }
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        if (innerItemClickListener != null) {
            innerItemClickListener.onItemClick(v, (Integer) v.getTag());
        }
    }
}
