/*
 * Lays a flat rewards list out three to a row, with each tile a container holding an image and a
 * title. getView sizes the images, then fills or hides the three tiles, and onClick passes a
 * tile's stored index to the inner-item listener.
 */
package com.quadedex.ufa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadedex.ufa.R;
import com.quadedex.ufa.gson.GsonRewardItem;
import com.quadedex.ufa.utils.DeviceUtility;
import com.quadedex.ufa.utils.ImageUtility;

import java.util.List;

/**
 * Rewards grid: each row shows three tiles of image and title. A tile tap reports the item index.
 * The all-rewards lists pass showLocked = true: they hold every reward, owned or not, and a reward
 * the user does not own yet (includeinMyRewards false) is drawn faded.
 */
public class ThreeRewardsItemPerLineAdapter extends BaseAdapter implements View.OnClickListener {

    private static final int[] TILE_IDS = {R.id.reward_tile_1, R.id.reward_tile_2, R.id.reward_tile_3};
    private static final int[] IMAGE_IDS = {R.id.reward_tile_image_1, R.id.reward_tile_image_2, R.id.reward_tile_image_3};
    private static final int[] TITLE_IDS = {R.id.reward_tile_title_1, R.id.reward_tile_title_2, R.id.reward_tile_title_3};

    private Context context;
    private List<GsonRewardItem> items;
    private boolean showLocked;
    private AdapterInnerItemClickListener innerItemClickListener;

    public ThreeRewardsItemPerLineAdapter(Context context, List<GsonRewardItem> items) {
        // Without the flag, no tile is ever faded.
        this(context, items, false);
    }

    public ThreeRewardsItemPerLineAdapter(Context context, List<GsonRewardItem> items, boolean showLocked) {
        this.context = context;
        this.items = items;
        this.showLocked = showLocked;
    }

    public void setAdapterInnerItemClickListener(AdapterInnerItemClickListener listener) {
        this.innerItemClickListener = listener;
    }

    @Override
    public int getCount() {
        // The ceiling of size / 3: 4 items make 2 rows, and none make 0.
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
            convertView = LayoutInflater.from(context).inflate(R.layout.row_rewards_three_items, parent, false);
        }
        // Image height is a third of the screen width less 8 dp: 1080 pixels at density 3 gives
        // 360 - 24 = 336.
        int imageSize = DeviceUtility.getScreenWidth(context) / 3 - (int) (8 * DeviceUtility.getScreenDensity(context));
        for (int i = 0; i < 3; i++) {
            int index = position * 3 + i;
            View tile = convertView.findViewById(TILE_IDS[i]);
            ImageView image = (ImageView) convertView.findViewById(IMAGE_IDS[i]);
            TextView title = (TextView) convertView.findViewById(TITLE_IDS[i]);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) image.getLayoutParams();
            params.height = imageSize;
            image.setLayoutParams(params);
            // Applied to every image first, since convertView may come from another row.
            ImageUtility.cancelAqueryLoad(image, R.drawable.img_placeholder_square);
            if (index < items.size()) {
                GsonRewardItem item = items.get(index);
                tile.setVisibility(View.VISIBLE);
                // The tag and listener go on the tile container, so a tap anywhere in the tile
                // reports the index.
                tile.setTag(index);
                tile.setOnClickListener(this);
                // Alpha is set on both branches so that a recycled tile faded for a locked reward
                // goes back to 1 for an owned one; for example, showLocked true with
                // includeinMyRewards false gives 0.4.
                tile.setAlpha(showLocked && !item.includeinMyRewards ? 0.4f : 1f);
                title.setText(item.title);
                ImageUtility.loadImage(image, item.imageUrl, imageSize, R.drawable.img_placeholder_square);
            } else {
                tile.setVisibility(View.INVISIBLE);
                // An unused tile keeps its old title text hidden, and loses its listener so it
                // cannot report a stale index.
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
