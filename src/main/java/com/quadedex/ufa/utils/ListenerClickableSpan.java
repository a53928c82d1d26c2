/*
 * Wraps a click listener in a clickable span so that taps on the span's text range are passed to
 * that listener; a null listener makes taps do nothing.
 */
package com.quadedex.ufa.utils;

import android.view.View;

final class ListenerClickableSpan extends NoUnderlineClickableSpan {
    final View.OnClickListener clickListener;

    ListenerClickableSpan(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(View view) {
        if (clickListener != null) {
            clickListener.onClick(view);
        }
    }
}
