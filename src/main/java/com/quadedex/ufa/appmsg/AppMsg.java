/*
 * Builds a banner TextView from the app_msg layout, a text and a Style. show adds it to the
 * activity's content frame and posts hideRunnable on the main thread after the style's duration.
 * The static showing field links all instances: show first hides the banner it holds, and hide
 * clears it only while it still points at this banner.
 */
package com.quadedex.ufa.appmsg;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quadedex.ufa.R;

/**
 * A banner shown over the activity's content for a few seconds, coloured by its style. A new
 * banner replaces the one still showing.
 */
public class AppMsg {

    /**
     * Durations are in milliseconds, and the colours are opaque ARGB ints.
     */
    public static final Style STYLE_ALERT = new Style(5000, 0xFFD93025);
    public static final Style STYLE_CONFIRM = new Style(3000, 0xFF2E9E4F);
    public static final Style STYLE_INFO = new Style(3000, 0xFF1E6FD9);

    private static AppMsg showing;

    private final Activity activity;
    private final TextView view;
    private final int duration;
    private int gravity = Gravity.TOP;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    private AppMsg(Activity activity, CharSequence text, Style style) {
        this.activity = activity;
        this.duration = style.duration;
        // Inflated without a parent, so show supplies the layout params when it adds the view.
        view = (TextView) LayoutInflater.from(activity).inflate(R.layout.app_msg, null);
        view.setText(text);
        view.setBackgroundColor(style.background);
    }

    public static AppMsg makeText(Activity activity, CharSequence text, Style style) {
        return new AppMsg(activity, text, style);
    }

    public static AppMsg makeText(Activity activity, int resId, Style style) {
        return new AppMsg(activity, activity.getResources().getText(resId), style);
    }

    /**
     * A Gravity value: where the banner sits in the content area.
     */
    public AppMsg setLayoutGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public void show() {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (content == null) {
            // Without a content frame nothing is shown and showing stays unchanged.
            return;
        }
        if (showing != null) {
            // This also covers calling show twice on one banner: hide detaches the view first, so
            // addView never gets a view that already has a parent.
            showing.hide();
        }
        content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
        showing = this;
        handler.postDelayed(hideRunnable, duration);
    }

    private void hide() {
        // Removing the pending runnable means a banner hidden early by a newer one does not run
        // hide again later.
        handler.removeCallbacks(hideRunnable);
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // An older banner hiding itself must not clear the reference to a newer one.
        if (showing == this) {
            showing = null;
        }
    }

    /**
     * How long a banner stays (ms) and its background colour.
     */
    public static class Style {
        private final int duration;
        private final int background;

        public Style(int duration, int background) {
            this.duration = duration;
            this.background = background;
        }
    }
}
