/*
 * Adapter for a ListView of the user's rewards, built from a list it does not copy. Each bind
 * points the row's image at the item's URL through ImageUtility, sizing it to 60 dp. It writes the
 * title and shows the "New" mark from isNew. The row stores its position in its tag and uses the
 * adapter itself as the click listener, so one onClick reports any row's index.
 */
package com.quadedex.ufa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadedex.ufa.R;
import com.quadedex.ufa.gson.GsonRewardItem;
import com.quadedex.ufa.utils.DeviceUtility;
import com.quadedex.ufa.utils.ImageUtility;

import java.util.List;

/**
 * The user's own rewards, one per row: image, title and a "New" mark until the reward is viewed.
 * A row tap reports the item index.
 */
public class MyRewardAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private List<GsonRewardItem> items;
    private AdapterInnerItemClickListener innerItemClickListener;

    public MyRewardAdapter(Context context, List<GsonRewardItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setAdapterInnerItemClickListener(AdapterInnerItemClickListener listener) {
        this.innerItemClickListener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_my_reward, parent, false);
        }
        GsonRewardItem item = items.get(position);
        ImageView image = (ImageView) convertView.findViewById(R.id.my_reward_image);
        // Runs before the new load on every bind, including recycled rows, with the same
        // placeholder as the load below.
        ImageUtility.cancelAqueryLoad(image, R.drawable.img_placeholder_square);
        // 60 dp in pixels: at density 2.0, 60 × 2.0 gives 120, and the cast drops any fraction, so
        // 1.33 gives 79.
        ImageUtility.loadImage(image, item.imageUrl, (int) (60 * DeviceUtility.getScreenDensity(context)),
                R.drawable.img_placeholder_square);
        ((TextView) convertView.findViewById(R.id.my_reward_title)).setText(item.title);
        convertView.findViewById(R.id.my_reward_new).setVisibility(item.isNew ? View.VISIBLE : View.GONE);
        // The tag is rewritten on every bind, so a recycled row reports its current position, not
        // the one it first showed.
        convertView.setTag(position);
        // One shared listener serves every row; onClick tells rows apart only by the Integer tag
        // set above.
        convertView.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        if (innerItemClickListener != null) {
            // The cast needs the Integer tag set in getView, so only views bound by this adapter
            // should use this listener.
            innerItemClickListener.onItemClick(v, (Integer) v.getTag());
        }
    }
}
