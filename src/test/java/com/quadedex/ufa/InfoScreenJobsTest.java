/*
 * Opens each information screen from the left menu and checks what it loads or shows, then covers
 * the two forms that send text to the server. For web screens, address reads the URL that the
 * screen's WebView last loaded. The form tests queue a failure on the server path, tap send,
 * expect the matching banner, and look at the server's stored reports only after a send succeeds.
 * A successful send returns the app to the Olympian feed, and a session-expired answer logs out
 * and shows the log-in screen.
 */
package com.quadedex.ufa;

import static com.quadedex.ufa.FragmentTag.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.EditText;

import com.quadedex.ufa.gson.GsonContants;
import com.quadedex.ufa.utils.UserUtility;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Map;

/** The information screens of the left menu: web pages, plain layouts, report a problem and contact the IOC. */
@RunWith(UfaTestRunner.class)
public class InfoScreenJobsTest {

    private final AppDriver app = new AppDriver();

    @Test
    public void theInformationScreensShowTheirPagesAndLayouts() {
        app.launch();
        assertEquals("http://social.portal.example/term", address(ID_SITE_TERMS, R.id.webview));
        WebView terms = (WebView) app.activity.findViewById(R.id.webview);
        // With history, back is handed to the WebView as one goBack and the screen stays; without
        // history, back leaves for the start feed.
        shadowOf(terms).setCanGoBack(true);
        app.activity.onBackPressed();
        assertEquals(ID_SITE_TERMS, app.activity.getCurrentFragmentId());
        assertEquals(1, shadowOf(terms).getGoBackInvocations());
        shadowOf(terms).setCanGoBack(false);
        app.activity.onBackPressed();
        assertEquals(ID_OLYMPIAN_FEED, app.activity.getCurrentFragmentId());

        assertEquals("http://social.olympic.org/home/register", address(ID_ATHLETE_REGISTRATION, R.id.webView));
        assertEquals("http://www.olympic.org/sochi-broadcasting", address(ID_BROADCAST_SCHEDULE, R.id.fragment_broadcast_wv_content));
        assertEquals("http://www.olympic.org/", address(ID_OLYMPIC_ORG, R.id.webview));
        // These screens have a view with that id that loads no URL, so the last loaded address is
        // null.
        assertNull(address(ID_USER, R.id.webview));
        assertNull(address(ID_ATHLETE, R.id.webview));
        app.openFromMenu(ID_WHAT_THE_HUB);
        assertTrue(app.shows("What the Hub"));
        app.openFromMenu(ID_CUT_ME_IN);
        assertTrue(app.shows("Cut me in the game"));
    }

    @Test
    public void aProblemReportIsPostedAsAFormAndItsFailuresAreTold() {
        app.launch();
        app.openFromMenu(ID_REPORT_PROBLEM);
        type(R.id.edit_name, "Ann");
        type(R.id.edit_email, "ann@example.org");
        type(R.id.edit_subject, "Crash");
        // A description of spaces only counts as empty, so this send posts nothing, as the empty
        // report list below confirms.
        type(R.id.edit_description, "   ");
        app.click(R.id.button_send);
        type(R.id.edit_description, "The feed stops loading.");
        // A 500 on the form post shows server_error and status 0 shows no_network; both keep the
        // user on the form.
        app.server.httpErrorNext("servlet", 500);
        tapAndSee(R.id.button_send, R.string.server_error);
        app.server.httpErrorNext("servlet", 0);
        tapAndSee(R.id.button_send, R.string.no_network);
        assertEquals(ID_REPORT_PROBLEM, app.activity.getCurrentFragmentId());
        assertTrue(app.server.reports().isEmpty());

        tapAndSee(R.id.button_send, R.string.res_tip_report_success);
        Map<String, String> r = app.server.reports().get(0);
        // The four fields arrive as separate form values, read back from the server's record.
        assertEquals("Ann ann@example.org Crash The feed stops loading.",
                r.get("name") + " " + r.get("email") + " " + r.get("subject") + " " + r.get("description"));
        assertEquals(ID_OLYMPIAN_FEED, app.activity.getCurrentFragmentId());
    }

    @Test
    public void contactingTheIocSendsTheTextAndGoesBackToTheStart() {
        openIoc();
        type(R.id.fragment_contact_ioc_et_content, "Please add curling.");
        tapAndSee(R.id.layout_right_send, R.string.res_tip_report_success);
        assertEquals("Please add curling.", app.server.iocReports().get(0).get("content"));
        assertEquals(ID_OLYMPIAN_FEED, app.activity.getCurrentFragmentId());
        // The start screen has its search button back, not the IOC screen's Send.
        assertTrue(app.activity.findViewById(R.id.btn_right).isShown());
        assertFalse(app.activity.findViewById(R.id.layout_right_send).isShown());
    }

    @Test
    public void contactingTheIocWithNothingOrFailingKeepsTheTextOrLogsOut() {
        openIoc();
        int requests = app.server.requests().size();
        // Sending empty content makes no request, so the server's request count stays the same.
        app.click(R.id.layout_right_send);
        assertEquals(requests, app.server.requests().size());
        type(R.id.fragment_contact_ioc_et_content, "Hello");
        // A result code of 2 in the answer body shows the error-data tip, while an HTTP-level
        // failure shows server_error; neither leaves the screen.
        app.server.failNext("reportIOC", 2);
        tapAndSee(R.id.layout_right_send, R.string.res_tip_server_return_error_data);
        app.server.httpErrorNext("reportIOC", 0);
        tapAndSee(R.id.layout_right_send, R.string.server_error);
        assertEquals(ID_CONTCT_THE_IOC, app.activity.getCurrentFragmentId());
        app.server.failNext("reportIOC", GsonContants.GSON_RESULT_SESSION_EXPIRED);
        tapAndSee(R.id.layout_right_send, R.string.res_tip_logout);
        assertEquals(ID_LOG_IN, app.activity.getCurrentFragmentId());
        assertFalse(UserUtility.isLogIn(app.activity));
        assertTrue(app.server.iocReports().isEmpty());
        // After the log-out, the title bar's Send button is no longer shown.
        assertFalse(app.activity.findViewById(R.id.layout_right_send).isShown());
    }

    // ------------------------------------------------------------------ helpers

    private void openIoc() {
        app.launch();
        app.signIn();
        app.openFromMenu(ID_CONTCT_THE_IOC);
    }

    private void type(int id, String text) {
        ((EditText) app.activity.findViewById(id)).setText(text);
    }

    private void tapAndSee(int viewId, int message) {
        app.click(viewId);
        assertTrue(app.shows(app.activity.getString(message)));
    }

    /** Opens a screen from the menu; the address its web view loaded, or null. */
    private String address(int id, int webViewId) {
        app.openFromMenu(id);
        // Searches the current fragment's view, so a web view with the same id on a hidden screen
        // is not picked.
        return shadowOf((WebView) app.activity.getCurrentFragment().getView().findViewById(webViewId)).getLastLoadedUrl();
    }
}
