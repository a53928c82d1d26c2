/*
 * Drives the messaging screens and push handling under Robolectric against the stub server,
 * through one AppDriver that launches the main activity, signs in and settles the looper. Screens
 * started for result are never launched by the framework: each test takes the recorded
 * IntentForResult, builds the target activity from a copy of its intent, and passes the closed
 * screen's result back through returnResult. The request field must therefore hold the start of
 * whichever screen is being closed. Outcomes are checked on both sides: texts shown in the app,
 * and the requests and stored messages on the server, read back as JSON text.
 */
package com.quadedex.ufa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.CompletionInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quadedex.ufa.chips.RecipientEditTextView;
import com.quadedex.ufa.gson.GsonContants;
import com.quadedex.ufa.gson.GsonMessageInThread;
import com.quadedex.ufa.stubserver.StubServer;
import com.quadedex.ufa.utils.Preferences;
import com.quadedex.ufa.utils.UserUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Compose, reply, the detail screen's failures, push and its registration, as athlete mia-hansen. */
@RunWith(UfaTestRunner.class)
public class MessageSendAndPushTest {

    /**
     * JUnit builds a new instance for every test method, so each test starts from a fresh driver
     * and an empty request.
     */
    private final AppDriver app = new AppDriver();
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set by startCompose and openDetail, and overwritten by every later start; returnResult needs
     * it to route a result to the screen that asked for it.
     */
    private IntentForResult request;

    @Test
    public void composeSendsToTheRecipientChosenFromTheSuggestions() {
        Activity compose = startCompose();
        RecipientEditTextView to = (RecipientEditTextView) compose.findViewById(R.id.text_to);
        to.requestFocus();
        to.append("Yuk");
        // Suggestions come back from the server's search, so the adapter is polled until it fills
        // rather than checked right after typing.
        app.waitFor("suggestions", () -> to.getAdapter().getCount() > 0);
        assertTrue(app.server.requests().toString().contains("search?q=Yuk&offset=0&c=1&"));
        if (!to.isPopupShowing()) {
            to.showDropDown(); // the window has no focus under Robolectric
        }
        // Committing the first completion picks the suggestion as a keyboard would, turning it
        // into a chip whose id is what the send uses.
        to.onCommitCompletion(new CompletionInfo(0, 0, "Yuki Tanaka"));
        assertEquals("[yuki-tanaka]", to.getRecipientIds().toString());
        ((EditText) compose.findViewById(R.id.text_message_subject)).setText("Skate day");
        ((EditText) compose.findViewById(R.id.edit_text_message)).setText("Meet at noon.");
        tap(compose, R.id.send_button);
        // A successful send finishes compose with RESULT_OK; the inbox only shows its toast once
        // that result is handed back below.
        assertEquals(Activity.RESULT_OK, shadowOf(compose).getResultCode());
        GsonMessageInThread sent = newest("yuki-tanaka");
        assertEquals("Mia Hansen: Skate day: Meet at noon.", sent.from + ": " + sent.subject + ": " + sent.content);
        returnResult(app.activity, request, compose);
        assertTrue(app.shows(str(R.string.toast_message_replied)));
    }

