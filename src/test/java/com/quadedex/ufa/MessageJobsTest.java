package com.quadedex.ufa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quadedex.ufa.chips.RecipientEditTextView;
import com.quadedex.ufa.gson.GsonMessageInThread;
import com.quadedex.ufa.stubserver.StubServer;
import com.quadedex.ufa.utils.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The message jobs, each from the app's start as athlete mia-hansen, whose inbox the seed fills. */
@RunWith(UfaTestRunner.class)
public class MessageJobsTest {

    private final AppDriver app = new AppDriver();

    @Test
    public void theInboxListsThreadsNewestFirstAndOpeningAMessageMarksItRead() {
        ListView list = open(FragmentTag.ID_MESSAGES, R.id.message_inbox_list);
        assertEquals(Arrays.asList("Jonas Andersen*", "Kate Morgan", "Anna Petrova*"), rows(list));
        assertEquals("3", menuBadge(FragmentTag.ID_MESSAGES));

        list.performItemClick(null, 2, 2);
        app.settle();
        assertEquals(Arrays.asList("Anna Petrova*", "Yuki Tanaka*", "Yuki Tanaka"), rows(list));
        assertEquals(View.VISIBLE, app.activity.findViewById(R.id.btn_left_back).getVisibility());

        Activity detail = openDetail(list, 1);
        assertTrue(texts(detail).contains("Great, Anna will be there too."));
        assertTrue(serverMessage("inbox", "m3").isRead);
        leave(detail);
        assertEquals(Arrays.asList("Anna Petrova*", "Yuki Tanaka", "Yuki Tanaka"), rows(list));
        assertEquals("2", menuBadge(FragmentTag.ID_MESSAGES));
    }

    @Test
    public void inboxOperationsGoToTheServerAndTheListAndCountsFollow() {
        ListView list = open(FragmentTag.ID_MESSAGES, R.id.message_inbox_list);
        app.click(R.id.message_inbox_edit);
        check(list, 0);
        app.click(R.id.message_inbox_options);
        option(R.id.popup_facebook_option_mark_as_read);
        assertEquals("Jonas Andersen", rows(list).get(0));
        assertEquals("2", menuBadge(FragmentTag.ID_MESSAGES));
        app.click(R.id.message_inbox_options);
        option(R.id.popup_facebook_option_mark_as_unread);
        assertEquals("3", menuBadge(FragmentTag.ID_MESSAGES));

        app.click(R.id.message_inbox_delete);
        assertEquals(Arrays.asList("Kate Morgan", "Anna Petrova*"), rows(list));
        assertNotNull(serverMessage("trash", "m5"));
        assertEquals("2", menuBadge(FragmentTag.ID_TRASH));
        System.out.println("TEXTS " + app.texts());
    }

    // ------------------------------------------------------------------ helpers

    private ListView open(int screen, int listId) {
        app.launch();
        app.signIn();
        app.openFromMenu(screen);
        return (ListView) app.activity.findViewById(listId);
    }

    /** Android hands extras across processes as copies: so do the tests. */
    private static Intent copy(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    private IntentForResult request;

    /** Taps a row, which loads the message and starts the detail screen. */
    private Activity openDetail(ListView list, int position) {
        list.performItemClick(null, position, position);
        app.settle();
        request = shadowOf(app.activity).getNextStartedActivityForResult();
        assertEquals(MessageDetailActivity.class.getName(), request.intent.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(MessageDetailActivity.class, copy(request.intent)).setup().get();
        app.settle();
        return detail;
    }

    /** Back from the detail screen: its result goes to the screen that opened it. */
    private void leave(Activity detail) {
        if (!detail.isFinishing()) {
            detail.findViewById(R.id.button_back).performClick();
        }
        shadowOf(app.activity).receiveResult(request.intent, shadowOf(detail).getResultCode(),
                copy(shadowOf(detail).getResultIntent()));
        app.settle();
    }

    private void check(ListView list, int position) {
        app.settle();
        list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(R.id.message_item_check).performClick();
        app.settle();
    }

    private void option(int id) {
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
        app.settle();
    }

    private void swipe(ListView list, int position) {
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, list.getWidth() - 5, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 30, MotionEvent.ACTION_MOVE, list.getWidth() - 5 - i * list.getWidth() / 12f, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, list.getWidth() / 12f, y, 0));
        app.settle();
    }

    /** A message in a folder of the signed-in athlete on the server, or null. */
    private GsonMessageInThread serverMessage(String folder, String id) {
        return serverMessage(StubServer.SIGNED_IN_ATHLETE, folder, id);
    }

    private GsonMessageInThread serverMessage(String athlete, String folder, String id) {
        // The server's JSON objects come from outside the sandbox: read them as text.
        for (Object json : app.server.messagesOf(athlete, folder)) {
            GsonMessageInThread m = new Gson().fromJson(json.toString(), GsonMessageInThread.class);
            if (id == null || m.id.equals(id)) {
                return m;
            }
        }
        return null;
    }

    private String menuBadge(int id) {
        ListView menu = (ListView) app.activity.findViewById(R.id.menu_list);
        for (int p = 0; p < menu.getAdapter().getCount(); p++) {
            if (menu.getAdapter().getItemId(p) == id) {
                TextView count = (TextView) menu.getAdapter().getView(p, null, menu).findViewById(R.id.menu_count);
                return count.getVisibility() == View.VISIBLE ? count.getText().toString() : "";
            }
        }
        throw new AssertionError("no menu entry " + id);
    }

    /** The senders of the rows, an unread row marked with *. */
    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        for (int p = 0; p < list.getAdapter().getCount(); p++) {
            GsonMessageInThread m = (GsonMessageInThread) list.getAdapter().getItem(p);
            out.add(m.from + (m.isRead ? "" : "*"));
        }
        return out;
    }

    private static List<String> texts(Activity a) {
        List<String> out = new ArrayList<>();
        collect(a.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
