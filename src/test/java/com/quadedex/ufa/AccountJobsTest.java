/*
 * Drives the app under Robolectric through AppDriver against the stub server and checks the
 * account screens by the texts they show, the menu entries present, the account UserUtility stores
 * and the query strings the server recorded. Each test launches or signs in, opens a screen from
 * the menu, and taps views; every tap waits for the requests it starts before anything is
 * asserted. The errors and expires helpers arm a failure on the stub server for a path right
 * before tapping. They therefore need the screen that holds the button to be the current one.
 */
package com.quadedex.ufa;

import static com.quadedex.ufa.FragmentTag.ID_ATHLETE_SETTINGS;
import static com.quadedex.ufa.FragmentTag.ID_LOG_IN;
import static com.quadedex.ufa.FragmentTag.ID_LOG_OUT;
import static com.quadedex.ufa.FragmentTag.ID_OLYMPIAN_FEED;
import static com.quadedex.ufa.FragmentTag.ID_SETTINGS;
import static com.quadedex.ufa.FragmentTag.ID_SIGN_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.quadedex.ufa.fragment.BaseFragment;
import com.quadedex.ufa.gson.GsonAccount;
import com.quadedex.ufa.utils.Preferences;
import com.quadedex.ufa.utils.UserUtility;
import com.sromku.simple.fb.SimpleFacebook;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

/** Sign up, log in, log out, settings and athlete settings, with the session-expiry and error paths they check. */
@RunWith(UfaTestRunner.class)
public class AccountJobsTest {

    /**
     * JUnit creates a new instance for each test method, so each test gets a new AppDriver, whose
     * constructor resets the shared server and the process-wide state.
     */
    private final AppDriver app = new AppDriver();

    @Test
    public void signUpTakesCountryAndTermsThenFacebookAndUnlinks() {
        app.launch();
        app.openFromMenu(ID_SIGN_UP);
        Spinner spinner = (Spinner) view(R.id.spinner_country);
        // Position 0 is an empty entry for no country, so the adapter holds the stored country
        // list plus one.
        assertNull(spinner.getAdapter().getItem(0));
        assertEquals("United States", spinner.getAdapter().getItem(1));
        assertEquals(Preferences.getInstance(app.activity).getCountry().size() + 1, spinner.getAdapter().getCount());

        // Empties the queue of started activities, so the next read returns only the intent
        // started by the terms link.
        while (shadowOf(app.activity).getNextStartedActivity() != null) { }
        tap(R.id.link_terms);
        Intent web = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("intent_extra_webview_url").endsWith("/term"));

        // Next needs both a country and the accepted terms: the first try has terms but no
        // country, the second a country but no terms, the third both.
        terms(true);
        tap(R.id.button_next);
        assertFalse(shown(R.id.layout_signup_page2));
        terms(false);
        spinner.setSelection(3);
        tap(R.id.button_next);
        assertFalse(shown(R.id.layout_signup_page2));
        terms(true);
        tap(R.id.button_next);
        assertTrue(shown(R.id.layout_signup_page2));

        tap(R.id.button_facebook);
        // No session exists yet during sign-up, so the session key goes out empty.
        assertTrue(last("connectWithFacebook").contains("&sessionKey=&"));
        assertTrue(UserUtility.isFacebookLogIn(app.activity));
        assertEquals("mia-hansen", UserUtility.getAthlete(app.activity).id);
        assertTrue(shown(R.id.layout_facebook) && shown(R.id.button_facebook_un));
        assertTrue(menuIds().contains(ID_ATHLETE_SETTINGS));

        tap(R.id.button_continue);
        assertTrue(shown(R.id.layout_signup_page3));
        // Back from page 3 returns to page 2 instead of leaving the sign-up screen.
        app.activity.onBackPressed();
        assertTrue(shown(R.id.layout_signup_page2));