    @Test
    public void aReplyKeepsTheSubjectQuotesTheThreadAndJoinsIt() {
        ListView list = openInbox();
        list.performItemClick(null, 2, 2);
        app.settle();
        Activity detail = openDetail(list, 0);
        // Kept because the reply below overwrites request, and the detail's own result must still
        // reach the inbox through this start.
        IntentForResult detailStart = request;
        tap(detail, R.id.reply_layout);
        request = shadowOf(detail).getNextStartedActivityForResult();
        Activity compose = Robolectric.buildActivity(MessageComposeActivity.class, AppDriver.copy(request.intent)).setup().get();
        app.settle();
        RecipientEditTextView to = (RecipientEditTextView) compose.findViewById(R.id.text_to);
        EditText subject = (EditText) compose.findViewById(R.id.text_message_subject);
        assertEquals("[anna-petrova]", to.getRecipientIds().toString());
        assertEquals("Training camp", subject.getText().toString());
        // With no key listener the reply's subject cannot be edited.
        assertNull(subject.getKeyListener());
        // The message, then its thread nested oldest innermost.
        String quote = texts(compose.findViewById(R.id.quote_container));
        // The (?s) flag lets .* cross line breaks, so each quoted block is matched from its "On"
        // header to its body.
        assertTrue(quote, quote.matches("(?s)On .*\"\\[Anna Petrova]\" +wrote:\nSee you both there!\n"
                + "On .*\\[Yuki Tanaka].*Great, Anna.*\\[Mia Hansen].*\\[Yuki Tanaka].*Are you coming to the camp in March\\?\n"));

        ((EditText) compose.findViewById(R.id.edit_text_message)).setText("Count me in.");
        tap(compose, R.id.send_button);
        // The result travels twice: compose to detail, which then finishes, and detail to inbox,
        // which shows the toast.
        returnResult(detail, request, compose);
        assertTrue(detail.isFinishing());
        returnResult(app.activity, detailStart, detail);
        assertTrue(app.shows(str(R.string.toast_message_replied)));
        GsonMessageInThread reply = newest("anna-petrova");
        assertEquals("Training camp: Count me in.: REPLY", reply.subject + ": " + reply.content + ": " + reply.actionType);
        // The reply carries the original message's id and its sender as the recipient.
        assertTrue(app.server.requests().toString().contains("messageReply?sessionKey="));
        assertTrue(app.server.requests().toString().contains("&id=m4&to=anna-petrova&"));

        // A reply whose message did not come along closes at once.
        Intent lost = AppDriver.copy(request.intent);
        // Without the message extra, the compose screen finishes during its own setup.
        lost.removeExtra("intent_extra_message_gson");
        assertTrue(Robolectric.buildActivity(MessageComposeActivity.class, lost).setup().get().isFinishing());
    }

