/*
 * Passes each change in the preferences file it is registered on to every observer in Preferences'
 * static list, along with the Preferences singleton and the changed key.
 */
package com.quadedex.ufa.utils;

import android.content.SharedPreferences;

final class PreferenceChangeNotifier implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        for (Preferences.PreferencesObserver observer : Preferences.observers) {
            observer.onPreferencesChanged(Preferences.instance, key);
        }
    }
}
