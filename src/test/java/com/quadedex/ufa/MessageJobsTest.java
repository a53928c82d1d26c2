/*
 * Works the message screens as the signed-in athlete. After each step it checks three views of the
 * same state: the rows in a list's adapter (the sender, with '*' when unread), the ids and read
 * flags in a server folder, and the left menu's badge counts. The detail screen is a separate
 * activity. openDetail takes the intent the list started for a result and builds
 * MessageDetailActivity from a copy of it, and leave hands the detail's result back to the main
 * activity, so the list changes after a detail only through that result. Operations on several
 * rows enter edit mode, tick rows and then pick from the options popup.
 */
package com.quadedex.ufa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quadedex.ufa.gson.GsonContants;
import com.quadedex.ufa.gson.GsonMessageInThread;
import com.quadedex.ufa.stubserver.StubServer;
import com.quadedex.ufa.utils.UserUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Inbox, trash, blocked and the detail screen as athlete mia-hansen. Seed: threads of Jonas (unread),
 * Kate, Anna/Yuki (three messages); Lukas's in the trash.
 */
@RunWith(UfaTestRunner.class)
public class MessageJobsTest {

    private final AppDriver app = new AppDriver();
    /**
     * The last recorded start-for-result, kept so leave can return the detail's result against the
     * same intent.
     */
    private IntentForResult request;

    @Test
    public void theInboxListsThreadsNewestFirstAndOpeningAMessageMarksItRead() {
        ListView list = open(FragmentTag.ID_MESSAGES, R.id.message_inbox_list);
        assertEquals("Jonas Andersen*, Kate Morgan, Anna Petrova*", rows(list));
        // The badge counts unread messages, not threads: the starred sender thread has one and the
        // three-message thread two, giving 3.
        assertEquals("3", menuBadge(FragmentTag.ID_MESSAGES));

        // Clicking a thread row switches the list to that thread's messages and shows a back
        // button in the title bar.
        list.performItemClick(null, 2, 2);
        app.settle();
        assertEquals("Anna Petrova*, Yuki Tanaka*, Yuki Tanaka", rows(list));
        assertEquals(View.VISIBLE, app.activity.findViewById(R.id.btn_left_back).getVisibility());

        Activity detail = openDetail(list, 1);
        assertEquals("Great, Anna will be there too.", ((TextView) detail.findViewById(R.id.edit_text_message)).getText().toString());
        assertEquals("m5* m6 m4* m3 m1", server("inbox"));
        leave(detail);
        // The list shows the read state only after leave has delivered the detail's result, and
        // the badge then drops from 3 to 2.
        assertEquals("Anna Petrova*, Yuki Tanaka, Yuki Tanaka", rows(list));
        assertEquals("2", menuBadge(FragmentTag.ID_MESSAGES));
        // The thread's back button goes with it when another screen opens.
        app.openFromMenu(FragmentTag.ID_MESSAGES_BLOCKED);
        assertEquals(View.INVISIBLE, app.activity.findViewById(R.id.btn_left_back).getVisibility());
    }

    @Test
    public void inboxOperationsOnCheckedRowsGoToTheServerAndTheCountsFollow() {
        ListView list = open(FragmentTag.ID_MESSAGES, R.id.message_inbox_list);
        // Marking the first thread read takes one unread message off the badge, 3 to 2; marking it
        // unread below restores 3.
        markRead(list, 0);
        assertEquals("2", menuBadge(FragmentTag.ID_MESSAGES));
        // No row is ticked again here, so the options act on the selection left by markRead.
        tap(R.id.message_inbox_options);
        option(R.id.popup_facebook_option_mark_as_unread);
        assertEquals("m5* m6 m4* m3* m1", server("inbox"));
        assertEquals("3", menuBadge(FragmentTag.ID_MESSAGES));

        // Delete moves the ticked thread to trash: it leaves the list, and the trash badge counts
        // 2, the seeded trashed message plus this one.
        tap(R.id.message_inbox_delete);
        assertEquals("Kate Morgan, Anna Petrova*", rows(list));
        assertEquals("m5* m7", server("trash"));
        assertEquals("2", menuBadge(FragmentTag.ID_TRASH));
    }

