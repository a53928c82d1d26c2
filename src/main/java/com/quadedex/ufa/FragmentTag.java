/*
 * Maps integer screen ids to new fragment instances and to FlurryUtils event names, with no state
 * of its own. A caller passes one of the ID_ constants to getFragment to build that screen's
 * BaseFragment, and to logEvent to record entry into it. The two methods are separate switches
 * over the same constants, so a new id needs a case in each to be both built and logged. Every
 * getFragment call returns a fresh fragment instead of reusing one.
 */
package com.quadedex.ufa;

import android.os.Bundle;
import android.text.TextUtils;

import com.quadedex.ufa.fragment.AthleteFragment;
import com.quadedex.ufa.fragment.AthleteRegisterFragment;
import com.quadedex.ufa.fragment.AthleteSettingsFragment;
import com.quadedex.ufa.fragment.BaseFragment;
import com.quadedex.ufa.fragment.BroadcastScheduleFragment;
import com.quadedex.ufa.fragment.ContactIOCFragment;
import com.quadedex.ufa.fragment.CutMeInGameFragment;
import com.quadedex.ufa.fragment.DiscoverDetailFragment;
import com.quadedex.ufa.fragment.DiscoverFragment;
import com.quadedex.ufa.fragment.LeaderboardFragment;
import com.quadedex.ufa.fragment.LogInFragment;
import com.quadedex.ufa.fragment.LogOutFragment;
import com.quadedex.ufa.fragment.MessagesBlockedFragment;
import com.quadedex.ufa.fragment.MessagesInboxFragment;
import com.quadedex.ufa.fragment.MessagesTrashFragment;
import com.quadedex.ufa.fragment.MyOlympiansFragment;
import com.quadedex.ufa.fragment.OlympianFeedFragment;
import com.quadedex.ufa.fragment.OlympicFragment;
import com.quadedex.ufa.fragment.PostFragment;
import com.quadedex.ufa.fragment.ProfileviewFragment;
import com.quadedex.ufa.fragment.ReportProblemFragment;
import com.quadedex.ufa.fragment.RewardsFragment;
import com.quadedex.ufa.fragment.SettingsFragment;
import com.quadedex.ufa.fragment.SignUpFragment;
import com.quadedex.ufa.fragment.SiteTermsFragment;
import com.quadedex.ufa.fragment.SochiFragment;
import com.quadedex.ufa.fragment.TrendingNowFragment;
import com.quadedex.ufa.fragment.UserFragment;
import com.quadedex.ufa.fragment.WhattheHubFragment;
import com.quadedex.ufa.utils.FlurryUtils;
import com.quadedex.ufa.utils.IntentKeys;

import java.util.HashMap;
import java.util.Map;

public class FragmentTag {

    /**
     * Sentinel for no screen: no case in either switch matches it, so getFragment returns null and
     * logEvent records nothing.
     */
    public static final int ID_INVALID = -1;

    /**
     * The ids run densely from 0 to 27 and serve as case labels, so each value must stay unique or
     * the switches will not compile.
     */
    public static final int ID_SIGN_UP = 0;
    public static final int ID_DISCOVER = 1;

    public static final int ID_REWARDS = 2;
    public static final int ID_LEADER_BOARD = 3;
    public static final int ID_CUT_ME_IN = 4;

    public static final int ID_LOG_IN = 5;
    public static final int ID_SITE_TERMS = 6;

    public static final int ID_OLYMPIC_ORG = 7;
    public static final int ID_ATHLETE = 8;

    public static final int ID_USER = 9;
    public static final int ID_POST = 10;

    public static final int ID_MESSAGES = 11;
    public static final int ID_TRASH = 12;
    public static final int ID_SETTINGS = 13;

    public static final int ID_LOG_OUT = 14;

    public static final int ID_PROFILE_VIEW = 15;

