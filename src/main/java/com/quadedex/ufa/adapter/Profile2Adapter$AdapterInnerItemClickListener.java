package com.quadedex.ufa.adapter;

import android.view.View;

import com.quadedex.ufa.gson.GsonProfileBaseItem;

/**
 * data is the item at the tapped row's position. itemClickType is one of the ITEM_CLICK_TYPE
 * codes.
 */
public interface Profile2Adapter$AdapterInnerItemClickListener {
   void onInnerItemClick(View view, GsonProfileBaseItem data, int itemClickType);
}
