/*
 * Stores app settings and cached server objects in one private SharedPreferences file behind a
 * single shared instance. Objects are written as Gson JSON strings and read back on demand; null,
 * empty or malformed JSON is read back as null. Every setter commits synchronously through one
 * shared editor. Observers in a static list hear about each change because the constructor
 * registers a change listener on the file that forwards to them. getInstance must be called before
 * any other member can be reached.
 */
package com.quadedex.ufa.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.quadedex.ufa.gson.GsonAccount;
import com.quadedex.ufa.gson.GsonAthlete;
import com.quadedex.ufa.gson.GsonCountryItem;
import com.quadedex.ufa.gson.GsonCountryResult;
import com.quadedex.ufa.gson.GsonMessageCountResult;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

public class Preferences {

    /**
     * These are the keys in the preferences file; renaming one leaves data saved under the old key
     * unread.
     */
    public static final String p_gcm_reg_id = "p_gcm_reg_id";
    public static final String p_gcm_reg_to_server = "p_gcm_reg_to_server";
    public static final String p_gcm_reg_app_version_code = "p_gcm_reg_app_version_code";
    public static final String p_account_json = "p_account_json";
    public static final String p_athlete_json = "p_athlete_json";
    public static final String p_account_counrty_json = "p_account_counrty_json";
    public static final String p_user_image_url = "p_user_image_url";
    public static final String p_log_in_email_skip = "p_log_in_email_skip";
    public static final String p_message_count_result_data = "p_message_count_result_data";
    public static final String p_new_reward_count = "p_new_reward_count";

    /**
     * Set on the first getInstance call and never replaced, so the application context of the
     * first context passed is the one kept.
     */
    static Preferences instance;
    /**
     * This list is shared with PreferenceChangeNotifier, which walks it on every change;
     * registerObserver keeps nulls and duplicates out of it.
     */
    static List<PreferencesObserver> observers = new ArrayList<>();
    /**
     * The listener is held in a static field because SharedPreferences keeps only a weak reference
     * to registered listeners. Without this strong reference the listener could be collected, and
     * observers would stop hearing changes.
     */
    private static SharedPreferences.OnSharedPreferenceChangeListener changeListener = new PreferenceChangeNotifier();
    /**
     * One editor is reused by all setters, so each commit also writes any changes that another
     * setter left pending.
     */
    protected SharedPreferences.Editor editor;
    protected SharedPreferences settings;
    private Context context;

    private Preferences(Context context) {
        // The application context is kept so the singleton does not hold an activity alive.
        this.context = context.getApplicationContext();
        settings = this.context.getSharedPreferences("ufa", Context.MODE_PRIVATE);
        settings.registerOnSharedPreferenceChangeListener(changeListener);
        editor = settings.edit();
    }

    public static Preferences getInstance(Context context) {
        if (instance == null) { // We do not consider thread safe mode
            instance = new Preferences(context);
        }
        return instance;
    }

