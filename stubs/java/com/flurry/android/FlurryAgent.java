/*
 * Stand-in for the Flurry analytics SDK, an outside analytics service that no registry this build
 * uses serves. Written from this app's calls; it records nothing remote, so every call does
 * nothing.
 */
package com.flurry.android;

import android.content.Context;

import java.util.Map;

public final class FlurryAgent {

    public static void onStartSession(Context context, String apiKey) {
    }

    public static void onEndSession(Context context) {
    }

    public static void logEvent(String eventName) {
    }

    public static void logEvent(String eventName, Map<String, String> parameters) {
    }
}