    @Test
    public void readingTheLastUnreadMessagesHidesTheOwnProfilesBadge() {
        app.launch();
        app.signIn();
        app.openFromMenu(FragmentTag.ID_PROFILE_VIEW);
        // The own profile shows a message badge while unread messages remain.
        View badge = screen(R.id.p_message_badge_layout);
        assertTrue(badge.isShown());
        tap(R.id.p_tab_layout2); // to the inbox
        ListView list = (ListView) screen(R.id.message_inbox_list);
        list.performItemClick(null, 2, 2); // Anna's thread, two unread
        app.settle();
        // Ticks both messages of the opened thread and marks them read; cancel then leaves edit
        // mode before back returns to the thread list.
        markRead(list, 0, 1);
        tap(R.id.message_inbox_cancel);
        app.click(R.id.btn_left_back);
        markRead(list, 0); // Jonas
        assertEquals("", menuBadge(FragmentTag.ID_MESSAGES));
        // The badge view was fetched before the screen changed; once no unread message remains it
        // is GONE.
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void theDetailScreenMarksTrashesRestoresDeletesAndBlocks() {
        ListView list = open(FragmentTag.ID_MESSAGES, R.id.message_inbox_list);
        Activity detail = openDetail(list, 1);
        tap(detail, R.id.options_layout);
        // The popup offers what the message's read state calls for.
        assertEquals(View.GONE, popup().findViewById(R.id.popup_facebook_option_mark_as_read).getVisibility());
        option(R.id.popup_facebook_option_mark_as_unread);
        assertEquals("m5* m6* m4* m3* m1", server("inbox"));
        tap(detail, R.id.options_layout);
        assertEquals(View.VISIBLE, popup().findViewById(R.id.popup_facebook_option_mark_as_read).getVisibility());
        option(R.id.popup_facebook_option_mark_as_read);
        assertEquals("m5* m6 m4* m3* m1", server("inbox"));

        // Trashing from the detail hides its trash button and shows move-to-inbox, which puts the
        // message back.
        tap(detail, R.id.trash_layout);
        assertEquals("m6 m7", server("trash"));
        assertEquals(View.GONE, detail.findViewById(R.id.trash_layout).getVisibility());
        tap(detail, R.id.move_to_inbox_layout);
        assertEquals("m5* m6 m4* m3* m1", server("inbox"));
        tap(detail, R.id.trash_layout);
        // Delete on a trashed message removes it from trash and closes the detail by itself, so
        // leave skips the back tap.
        tap(detail, R.id.delete_layout);
        assertTrue(detail.isFinishing());
        assertEquals("m7", server("trash"));
        assertEquals("m5* m4* m3* m1", server("inbox"));
        leave(detail);
        assertEquals("Jonas Andersen*, Anna Petrova*", rows(list));

        detail = openDetail(list, 0);
        tap(detail, R.id.options_layout);
        // Blocking the sender takes their thread out of the inbox and counts one entry on the
        // blocked screen's badge.
        option(R.id.popup_facebook_option_block_sender);
        leave(detail);
        assertEquals("Anna Petrova*", rows(list));
        assertEquals("1", menuBadge(FragmentTag.ID_MESSAGES_BLOCKED));
    }

    @Test
    public void trashListsTrashedMessagesMovesThemBackAndDeletesForever() {
        ListView list = open(FragmentTag.ID_MESSAGES, R.id.message_inbox_list);
        // Swiping shows the row's move button, which in the inbox sends the thread to trash.
        swipe(list, 1);
        tapInRow(list, 1, R.id.message_item_move);
        assertEquals("Jonas Andersen*, Anna Petrova*", rows(list));

        app.openFromMenu(FragmentTag.ID_TRASH);
        ListView trash = (ListView) screen(R.id.list);
        assertEquals("Kate Morgan, Lukas Brandt", rows(trash));
        swipe(trash, 0);
        // In trash the same button moves the message back to the inbox.
        tapInRow(trash, 0, R.id.message_item_move);
        assertEquals("Lukas Brandt", rows(trash));
        assertEquals("m5* m6 m4* m3* m1", server("inbox"));

        tap(R.id.edit);
        check(trash, 0);
        tap(R.id.mark_read_layout);
        option(R.id.popup_facebook_option_mark_as_unread);
        assertEquals("m7*", server("trash"));
        tap(R.id.delete_forever_layout);
        // Deleting forever empties the server folder; the list shows its empty text and the trash
        // badge hides.
        assertEquals("", server("trash"));
        assertTrue(app.shows(str(R.string.text_no_message)));
        assertEquals("", menuBadge(FragmentTag.ID_TRASH));
    }

    @Test
    public void blockingHidesTheSendersMessagesUntilUnblockedOnTheBlockedScreen() {
        ListView blocked = blockKate();
        assertEquals(1, blocked.getAdapter().getCount());
        assertTrue(app.shows("Kate Morgan"));
        // Unblocking puts the sender's messages back into the inbox on the server.
        tapInRow(blocked, 0, R.id.block_item_unblock);
        assertEquals(0, blocked.getAdapter().getCount());
        assertTrue(app.shows(str(R.string.no_block_athletes)));
        assertEquals("m5* m6 m4* m3* m1", server("inbox"));
    }

    @Test
    public void theInboxShowsLoadAndOperationFailuresAndRetries() {
        app.launch();
        app.signIn();
        // Each failed load ends the loading state, so the next open or refresh can retry; an
        // HTTP-level failure and a failure code in the body show different texts.
        app.server.httpErrorNext("messageThreads", 0);
        app.openFromMenu(FragmentTag.ID_MESSAGES);
        assertTrue(app.shows(str(R.string.toast_sessionkey_error)));
        // A server error ends the loading too, so that a tap can retry.
        app.server.failNext("messageThreads", 2);
        app.openFromMenu(FragmentTag.ID_MESSAGES);
        assertTrue(app.shows(str(R.string.load_failed)));
        app.server.failNext("messageThreads", 0); // an answer with no list
        app.openFromMenu(FragmentTag.ID_MESSAGES);
        assertTrue(app.shows(str(R.string.load_failed)));
        tap(R.id.refresh_view);
        ListView list = (ListView) screen(R.id.message_inbox_list);
        assertEquals(3, list.getAdapter().getCount());

        tap(R.id.message_inbox_edit);
        check(list, 0);
        // Result code 2 on an operation shows toast_failed and leaves the server unchanged;
        // session-expired then logs out.
        app.server.failNext("messageOp", 2);
        tap(R.id.message_inbox_delete);
        assertTrue(app.shows(str(R.string.toast_failed)));
        app.server.failNext("messageOp", GsonContants.GSON_RESULT_SESSION_EXPIRED);
        tap(R.id.message_inbox_delete);
        // The delete that met the session-expired answer left the inbox as it was.
        assertEquals("m5* m6 m4* m3* m1", server("inbox"));
        assertLoggedOut(R.string.toast_login_first);
    }

    @Test
    public void trashFailuresShowTheirOwnMessages() {
        app.launch();
        app.signIn();
        // Trash shows its own texts for the same failures, and its refresh view has the id
        // refrsh_view.
        app.server.httpErrorNext("messageThreads", 0);
        app.openFromMenu(FragmentTag.ID_TRASH);
        assertTrue(app.shows(str(R.string.error_connection_fail)));
        app.server.failNext("messageThreads", 2);
        tap(R.id.refrsh_view);
        assertTrue(app.shows(str(R.string.load_failed)));
        app.server.failNext("messageThreads", 0); // an answer with no list
        app.openFromMenu(FragmentTag.ID_TRASH);
        assertTrue(app.shows(str(R.string.load_failed)));
        tap(R.id.refrsh_view);
        ListView trash = (ListView) screen(R.id.list);
        assertEquals(1, trash.getAdapter().getCount());

        tap(R.id.edit);
        check(trash, 0);
        app.server.failNext("messageOp", GsonContants.GSON_RESULT_SESSION_EXPIRED);
        tap(R.id.move_to_inbox_layout);
        assertEquals("m7", server("trash"));
        assertLoggedOut(R.string.error_request_fail_login);
    }

    @Test
    public void blockedFailuresKeepTheList() {
        // The first blocked-list load fails, but the block was already stored on the server, so a
        // later refresh finds the one entry.
        app.server.httpErrorNext("getBlockAthleteList", 0);
        ListView blocked = blockKate();
        assertTrue(app.shows(str(R.string.network_error)));
        app.server.failNext("getBlockAthleteList", 2);
        tap(R.id.refresh_view);
        assertTrue(app.shows(str(R.string.load_failed)));
        tap(R.id.refresh_view);
        assertEquals(1, blocked.getAdapter().getCount());
        app.server.failNext("unblockAthletes", 2);
        tapInRow(blocked, 0, R.id.block_item_unblock);
        assertTrue(app.shows(str(R.string.server_error)));
        // The failed unblock leaves the blocked sender's message out of the inbox.
        assertEquals("m5* m4* m3* m1", server("inbox"));
    }

    // ------------------------------------------------------------------ helpers

    private ListView open(int screen, int listId) {
        app.launch();
        app.signIn();
        app.openFromMenu(screen);
        return (ListView) screen(listId);
    }

    private ListView blockKate() {
        ListView list = open(FragmentTag.ID_MESSAGES, R.id.message_inbox_list);
        tap(R.id.message_inbox_edit);
        check(list, 1);
        tap(R.id.message_inbox_options);
        option(R.id.popup_facebook_option_block_sender);
        assertEquals("Jonas Andersen*, Anna Petrova*", rows(list));
        app.openFromMenu(FragmentTag.ID_MESSAGES_BLOCKED);
        return (ListView) screen(R.id.blocked_list);
    }

    /**
     * Enters edit mode on every call, and the ticks stay set for the option that is chosen.
     */
    private void markRead(ListView list, int... rows) {
        tap(R.id.message_inbox_edit);
        for (int row : rows) {
            check(list, row);
        }
        tap(R.id.message_inbox_options);
        option(R.id.popup_facebook_option_mark_as_read);
    }

    private void assertLoggedOut(int toast) {
        assertFalse(UserUtility.isLogIn(app.activity));
        assertEquals(FragmentTag.ID_LOG_IN, app.activity.getCurrentFragmentId());
        assertTrue(app.shows(str(toast)));
    }

    private Activity openDetail(ListView list, int position) {
        list.performItemClick(null, position, position);
        app.settle();
        // The list starts the detail for a result, which the shadow records instead of launching.
        request = shadowOf(app.activity).getNextStartedActivityForResult();
        // The detail activity is built and set up by hand from the recorded intent, since no
        // activity was really started.
        Activity detail = Robolectric.buildActivity(MessageDetailActivity.class, AppDriver.copy(request.intent)).setup().get();
        app.settle();
        return detail;
    }

    /** Back from the detail screen (unless it closed itself) with its result. */
    private void leave(Activity detail) {
        if (!detail.isFinishing()) {
            tap(detail, R.id.button_back);
        }
        // Delivers the detail's result code and intent to the main activity, against the original
        // request intent, as if the detail had returned.
        shadowOf(app.activity).receiveResult(request.intent, shadowOf(detail).getResultCode(),
                AppDriver.copy(shadowOf(detail).getResultIntent()));
        app.settle();
    }

    private void tap(int id) {
        // Searches only the current fragment's view, because hidden screens stay in the window
        // with the same ids.
        tap(app.activity.getCurrentFragment().getView(), id);
    }

    private void tap(Activity activity, int id) {
        tap(activity.getWindow().getDecorView(), id);
    }

    private void tap(View in, int id) {
        in.findViewById(id).performClick();
        app.settle();
    }

    /** A view of the current screen (hidden screens stay in the window). */
    private View screen(int id) {
        return app.activity.getCurrentFragment().getView().findViewById(id);
    }

    private void tapInRow(ListView list, int position, int id) {
        app.settle();
        // getChildAt is relative to the first visible row, hence the subtraction.
        tap(list.getChildAt(position - list.getFirstVisiblePosition()), id);
    }

    private void check(ListView list, int position) {
        tapInRow(list, position, R.id.message_item_check);
    }

    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private void option(int id) {
        tap(popup(), id);
    }

    /** Drags a row from right to left, past half the list's width. */
    private void swipe(ListView list, int position) {
        // Events go from 5 pixels inside the right edge to x=5, each 100 ms after the one before,
        // so the drag covers more than half the width at the row's middle height.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, list.getWidth() - 5}, {MotionEvent.ACTION_MOVE, 5}, {MotionEvent.ACTION_UP, 5}}) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t += 100, e[0], e[1], y, 0));
        }
        app.settle();
    }