    public void registerObserver(PreferencesObserver observer) {
        if (observer == null) {
            return;
        }

        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void unregisterObserver(PreferencesObserver observer) {
        if (observer == null) {
            return;
        }
        observers.remove(observer);
    }

    /**
     * A null account is stored as an empty string, which getAccount reads back as null.
     */
    public void updateAccount(GsonAccount account) {
        Gson gson = new Gson();
        String gsonString = (account != null) ? gson.toJson(account) : "";
        editor.putString(p_account_json, gsonString);
        editor.commit();
    }

    /**
     * Returns null when nothing is stored, when the stored string is empty, or when the JSON is
     * malformed.
     */
    public GsonAccount getAccount() {
        String gsonString = settings.getString(p_account_json, "");
        GsonAccount account = null;
        if (!TextUtils.isEmpty(gsonString)) {
            Gson gson = new Gson();
            try {
                account = gson.fromJson(gsonString, GsonAccount.class);
            } catch (JsonSyntaxException ignored) {
            }
        }
        return account;
    }

    public void updateAthlete(GsonAthlete athlete) {
        Gson gson = new Gson();
        String gsonString = (athlete != null) ? gson.toJson(athlete) : "";
        editor.putString(p_athlete_json, gsonString);
        editor.commit();
    }

    public GsonAthlete getAthlete() {
        String gsonString = settings.getString(p_athlete_json, "");
        GsonAthlete gsonAthlete = null;
        if (!TextUtils.isEmpty(gsonString)) {
            Gson gson = new Gson();
            try {
                gsonAthlete = gson.fromJson(gsonString, GsonAthlete.class);
            } catch (JsonSyntaxException ignored) {
            }
        }
        return gsonAthlete;
    }

    public void updateCountry(GsonCountryResult countryResult) {
        Gson gson = new Gson();
        String gsonString = (countryResult != null) ? gson.toJson(countryResult) : "";
        editor.putString(p_account_counrty_json, gsonString);
        editor.commit();
    }

    /**
     * Returns a new list of the stored country items. It returns null when nothing is stored, the
     * JSON is malformed, or the stored list is missing or empty, so callers never get an empty
     * list.
     */
    public List<GsonCountryItem> getCountry() {
        String gsonString = settings.getString(p_account_counrty_json, "");
        GsonCountryResult countryResult = null;
        if (!TextUtils.isEmpty(gsonString)) {
            Gson gson = new Gson();
            try {
                countryResult = gson.fromJson(gsonString, GsonCountryResult.class);
                if (countryResult != null && countryResult.data != null && countryResult.data.countryList != null && countryResult.data.countryList.size() > 0) {
                    List<GsonCountryItem> targetList = new ArrayList<>();
                    for (GsonCountryItem item : countryResult.data.countryList) {
                        targetList.add(item);
                    }
                    return targetList;
                }
            } catch (JsonSyntaxException ignored) {
            }
        }
        return null;
    }

    public void updateUserImage(String userImage) {
        editor.putString(p_user_image_url, userImage);
        editor.commit();
    }

    /**
     * Returns null when no image URL has been saved.
     */
    public String getUserImage() {
        return settings.getString(p_user_image_url, null);
    }

    public void setLogInEmailSkip(boolean skip) {
        editor.putBoolean(p_log_in_email_skip, skip);
        editor.commit();
    }

    public boolean getLogInEmailSkip() {
        return settings.getBoolean(p_log_in_email_skip, false);
    }

    /**
     * Commits only when the value differs from the stored one (0 if unset), so repeated calls with
     * the same count write nothing.
     */
    public void setNewRewardCount(int value) {
        if (getNewRewardCount() != value) {
            editor.putInt(p_new_reward_count, value);
            editor.commit();
        }
    }

    public int getNewRewardCount() {
        return settings.getInt(p_new_reward_count, 0);
    }

    public void setMessageCountResultData(GsonMessageCountResult.Data data) {
        Gson gson = new Gson();
        String gsonString = (data != null) ? gson.toJson(data) : "";
        editor.putString(p_message_count_result_data, gsonString);
        editor.commit();
    }

    public GsonMessageCountResult.Data getMessageCountResultData() {
        String gsonString = settings.getString(p_message_count_result_data, "");
        GsonMessageCountResult.Data data = null;
        if (!TextUtils.isEmpty(gsonString)) {
            Gson gson = new Gson();
            try {
                data = gson.fromJson(gsonString, GsonMessageCountResult.Data.class);
            } catch (JsonSyntaxException ignored) {
            }
        }
        return data;
    }

    /**
     * Saves the registration id together with the current app version code, which
     * getRegistrationId checks.
     */
    public void storeRegistrationId(String regId) {
        editor.putString(p_gcm_reg_id, regId);
        editor.putInt(p_gcm_reg_app_version_code, DeviceUtility.getAppVersionCode(context));
        editor.commit();
    }

    /**
     * Returns an empty string when no id is stored or when the id was stored under a different app
     * version code, so after an app update callers see no id and must register again. Using
     * Integer.MIN_VALUE as the default keeps a missing version from matching.
     */
    public String getRegistrationId() {
        String regId = settings.getString(p_gcm_reg_id, "");
        if (TextUtils.isEmpty(regId)) {
            return "";
        }
        int storedVersion = settings.getInt(p_gcm_reg_app_version_code, Integer.MIN_VALUE);
        int currentVersion = DeviceUtility.getAppVersionCode(context);
        if (storedVersion != currentVersion) {
            return "";
        }
        return regId;
    }

    public void setRegToServer(boolean registered) {
        editor.putBoolean(p_gcm_reg_to_server, registered);
        editor.commit();
    }

    public boolean getRegToServer() {
        return settings.getBoolean(p_gcm_reg_to_server, false);
    }

    /**
     * Null or empty keys are ignored.
     */
    public void removeKey(String key) {
        if (!TextUtils.isEmpty(key)) {
            editor.remove(key);
            editor.commit();
        }
    }

    /**
     * Called with the singleton and the key that changed.
     */
    public interface PreferencesObserver {

        void onPreferencesChanged(Preferences preferences, String key);

    }

}
