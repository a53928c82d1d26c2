/*
 * Static helpers over an Android context: screen width and density from the display metrics,
 * version name and code from the app's own PackageInfo, a device id, and whether the active
 * network is connected. Both version getters go through getPackageInfo, which turns a failed
 * lookup into null so they can fall back to "" and 0.
 */
package com.quadedex.ufa.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import java.util.UUID;

/**
 * Screen metrics, app version, device id and network state.
 */
public class DeviceUtility {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static float getScreenDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * Empty when the package cannot be read.
     */
    public static String getAppVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getAppVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // 0 when the package lookup fails.
        return info == null ? 0 : info.versionCode;
    }

    /**
     * ANDROID_ID, or, on a device without one, a random id made once and kept in preferences.
     */
    public static String getDeviceID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Only a null ANDROID_ID takes the preferences fallback.
        if (id == null) {
            SharedPreferences prefs = context.getSharedPreferences("device", Context.MODE_PRIVATE);
            id = prefs.getString("device_id", null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                // commit writes synchronously, so the id is stored before it is returned and later
                // calls read the same one.
                prefs.edit().putString("device_id", id).commit();
            }
        }
        return id;
    }

    public static boolean isOnline(Activity activity) {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and no active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Null tells both version getters to use their fallback value.
            return null;
        }
    }
}