    /** The ids in a folder of the signed-in athlete on the server, an unread one marked with *. */
    private String server(String folder) {
        StringBuilder out = new StringBuilder();
        for (Object json : app.server.messagesOf(StubServer.SIGNED_IN_ATHLETE, folder)) { // read as text: not the sandbox's Gson
            GsonMessageInThread m = new Gson().fromJson(json.toString(), GsonMessageInThread.class);
            // Produces entries such as "m5*" joined by single spaces; an empty folder gives "".
            out.append(out.length() > 0 ? " " : "").append(m.id).append(m.isRead ? "" : "*");
        }
        return out.toString();
    }

    /** The badge of a left menu entry, "" when hidden. */
    private String menuBadge(int id) {
        ListView menu = (ListView) app.activity.findViewById(R.id.menu_list);
        int p = 0;
        // Finds the menu row whose item id equals the FragmentTag id, so the id must be in the
        // menu.
        while (menu.getAdapter().getItemId(p) != id) {
            p++;
        }
        // A freshly built view from the adapter reflects the current counts, whatever the visible
        // menu last drew.
        TextView count = (TextView) menu.getAdapter().getView(p, null, menu).findViewById(R.id.menu_count);
        return count.getVisibility() == View.VISIBLE ? count.getText().toString() : "";
    }

    /** The senders of the rows, an unread row marked with *. */
    private static String rows(ListView list) {
        List<String> out = new ArrayList<>();
        for (int p = 0; p < list.getAdapter().getCount(); p++) {
            // Reads the adapter's items, not the drawn views, so rows off screen count too.
            GsonMessageInThread m = (GsonMessageInThread) list.getAdapter().getItem(p);
            out.add(m.from + (m.isRead ? "" : "*"));
        }
        return String.join(", ", out);
    }

    private String str(int id) {
        return app.activity.getString(id);
    }
}