        tap(R.id.button_facebook_un);
        assertTrue(last("removeFacebookConnection").contains("sessionKey=" + UserUtility.getSessionKey(app.activity)));
        assertFalse(UserUtility.isFacebookLogIn(app.activity) || SimpleFacebook.getInstance(app.activity).isLogin());
        assertFalse(shown(R.id.layout_facebook) || shown(R.id.button_facebook_un));
        tap(R.id.button_skip);
        assertEquals(ID_OLYMPIAN_FEED, app.activity.getCurrentFragmentId());
    }

    @Test
    public void signUpErrorsThenTwitterInTheChosenCountryThenExpiryGoesToLogIn() {
        // Set only for this test; the finally block clears it so it cannot reach other tests in
        // the same JVM.
        System.setProperty("ufa.stub.twitterToken", "new-fan-token");
        try {
            app.launch();
            app.openFromMenu(ID_SIGN_UP);
            ((Spinner) view(R.id.spinner_country)).setSelection(3);
            terms(true);
            tap(R.id.button_next);
            errors("connectWithFacebook", R.id.button_facebook, R.string.error_signup_password, R.string.error_connect,
                    R.string.error_signup_connect);
            assertFalse(UserUtility.isLogIn(app.activity));
            tap(R.id.button_twitter);
            assertTrue(last("connectWithTwitter").contains("countryId=3&"));
            // Position 3 of the sign-up spinner is sent as countryId=3, and the stored account
            // keeps it as classId "3".
            assertEquals("3", UserUtility.getAccount(app.activity).country.classId);
            // A Twitter sign-up stores an account but no athlete.
            assertNull(UserUtility.getAthlete(app.activity));
            assertTrue(shown(R.id.layout_twitter));

            tap(R.id.button_twitter_un);
            assertFalse(UserUtility.isTwitterLogIn(app.activity) || shown(R.id.layout_twitter));
            // Network 1 is Twitter, so unlinking also disconnects the app's Twitter sign-in.
            assertFalse(app.connected(1));
            expires("connectWithFacebook", R.id.button_facebook, R.string.error_session_expired);
        } finally {
            System.clearProperty("ufa.stub.twitterToken");
        }
    }

    @Test
    public void logInAfterItsErrorsThenLogOutFromTheMenu() {
        app.launch();
        app.openFromMenu(ID_LOG_IN);
        errors("connectWithFacebook", R.id.button_facebook, R.string.social_account_already_connected,
                R.string.error_connect, R.string.error_signup_connect);
        assertFalse(UserUtility.isLogIn(app.activity));
        tap(R.id.button_twitter);
        // Log-in also starts without a session, so its key is empty too.
        assertTrue(last("connectWithTwitter").contains("&sessionKey=&"));
        assertEquals("mia-hansen", UserUtility.getAthlete(app.activity).id);
        assertEquals(ID_OLYMPIAN_FEED, app.activity.getCurrentFragmentId());
        assertTrue(menuIds().contains(ID_LOG_OUT));

        // The log-out entry signs out when opened, and the menu then swaps log-out and settings
        // for log-in and sign-up.
        app.openFromMenu(ID_LOG_OUT);
        assertEquals(ID_LOG_OUT, app.activity.getCurrentFragmentId());
        assertFalse(UserUtility.isLogIn(app.activity));
        assertNull(UserUtility.getAthlete(app.activity));
        assertTrue(menuIds().contains(ID_LOG_IN) && menuIds().contains(ID_SIGN_UP));
        assertFalse(menuIds().contains(ID_LOG_OUT) || menuIds().contains(ID_SETTINGS));
    }

    @Test
    public void settingsSaveNameAndCountryAfterItsErrorsThenExpiryGoesToLogIn() {
        signedInAt(ID_SETTINGS);
        errors("updateSettings", R.id.settings_button_save, R.string.msg_error_time_bomb, R.string.msg_error_expired,
                R.string.msg_error_server);
        // The three failed saves left the stored name and country untouched.
        EditText name = (EditText) view(R.id.settings_edit_full_name);
        assertEquals("Mia Hansen", name.getText().toString());
        assertEquals("United States", ((Spinner) view(R.id.settings_spinner_country)).getSelectedItem());

        name.setText("Mia H. Hansen");
        ((Spinner) view(R.id.settings_spinner_country)).setSelection(2);
        tap(R.id.settings_button_save);
        // Form encoding turns spaces into '+', so "Mia H. Hansen" is sent as Mia+H.+Hansen.
        assertTrue(last("updateSettings").contains("name=Mia+H.+Hansen&countryId=3&"));
        assertEquals("Mia H. Hansen", UserUtility.getAccount(app.activity).name);

        // Opening the screen again reads the values back from the stored account.
        app.openFromMenu(ID_SETTINGS);
        assertEquals("Mia H. Hansen", ((EditText) view(R.id.settings_edit_full_name)).getText().toString());
        assertEquals("Norway", ((Spinner) view(R.id.settings_spinner_country)).getSelectedItem());
        expires("updateSettings", R.id.settings_button_save, R.string.msg_error_data_integrity);
    }

    @Test
    public void settingsSaveWithNoCountryListAndTakeAnAccountWithNoCountry() {
        // The country list request fails during the launch inside signedInAt, so settings has no
        // countries and sends an empty countryId.
        app.server.httpErrorNext("countryList", 500);
        signedInAt(ID_SETTINGS);
        ((EditText) view(R.id.settings_edit_full_name)).setText("Mia H");
        tap(R.id.settings_button_save);
        assertTrue(last("updateSettings").contains("name=Mia+H&countryId=&"));
        // The waiting dialog must close after a save even without a country list.
        assertFalse(((BaseFragment) app.activity.getCurrentFragment()).mWaitingDialog.isShowing());

        GsonAccount account = UserUtility.getAccount(app.activity);
        // Clearing the stored country checks that screens reading the account cope with a null
        // country.
        account.country = null;
        UserUtility.setAccount(app.activity, account);
        app.launch(); // the country list is stored this time
        app.openFromMenu(ID_SETTINGS);
        assertEquals("Mia H", ((EditText) view(R.id.settings_edit_full_name)).getText().toString());
        app.openFromMenu(FragmentTag.ID_REWARDS);
        // The rewards screen shows an empty country text rather than failing.
        assertEquals("", ((TextView) view(R.id.country)).getText().toString());
    }

    @Test
    public void settingsUnlinksAndLinksFacebookTwitterAndInstagram() {
        signedInAt(ID_SETTINGS);
        toggle(R.id.settings_button_facebook, R.id.settings_facebook_status_text, R.id.settings_facebook_icon,
                R.string.settings_facebook_linked, R.drawable.icon_facebook_on,
                R.string.settings_facebook_not_linked, R.drawable.icon_facebook_off);
        // The second toggle tap links Facebook again, so the session ends up linked after the
        // remove request was sent.
        assertTrue(last("removeFacebookConnection") != null && UserUtility.isFacebookLogIn(app.activity));
        toggle(R.id.settings_button_twitter, R.id.settings_twitter_status_text, R.id.settings_twitter_icon,
                R.string.settings_twitter_linked, R.drawable.icon_twitter_on,
                R.string.settings_twitter_not_linked, R.drawable.ic_social_xxx_1_off);
        assertTrue(last("removeTwitterConnection") != null && UserUtility.isTwitterLogIn(app.activity));
        // Other networks starts not linked, and toggling it must send no request; the count before
        // and after shows this.
        int requests = app.server.requests().size();
        toggle(R.id.settings_button_other_networks, R.id.settings_other_network_status_text, R.id.settings_other_network_icon,
                R.string.settings_other_network_not_linked, R.drawable.ic_social_xxx_7_off,
                R.string.settings_other_network_linked, R.drawable.icon_othernetworks_on);
        assertEquals(requests, app.server.requests().size());
    }

    @Test
    public void athleteSettingsShowTheAthleteAndKeepItsChangesOnTheServer() {
        signedInAt(ID_ATHLETE_SETTINGS);
        for (String s : new String[] {"Mia Hansen", "United States", "Snowboard", "Halfpipe", "Sochi 2014, Vancouver 2010",
                "@miahansen", "web/facebook/miahansen", "mia@hub.example", "mia.hansen"}) {
            // A failure message lists every shown text, to help find which field is missing.
            assertTrue(s + " in " + app.texts(), app.shows(s));
        }
        errors("athleteSubscribe", R.id.fas_message_button, R.string.serverEx, R.string.noNet, R.string.serverEx);
        // After the three failures the hint is still hint3; the next, successful tap sends
        // subscription=false and switches it to hint2.
        assertTrue(showsText(R.string.settings_notification_hint3));
        tap(R.id.fas_message_button);
        assertTrue(last("athleteSubscribe").contains("subscription=false"));
        assertTrue(showsText(R.string.settings_notification_hint2));

        tap(R.id.fas_email_label_edit);
        ((EditText) view(R.id.fas_email_edit)).setText("mia.h@hub.example");
        tap(R.id.fas_instagram_label_edit);
        ((EditText) view(R.id.fas_instagram_edit)).setText("miah");
        tap(R.id.fas_save_button);
        // The '@' of the email is sent percent-encoded as %40.
        assertTrue(last("saveAthleteSettings").contains("instagramName=miah&email=mia.h%40hub.example"));
        assertTrue(shown(R.id.fas_email_label_layout) && shown(R.id.fas_instagram_label_layout));

        // Logging out and in again makes the screen load the saved values again rather than keep
        // what it showed.
        app.openFromMenu(ID_LOG_OUT);
        signedInAt(ID_ATHLETE_SETTINGS);
        assertEquals("mia.h@hub.example", ((TextView) view(R.id.fas_email_label_text)).getText().toString());
        assertEquals("miah", ((TextView) view(R.id.fas_instagram_label_text)).getText().toString());
        assertTrue(showsText(R.string.settings_notification_hint2));
        // Clicking without waiting, then reopening the screen at once, sends the answer to a
        // screen that is already gone; the stored athlete must still end up with
        // messageNotification true.
        view(R.id.fas_message_button).performClick();
        app.reopenAtOnce(ID_ATHLETE_SETTINGS, null);
        assertTrue(UserUtility.getAthlete(app.activity).messageNotification);
        expires("athleteSubscribe", R.id.fas_message_button, R.string.invalid_session_key);
    }

    @Test
    public void athleteSettingsUnlinkAndLinkFacebookAndTwitter() {
        signedInAt(ID_ATHLETE_SETTINGS);
        toggle(R.id.fas_facebook_button, R.id.fas_facebook_status, R.id.fas_facebook_icon,
                R.string.sign_up_connected_facebook, R.drawable.asn_social_conn,
                R.string.settings_not_connected_facebook, R.drawable.asn_social_noconn);
        toggle(R.id.fas_twitter_button, R.id.fas_twitter_status, R.id.fas_twitter_icon,
                R.string.sign_up_connected_twitter, R.drawable.asn_social_twitterconn,
                R.string.settings_not_connected_twitter, R.drawable.asn_social_noconn);
        assertTrue(last("removeTwitterConnection") != null && UserUtility.isTwitterLogIn(app.activity));
    }

    private void signedInAt(int screen) {
        // Launches only once, so calling it again after log-out reuses the running activity.
        if (app.activity == null) {
            app.launch();
        }
        app.signIn();
        app.openFromMenu(screen);
    }

    /** resultCode 2, no network and an HTTP error answer, each with its message. */
    private void errors(String path, int button, int exists, int noNetwork, int badAnswer) {
        // Each failure is armed just before its tap, so the three taps meet resultCode 2, no
        // network (HTTP 0) and HTTP 500 in that order.
        app.server.failNext(path, 2);
        tap(button);
        assertTrue(showsText(exists));
        app.server.httpErrorNext(path, 0);
        tap(button);
        assertTrue(showsText(noNetwork));
        app.server.httpErrorNext(path, 500);
        tap(button);
        assertTrue(showsText(badAnswer));
    }

    /** resultCode 1: signed out, sent to log in (5), with the screen's message. */
    private void expires(String path, int button, int message) {
        // resultCode 1 is the session-expired answer: the app must sign out and show log-in.
        app.server.failNext(path, 1);
        tap(button);
        assertTrue(showsText(message));
        assertFalse(UserUtility.isLogIn(app.activity));
        assertEquals(ID_LOG_IN, app.activity.getCurrentFragmentId());
    }

    /** A view of the screen now shown (hidden screens stay in the window with the same ids). */
    private View view(int id) {
        return app.activity.getCurrentFragment().getView().findViewById(id);
    }

    private boolean shown(int id) {
        return view(id).isShown();
    }

    private void tap(int id) {
        // Waits for the requests the tap starts, so assertions see the screen after the answers.
        view(id).performClick();
        app.settle();
    }

    private void terms(boolean accepted) {
        ((CheckBox) view(R.id.checkbox_terms)).setChecked(accepted);
    }

    private boolean showsText(int resId) {
        return app.shows(app.activity.getString(resId));
    }

    /** The row's state text and icon, then after a tap the other state, then after a tap the first again. */
    private void toggle(int button, int text, int icon, int firstText, int firstIcon, int otherText, int otherIcon) {
        for (int i = 0; i < 3; i++) {
            // i runs 0, 1, 2 and expects the first, other and first state; taps happen only after
            // i 0 and 1, so two taps bring the row back to its starting state.
            assertEquals(app.activity.getString(i == 1 ? otherText : firstText), ((TextView) view(text)).getText().toString());
            // The Robolectric shadow gives the resource id the background drawable was created
            // from.
            assertEquals(i == 1 ? otherIcon : firstIcon, shadowOf(view(icon).getBackground()).getCreatedFromResId());
            if (i < 2) {
                tap(button);
            }
        }
    }

    private String last(String path) {
        String found = null;
        for (String r : app.server.requests()) {
            // Keeps the last match, or null if none; requiring "?" after the path stops a longer
            // path with the same prefix from matching.
            found = r.startsWith(path + "?") ? r : found;
        }
        return found;
    }

    private List<Integer> menuIds() {
        ListAdapter adapter = ((ListView) app.activity.findViewById(R.id.menu_list)).getAdapter();
        List<Integer> ids = new ArrayList<>();
        for (int p = 0; p < adapter.getCount(); p++) {
            // Item ids are FragmentTag ids, the same values openFromMenu matches on.
            ids.add((int) adapter.getItemId(p));
        }
        return ids;
    }
}
