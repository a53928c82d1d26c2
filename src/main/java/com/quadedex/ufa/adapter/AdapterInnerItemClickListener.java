package com.quadedex.ufa.adapter;

import android.view.View;

/**
 * Told which item was tapped inside a row that holds several items; itemIndex indexes the
 * adapter's item list, not the row.
 */
public interface AdapterInnerItemClickListener {

    void onItemClick(View view, int itemIndex);
}
