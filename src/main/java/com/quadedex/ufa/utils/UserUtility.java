/*
 * Static helpers that read and write the signed-in user's account, athlete profile, profile image
 * and country list, all through the shared Preferences instance for the given context. Login state
 * comes only from the stored account: a non-empty username means logged in, and a non-empty
 * Facebook or Twitter token on top of that means logged in through that service. setGsonAccount
 * unpacks a server result by storing the image, then the athlete, then the account, and setAccount
 * treats a missing account or username as a logout that also clears image and athlete. Country
 * lookups scan the stored country list for a case-insensitive id match.
 */
package com.quadedex.ufa.utils;

import android.content.Context;
import android.text.TextUtils;

import com.quadedex.ufa.gson.GsonAccount;
import com.quadedex.ufa.gson.GsonAccountResult;
import com.quadedex.ufa.gson.GsonAthlete;
import com.quadedex.ufa.gson.GsonCountryItem;

import java.util.List;

public class UserUtility {

    /** Determine if user have login */
    public static boolean isLogIn(Context context) {
        GsonAccount account = Preferences.getInstance(context).getAccount();
        return (account != null) && !TextUtils.isEmpty(account.username);
    }

    /** Determine if user have login using Facebook */
    public static boolean isFacebookLogIn(Context context) {
        boolean isLoggedIn = false;

        // Reads the stored account twice, once inside isLogIn and once here; the result is true
        // only when the username and the Facebook access token are both non-empty.
        if (isLogIn(context)) {
            GsonAccount account = getAccount(context);
            if (account != null) {
                isLoggedIn = !TextUtils.isEmpty(account.facebookAccessToken);
            }
        }
        return isLoggedIn;
    }

    /** Determine if user have login using Twitter */
    public static boolean isTwitterLogIn(Context context) {
        boolean isLoggedIn = false;

        // Same pattern as the Facebook check, keyed on twitterToken only; twitterTokenSecret is
        // not consulted.
        if (isLogIn(context)) {
            GsonAccount account = getAccount(context);
            if (account != null) {
                isLoggedIn = !TextUtils.isEmpty(account.twitterToken);
            }
        }
        return isLoggedIn;
    }

    /**
     * Games and events arrive beside the athlete in the result, so they are copied onto the
     * athlete object before it is stored. The account is written last, so a result whose account
     * is null or has a null username ends up clearing the image and athlete stored just before it.
     */
    public static void setGsonAccount(Context context, GsonAccountResult gsonAccountResult) {
        if (gsonAccountResult == null || gsonAccountResult.data == null) {
            return;
        }

        updateUserImage(context, gsonAccountResult.data.profileImage);

        if (gsonAccountResult.data.athlete != null) {
            gsonAccountResult.data.athlete.athleteGames = gsonAccountResult.data.athleteGames;
            gsonAccountResult.data.athlete.athleteEvents = gsonAccountResult.data.athleteEvents;
        }

        setAthlete(context, gsonAccountResult.data.athlete);
        setAccount(context, gsonAccountResult.data.account);
    }

    /**
     * With updateAccountOnly true, the image and athlete are left as stored and only the account
     * is written, though setAccount still clears both when the account is null or lacks a
     * username.
     */
    public static void setGsonAccount(Context context, GsonAccountResult gsonAccountResult,
                                      boolean updateAccountOnly) {
        if (gsonAccountResult == null || gsonAccountResult.data == null) {
            return;
        }

        if (!updateAccountOnly) {
            updateUserImage(context, gsonAccountResult.data.profileImage);

            if (gsonAccountResult.data.athlete != null) {
                gsonAccountResult.data.athlete.athleteGames = gsonAccountResult.data.athleteGames;
                gsonAccountResult.data.athlete.athleteEvents = gsonAccountResult.data.athleteEvents;
            }
            setAthlete(context, gsonAccountResult.data.athlete);
        }
        setAccount(context, gsonAccountResult.data.account);
    }

    public static GsonAccount getAccount(Context context) {
        return Preferences.getInstance(context).getAccount();
    }

    /**
     * The username doubles as the session key; null is returned when no account is stored.
     */
    public static String getSessionKey(Context context) {
        String key = null;
        GsonAccount account = getAccount(context);

        if (account != null) {
            key = account.username;
        }

        return key;
    }

    /**
     * An account with a null username counts as no account, which wipes the profile image and
     * athlete before the null is stored. An empty-string username is still stored, but isLogIn
     * then reports false.
     */
    public static void setAccount(Context context, GsonAccount account) {
        if (account != null && account.username == null) {
            account = null;
        }

        if (account == null) {
            updateUserImage(context, null);
            setAthlete(context, null);
        }
        Preferences.getInstance(context).updateAccount(account);
    }

    public static GsonAthlete getAthlete(Context context) {
        return Preferences.getInstance(context).getAthlete();
    }

    public static void setAthlete(Context context, GsonAthlete athlete) {
        Preferences.getInstance(context).updateAthlete(athlete);
    }

    /**
     * The username is kept, so the user stays logged in and only the Facebook link is removed; the
     * change is written back through setAccount.
     */
    public static void cleanFacebookAccount(Context context) {
        GsonAccount account = getAccount(context);
        if (account != null) {
            account.facebookAccessToken = null;
            setAccount(context, account);
        }
    }

    /**
     * Both Twitter token and secret are cleared so isTwitterLogIn reports false while the main
     * login remains.
     */
    public static void cleanTwitterAccount(Context context) {
        GsonAccount account = getAccount(context);
        if (account != null) {
            account.twitterToken = null;
            account.twitterTokenSecret = null;
            setAccount(context, account);
        }
    }

    /**
     * Storing a null account also clears the stored profile image and athlete through setAccount.
     */
    public static void logOut(Context context) {
        setAccount(context, null);
    }

    public static String findCountryName(Context context) {
        GsonAccount account = getAccount(context);
        String countryName = "";
        List<GsonCountryItem> countryItem = Preferences.getInstance(context).getCountry();

        // Returns an empty string when no account, account country or country list is stored, or
        // when no id matches ignoring case.
        if (account != null && account.country != null && countryItem != null) {
            for (GsonCountryItem item : countryItem) {
                // For example, a stored classId of "gb" matches an item whose id is "GB", and the
                // first match wins.
                if (item.id.compareToIgnoreCase(account.country.classId) == 0) {
                    countryName = item.name;
                    break;
                }
            }
        }
        return countryName;
    }

    /**
     * An account must be stored for any lookup to run, even though only the passed countryId is
     * compared; otherwise the result is an empty string.
     */
    public static String findCountryName(Context context, String countryId) {
        GsonAccount account = getAccount(context);
        String countryName = "";
        List<GsonCountryItem> countryItem = Preferences.getInstance(context).getCountry();

        if (account != null && countryItem != null) {
            for (GsonCountryItem item : countryItem) {
                if (item.id.compareToIgnoreCase(countryId) == 0) {
                    countryName = item.name;
                    break;
                }
            }
        }
        return countryName;
    }

    public static void updateUserImage(Context context, String userImage) {
        Preferences.getInstance(context).updateUserImage(userImage);
    }

    public static String getUserImage(Context context) {
        return Preferences.getInstance(context).getUserImage();
    }
}