    public static final int ID_WHAT_THE_HUB = 16;
    public static final int ID_REPORT_PROBLEM = 17;
    public static final int ID_CONTCT_THE_IOC = 18;
    public static final int ID_ATHLETE_SETTINGS = 19;
    public static final int ID_DISCOVER_DETAIL = 20;
    public static final int ID_OLYMPIAN_FEED = 21;
    public static final int ID_MESSAGES_BLOCKED = 22;
    public static final int ID_SOCHI = 23;
    public static final int ID_ATHLETE_REGISTRATION = 24;
    public static final int ID_MY_OLYMPIANS = 25;
    public static final int ID_TRENDING_NOW = 26;

    public static final int ID_BROADCAST_SCHEDULE = 27;

    /**
     * Builds a new fragment for the id on each call. Every id from 0 to 27 has a case, while
     * ID_INVALID or any other value falls through and yields null, so callers must check the
     * result before showing it.
     */
    public static BaseFragment getFragment(int id) {
        // Left null when no case matches, which becomes the return value.
        BaseFragment fragment = null;
        switch (id) {
            case ID_DISCOVER:
                fragment = new DiscoverFragment();
                break;
            case ID_REWARDS:
                fragment = new RewardsFragment();
                break;

            case ID_LEADER_BOARD:
                fragment = new LeaderboardFragment();
                break;

            case ID_CUT_ME_IN:
                fragment = new CutMeInGameFragment();
                break;

            case ID_SIGN_UP:
                fragment = new SignUpFragment();
                break;

            case ID_LOG_IN:
                fragment = new LogInFragment();
                break;

            case ID_LOG_OUT:
                fragment = new LogOutFragment();
                break;

            case ID_SITE_TERMS:
                fragment = new SiteTermsFragment();
                break;

            case ID_OLYMPIC_ORG:
                fragment = new OlympicFragment();
                break;

            case ID_ATHLETE:
                fragment = new AthleteFragment();
                break;

            // The messages id opens the inbox list; the trash and blocked lists have ids of their
            // own.
            case ID_MESSAGES:
                fragment = new MessagesInboxFragment();

                break;

            case ID_TRASH:
                fragment = new MessagesTrashFragment();

                break;

            case ID_SETTINGS:
                fragment = new SettingsFragment();

                break;

            case ID_POST:
                fragment = new PostFragment();

                break;

            case ID_USER:
                fragment = new UserFragment();

                break;

            case ID_PROFILE_VIEW:
                fragment = new ProfileviewFragment();
                break;

            case ID_WHAT_THE_HUB:
                fragment = new WhattheHubFragment();
                break;

            case ID_REPORT_PROBLEM:
                fragment = new ReportProblemFragment();
                break;

            case ID_CONTCT_THE_IOC:
                fragment = new ContactIOCFragment();
                break;

            case ID_ATHLETE_SETTINGS:
                fragment = new AthleteSettingsFragment();
                break;

            case ID_DISCOVER_DETAIL:
                fragment = new DiscoverDetailFragment();
                break;

            case ID_OLYMPIAN_FEED:
                fragment = new OlympianFeedFragment();
                break;

            case ID_MESSAGES_BLOCKED:
                fragment = new MessagesBlockedFragment();
                break;

            case ID_SOCHI:
                fragment = new SochiFragment();
                break;

            case ID_ATHLETE_REGISTRATION:
                fragment = new AthleteRegisterFragment();
                break;

            case ID_MY_OLYMPIANS:
                fragment = new MyOlympiansFragment();
                break;

            case ID_TRENDING_NOW:
                fragment = new TrendingNowFragment();
                break;

            case ID_BROADCAST_SCHEDULE:
                fragment = new BroadcastScheduleFragment();
                break;

        }
        // A single return after the switch lets every unmatched id end at the null set above.
        return fragment;
    }

