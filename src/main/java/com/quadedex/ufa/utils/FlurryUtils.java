/*
 * Forwards each call unchanged to the matching FlurryAgent static method; a session opens with a
 * context and key and closes with a context.
 */
package com.quadedex.ufa.utils;

import android.content.Context;

import com.flurry.android.FlurryAgent;

import java.util.Map;

/**
 * Utility class for Flurry
 */
public class FlurryUtils {
    public static void logEvent(String eventName) {
        FlurryAgent.logEvent(eventName);
    }

    public static void logEvent(String eventName, Map<String, String> parameters) {
        FlurryAgent.logEvent(eventName, parameters);
    }

    /**
     * The key is supplied by the caller, for example Common.FLURRY_ID.
     */
    public static void onStartSession(Context context, String flurryId) {
        FlurryAgent.onStartSession(context, flurryId);
    }


    public static void onEndSession(Context context) {
        FlurryAgent.onEndSession(context);
    }
}
