package com.quadedex.ufa.adapter;

import android.view.View;

/**
 * Told of a tap on a row's check box: the row position and the box's new checked state.
 */
public interface CheckBoxClickListener {
    void onCheckBoxClick(View view, int position, boolean checked);
}