    @Test
    public void detailFailuresLeaveTheMessageAsItWas() {
        ListView list = openInbox();
        // The detail's first request gets a failed result code; it shows the server-error text and
        // stays open.
        app.server.failNext("messageOp", 2);
        Activity detail = openDetail(list, 0);
        assertTrue(texts(detail.getWindow().getDecorView()).contains(str(R.string.toast_server_error)));
        // An HTTP-level failure on trash shows the timeout text, and the trash button staying
        // visible means the message was not removed.
        app.server.httpErrorNext("messageOp", 0);
        tap(detail, R.id.trash_layout);
        assertTrue(texts(detail.getWindow().getDecorView()).contains(str(R.string.toast_connection_timeout)));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.trash_layout).getVisibility());
        // A session-expired result on blocking shows the relogin text instead.
        app.server.failNext("blockAthletes", GsonContants.GSON_RESULT_SESSION_EXPIRED);
        tap(detail, R.id.options_layout);
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(),
                R.id.popup_facebook_option_block_sender);
        assertTrue(texts(detail.getWindow().getDecorView()).contains(str(R.string.toast_relogin)));
        tap(detail, R.id.button_back);
        returnResult(app.activity, request, detail);
        // After all three failures the message is still unread, both in the list and on the
        // server, and the inbox still holds three rows.
        assertFalse(((GsonMessageInThread) list.getAdapter().getItem(0)).isRead);
        assertEquals(3, list.getAdapter().getCount());
        assertFalse(newest(StubServer.SIGNED_IN_ATHLETE).isRead);
    }

    @Test
    public void composeSendsNothingWithoutRecipientOrSubjectAndStaysOpenOnFailure() {
        Activity compose = startCompose();
        // The first tap has neither recipient nor subject and the second has only a recipient;
        // neither reaches the server.
        tap(compose, R.id.send_button);
        ((RecipientEditTextView) compose.findViewById(R.id.text_to)).addToken("Yuki Tanaka", "yuki-tanaka");
        tap(compose, R.id.send_button);
        assertFalse(app.server.requests().toString().contains("messageSend"));

        ((EditText) compose.findViewById(R.id.text_message_subject)).setText("Skate day");
        // Both failures keep compose open, and the server's newest message stays the preloaded m4.
        app.server.failNext("messageSend", GsonContants.GSON_RESULT_SESSION_EXPIRED);
        tap(compose, R.id.send_button);
        assertTrue(texts(compose.getWindow().getDecorView()).contains(str(R.string.toast_relogin)));
        app.server.httpErrorNext("messageSend", 0);
        tap(compose, R.id.send_button);
        assertTrue(texts(compose.getWindow().getDecorView()).contains(str(R.string.toast_connection_timeout)));
        assertFalse(compose.isFinishing());
        assertEquals("m4", newest("yuki-tanaka").id);
    }

    @Test
    public void aPushPostsItsNotificationUpdatesTheCountAndOpensTheInbox() {
        app.launch();
        app.signIn();
        // A badge of 4 becomes both the count in the title and the menu badge; the body is used as
        // the text.
        Notification n = push("Yuki: See you there", "4");
        assertEquals("You have 4 new messages", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Yuki: See you there", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("4", menuBadge(FragmentTag.ID_MESSAGES));

        // The content intent is replayed into the running activity through newIntent and into a
        // freshly built one; both must land on messages.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        app.controller.newIntent(open);
        app.settle();
        assertEquals(FragmentTag.ID_MESSAGES, app.activity.getCurrentFragmentId());
        MainFragmentActivity fresh = Robolectric.buildActivity(MainFragmentActivity.class, open).setup().get();
        app.settle();
        assertEquals(FragmentTag.ID_MESSAGES, fresh.getCurrentFragmentId());
        assertTrue(fresh.getCurrentFragment().isVisible());
    }

    @Test
    public void aPushWithoutBadgeOrBodyOrSignedInAthlete() {
        app.launch();
        app.signIn();
        // Without a badge the title falls back to the generic string, and the menu badge keeps its
        // earlier 3.
        assertEquals(str(R.string.push_new_dm), push("Hi", null).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("3", menuBadge(FragmentTag.ID_MESSAGES));
        // Cleared first so that the lookup below cannot find an old notification.
        notifications().cancelAll();
        // An empty body posts nothing, yet its badge still updates the menu count to 5.
        assertNull(push("", "5"));
        assertEquals("5", menuBadge(FragmentTag.ID_MESSAGES));
        UserUtility.logOut(app.activity);
        assertNull(push("Hi", "6"));
    }

    @Test
    public void theStartSendsTheRegistrationIdOnceSignedInAndAgainUntilTheServerTakesIt() {
        app.launch();
        Preferences preferences = Preferences.getInstance(app.activity);
        // The registration id is fetched at the first launch, before anyone signs in.
        app.waitFor("registration", () -> !preferences.getRegistrationId().isEmpty());
        app.signIn();
        // The next launch, now signed in, sends updateToken; a failed result leaves getRegToServer
        // false, so the launch after sends it again and the server stores it.
        app.server.failNext("updateToken", 2);
        app.launch();
        assertTrue(app.server.requests().toString().contains("updateToken?"));
        assertFalse(preferences.getRegToServer());
        app.launch();
        assertEquals(preferences.getRegistrationId(), app.server.deviceTokens().get(StubServer.SIGNED_IN_ATHLETE));
        assertTrue(preferences.getRegToServer());
    }

    // ------------------------------------------------------------------ helpers

    private ListView openInbox() {
        app.launch();
        app.signIn();
        app.openFromMenu(FragmentTag.ID_MESSAGES);
        return (ListView) app.activity.findViewById(R.id.message_inbox_list);
    }

    private Activity startCompose() {
        openInbox();
        tap(app.activity, R.id.message_actionbar_button);
        // The action bar button starts compose for result; the recorded start is kept for
        // returnResult.
        request = shadowOf(app.activity).getNextStartedActivityForResult();
        return Robolectric.buildActivity(MessageComposeActivity.class, AppDriver.copy(request.intent)).setup().get();
    }

    private Activity openDetail(ListView list, int position) {
        list.performItemClick(null, position, position);
        app.settle();
        // One settle lets the click record its start; the one after setup lets the detail's own
        // load finish.
        request = shadowOf(app.activity).getNextStartedActivityForResult();
        Activity detail = Robolectric.buildActivity(MessageDetailActivity.class, AppDriver.copy(request.intent)).setup().get();
        app.settle();
        return detail;
    }

    /** A closed activity's result goes to the one that started it. */
    private void returnResult(Activity to, IntentForResult started, Activity closed) {
        // The result code and intent are read from the closed activity's shadow, as the framework
        // would deliver them.
        shadowOf(to).receiveResult(started.intent, shadowOf(closed).getResultCode(), AppDriver.copy(shadowOf(closed).getResultIntent()));
        app.settle();
    }

    private void tap(Activity activity, int id) {
        tap(activity.getWindow().getDecorView(), id);
    }

    private void tap(View in, int id) {
        // Every tap settles, so work posted by the click is done before the next assertion.
        in.findViewById(id).performClick();
        app.settle();
    }

    /** A GCM message reaching the app's receiver, whose service posts the notification; null when none. */
    private Notification push(String body, String badge) {
        // Built like a GCM delivery: the RECEIVE action with the package as category and the
        // payload as string extras; a null badge is put as a null extra.
        context.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(context.getPackageName())
                .putExtra("actionId", GcmIntentService.NOTIFICATION_ACTION_ID_MESSAGE).putExtra("body", body).putExtra("badge", badge));
        app.settle();
        // The receiver's service start is only recorded, so the IntentService is built from that
        // intent and run through handleIntent here.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildIntentService(GcmIntentService.class, service).create().handleIntent();
        app.settle();
        // Null when nothing was posted under that notification id.
        return shadowOf(notifications()).getNotification(GcmIntentService.NOTIFICATION_ID);
    }

    private NotificationManager notifications() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The newest message in an athlete's inbox on the server. */
    private GsonMessageInThread newest(String athlete) {
        Object json = app.server.messagesOf(athlete, "inbox").get(0); // read as text: not the sandbox's Gson
        return new Gson().fromJson(json.toString(), GsonMessageInThread.class);
    }

    /** The badge of a left menu entry, "" when hidden. */
    private String menuBadge(int id) {
        ListView menu = (ListView) app.activity.findViewById(R.id.menu_list);
        int p = 0;
        // The entry is found by its item id, not by a fixed position.
        while (menu.getAdapter().getItemId(p) != id) {
            p++;
        }
        // The row is inflated fresh with no convertView, so it reflects the adapter's current data
        // rather than a row already on screen.
        TextView count = (TextView) menu.getAdapter().getView(p, null, menu).findViewById(R.id.menu_count);
        return count.getVisibility() == View.VISIBLE ? count.getText().toString() : "";
    }

    private String str(int id) {
        return context.getString(id);
    }

    /** The shown texts under a view, one a line. */
    private static String texts(View v) {
        StringBuilder out = new StringBuilder();
        // isShown also checks every ancestor, so views inside hidden parents are left out;
        // EditTexts and buttons are TextViews and count too.
        if (v instanceof TextView && v.isShown()) {
            out.append(((TextView) v).getText()).append('\n');
        }
        // The instanceof test in the condition skips the loop for views that are not groups;
        // children are read depth first, in order.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out.toString();
    }
}