    /**
     * Records entry into the screen for the id. The bundle is read only for the profile view and
     * may be null. Ids without a case here, namely ID_INVALID, ID_CUT_ME_IN, ID_ATHLETE and
     * ID_USER, log nothing, even though getFragment builds fragments for the last three.
     */
    public static void logEvent(int id, Bundle bundle) {
        switch (id) {
            case ID_DISCOVER:
                FlurryUtils.logEvent("EnterDiscover");
                break;

            case ID_REWARDS:
                FlurryUtils.logEvent("EnterRewards");
                break;
            case ID_LEADER_BOARD:
                FlurryUtils.logEvent("EnterLeaderboard");
                break;
            case ID_SIGN_UP:
                FlurryUtils.logEvent("EnterSignUp");
                break;
            case ID_LOG_IN:
                FlurryUtils.logEvent("EnterLogin");
                break;

            // Log-out is recorded under a plain Logout name, unlike the Enter names used for the
            // other screens.
            case ID_LOG_OUT:
                FlurryUtils.logEvent("Logout");
                break;

            case ID_SITE_TERMS:
                FlurryUtils.logEvent("EnterSiteTerm");
                break;

            case ID_OLYMPIC_ORG:
                FlurryUtils.logEvent("EnterOlympicOrg");
                break;

            case ID_MESSAGES:
                FlurryUtils.logEvent("EnterMessages");
                break;
            case ID_TRASH:
                FlurryUtils.logEvent("EnterMessagesTrash");
                break;
            case ID_SETTINGS:
                FlurryUtils.logEvent("EnterSettings");

                break;

            case ID_POST:
                FlurryUtils.logEvent("EnterPost");

                break;

            // The profile event carries the athlete id from the bundle as a parameter. For
            // example, an extra of "42" under intent_extra_athlete_id logs EnterProfile with
            // AthleteId set to "42".
            case ID_PROFILE_VIEW:
                String athleteId = null;
                // A null bundle is allowed and leaves athleteId null, which the check below treats
                // like an empty id.
                if (bundle != null) {
                    athleteId = bundle
                            .getString(IntentKeys.intent_extra_athlete_id);
                }
                // With a missing or empty athlete id no event is logged, so the profile event is
                // only recorded with a usable id.
                if (!TextUtils.isEmpty(athleteId)) {
                    // A fresh map per call, holding one entry for the event's parameters.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("AthleteId", athleteId);

                    FlurryUtils.logEvent("EnterProfile", params);
                }
                break;

            case ID_WHAT_THE_HUB:
                FlurryUtils.logEvent("EnterWhatstheHub");
                break;

            case ID_REPORT_PROBLEM:
                FlurryUtils.logEvent("EnterReportaProblem");
                break;

            case ID_CONTCT_THE_IOC:
                FlurryUtils.logEvent("EnterContractIOC");
                break;

            // Uses the same EnterSettings name as ID_SETTINGS, so entries into athlete settings
            // and general settings are counted as one event.
            case ID_ATHLETE_SETTINGS:
                FlurryUtils.logEvent("EnterSettings");
                break;

            case ID_DISCOVER_DETAIL:
                FlurryUtils.logEvent("EnterDiscoverDetail");
                break;

            case ID_OLYMPIAN_FEED:
                FlurryUtils.logEvent("EnterOlympianFeed");
                break;

            case ID_MESSAGES_BLOCKED:
                FlurryUtils.logEvent("EnterMessagesBlocked");
                break;

            case ID_SOCHI:
                FlurryUtils.logEvent("EnterSochi2014");
                break;

            case ID_ATHLETE_REGISTRATION:
                FlurryUtils.logEvent("EnterAthleteRegistration");
                break;

            case ID_MY_OLYMPIANS:
                FlurryUtils.logEvent("EnterMyOlympians");
                break;

            case ID_TRENDING_NOW:
                FlurryUtils.logEvent("EnterTrendingNow");
                break;

            // The last id in the range; any id added after it needs cases in both switches and
            // must stay clear of the existing values.
            case ID_BROADCAST_SCHEDULE:
                FlurryUtils.logEvent("EnterBroadcastSchedule");
                break;

        }
    }

}
