/*
 * Builds a horizontal strip of two equally wide, centred text tabs and keeps one of them
 * highlighted. Both tabs share this view as their click listener: onClick maps the tapped view to
 * 1 or 2, repaints both tabs through setTab, then tells the listener if one is set. setTab
 * repaints from the number alone, so a value other than 1 or 2 leaves neither tab highlighted.
 */
package com.quadedex.ufa.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Two-tab strip: tab 1 "Facebook / Instagram", tab 2 "Twitter". Tapping a tab selects it and tells
 * the listener; setTab only moves the highlight.
 */
public class SocialTabView extends LinearLayout implements View.OnClickListener {

    private static final int COLOR_SELECTED = 0xFF1E6FD9;
    private static final int COLOR_NORMAL = 0xFFD6D6D6;

    private TextView firstTab;
    private TextView secondTab;
    /**
     * Null until setOnTabViewChangedListener is called, and onClick checks for null, so taps
     * before then only repaint.
     */
    private tabViewChangedListener listener;

    public interface tabViewChangedListener {
        void onTabViewChanged(int which);
    }

    public SocialTabView(Context context) {
        super(context);
        init(context);
    }

    public SocialTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        firstTab = addTab(context, "Facebook / Instagram");
        secondTab = addTab(context, "Twitter");
        // Runs from the constructor, before any listener can be set, so the starting highlight
        // never reaches a listener.
        setTab(1);
    }

    private TextView addTab(Context context, String text) {
        TextView tab = new TextView(context);
        // 10 dp converted to pixels and truncated; with a density of 1.5 this gives 15 px on every
        // side.
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        tab.setText(text);
        tab.setGravity(Gravity.CENTER);
        tab.setPadding(padding, padding, padding, padding);
        tab.setOnClickListener(this);
        // Width 0 with weight 1 on each tab splits the strip evenly, whatever the length of the
        // labels.
        addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return tab;
    }

    public void setOnTabViewChangedListener(tabViewChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Highlights tab 1 or 2 without calling the listener.
     */
    public void setTab(int which) {
        // For example, setTab(0) paints both tabs with the normal colours.
        firstTab.setBackgroundColor(which == 1 ? COLOR_SELECTED : COLOR_NORMAL);
        firstTab.setTextColor(which == 1 ? 0xFFFFFFFF : 0xFF333333);
        secondTab.setBackgroundColor(which == 2 ? COLOR_SELECTED : COLOR_NORMAL);
        secondTab.setTextColor(which == 2 ? 0xFFFFFFFF : 0xFF333333);
    }

    @Override
    public void onClick(View v) {
        // Only the two tabs have this listener, so any view other than the first tab counts as tab
        // 2.
        int which = v == firstTab ? 1 : 2;
        setTab(which);
        if (listener != null) {
            listener.onTabViewChanged(which);
        }
    }
}
