/*
 * Shows short in-app messages through AppMsg, mapping the int codes in STYLE and GRAVITY to an
 * AppMsg style and a layout gravity. Overloads without these arguments default to the info style
 * and the top of the screen. A null activity shows nothing, and the text overloads also skip null
 * or empty text. The resource overloads swap the network error message for the network invalid one
 * when the device is offline.
 */
package com.quadedex.ufa.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;

import com.quadedex.ufa.R;
import com.quadedex.ufa.appmsg.AppMsg;

public class ToastUtils {

    public static void toast(Activity activity, int resId) {
        if (activity == null) {
        } else {
            // Replaces the generic network error with the offline message when no connection is
            // available; the other resource overloads do the same.
            if (resId == R.string.network_error && !DeviceUtility.isOnline(activity)) {
                resId = R.string.network_invalid;
            }
            AppMsg.makeText(activity, resId, getStyle(STYLE.STYLE_INFO)).setLayoutGravity(getGravity(GRAVITY.GRAVITY_TOP)).show();
        }
    }

    public static void toast(Activity activity, CharSequence text) {
        if (activity == null) {
        } else {
            if (TextUtils.isEmpty(text)) {
            } else {
                AppMsg.makeText(activity, text, getStyle(STYLE.STYLE_INFO)).setLayoutGravity(getGravity(GRAVITY.GRAVITY_TOP)).show();
            }
        }
    }

    public static void toast(Activity activity, int resId, int toastStyle) {
        if (activity == null) {
        } else {
            if (resId == R.string.network_error && !DeviceUtility.isOnline(activity)) {
                resId = R.string.network_invalid;
            }
            AppMsg.makeText(activity, resId, getStyle(toastStyle)).setLayoutGravity(getGravity(GRAVITY.GRAVITY_TOP)).show();
        }
    }

    public static void toast(Activity activity, CharSequence text, int toastStyle) {
        if (activity == null) {
        } else {
            if (TextUtils.isEmpty(text)) {
            } else {
                AppMsg.makeText(activity, text, getStyle(toastStyle)).setLayoutGravity(getGravity(GRAVITY.GRAVITY_TOP)).show();
            }
        }
    }

    public static void toast(Activity activity, int resId, int toastStyle, int toastGravity) {
        if (activity == null) {
        } else {
            if (resId == R.string.network_error && !DeviceUtility.isOnline(activity)) {
                resId = R.string.network_invalid;
            }
            AppMsg.makeText(activity, resId, getStyle(toastStyle)).setLayoutGravity(getGravity(toastGravity)).show();
        }
    }

    public static void toast(Activity activity, CharSequence text, int toastStyle, int toastGravity) {
        if (activity == null) {
        } else {
            if (TextUtils.isEmpty(text)) {
            } else {
                AppMsg.makeText(activity, text, getStyle(toastStyle)).setLayoutGravity(getGravity(toastGravity)).show();
            }
        }
    }

    /**
     * Unknown codes fall back to the info style.
     */
    private static AppMsg.Style getStyle(int toastStyle) {
        AppMsg.Style style = AppMsg.STYLE_INFO;
        switch (toastStyle) {
            case STYLE.STYLE_ALERT:
                style = AppMsg.STYLE_ALERT;
                break;
            case STYLE.STYLE_CONFIRM:
                style = AppMsg.STYLE_CONFIRM;
                break;
            case STYLE.STYLE_INFO:
                style = AppMsg.STYLE_INFO;
                break;
        }
        return style;
    }

    /**
     * Unknown codes fall back to top gravity.
     */
    private static int getGravity(int toastGravity) {
        int gravity = Gravity.TOP;
        switch (toastGravity) {
            case GRAVITY.GRAVITY_TOP:
                gravity = Gravity.TOP;
                break;
            case GRAVITY.GRAVITY_BOTTOM:
                gravity = Gravity.BOTTOM;
                break;
            case GRAVITY.GRAVITY_CENTER:
                gravity = Gravity.CENTER;
                break;
        }
        return gravity;
    }

    /**
     * Position codes accepted by the toastGravity argument of the toast overloads.
     */
    public static class GRAVITY {

        public static final int GRAVITY_TOP = 0;
        public static final int GRAVITY_BOTTOM = 1;
        public static final int GRAVITY_CENTER = 2;

    }

    /**
     * Style codes accepted by the toastStyle argument of the toast overloads.
     */
    public static class STYLE {

        public static final int STYLE_ALERT = 0;
        public static final int STYLE_CONFIRM = 1;
        public static final int STYLE_INFO = 2;

    }
}
