package com.quadedex.ufa;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.github.gorbin.asne.core.SocialNetworkManager;
import com.quadedex.ufa.fragment.BaseSocialFragment;
import com.quadedex.ufa.stubserver.StubServer;
import com.quadedex.ufa.utils.Preferences;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the app as Android's launcher does, against the stub server, and reads what it shows. Used by the
 * start (AppStart) and by the tests.
 */
public final class AppDriver {

    public final StubServer server = StubServer.shared();
    public ActivityController<MainFragmentActivity> controller;
    public MainFragmentActivity activity;

    /**
     * Each test starts from the seeded server and a fresh install: the app's and the sign-in stand-ins'
     * process-wide state outlives Robolectric's per-test application, so it is cleared here.
     */
    public AppDriver() {
        server.reset();
        setStatic(Preferences.class, "instance", null);
        setStatic(com.sromku.simple.fb.SimpleFacebook.class, "instance", null);
        ((java.util.Collection<?>) getStatic(com.github.gorbin.asne.core.SocialNetwork.class, "connectedIds")).clear();
        ((java.util.Collection<?>) getStatic(Preferences.class, "observers")).clear();
    }

    private static Object getStatic(Class<?> type, String name) {
        try {
            java.lang.reflect.Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void setStatic(Class<?> type, String name, Object value) {
        try {
            java.lang.reflect.Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Launches MainFragmentActivity with the launcher intent and lets its first requests finish. */
    public MainFragmentActivity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MainFragmentActivity.class);
        controller = Robolectric.buildActivity(MainFragmentActivity.class, launcher).setup();
        activity = controller.get();
        settle();
        return activity;
    }

    /** Taps the left menu's entry for a FragmentTag id, as a user does, and lets its requests finish. */
    public void openFromMenu(int fragmentId) {
        android.widget.ListView menu = (android.widget.ListView) activity.findViewById(R.id.menu_list);
        for (int p = 0; p < menu.getAdapter().getCount(); p++) {
            if (menu.getAdapter().getItemId(p) == fragmentId) {
                menu.performItemClick(null, p, fragmentId);
                settle();
                return;
            }
        }
        throw new AssertionError("the menu has no entry for " + fragmentId);
    }

    /** Signs in through the app's own log-in screen (5) with the Facebook stand-in's identity. */
    public void signIn() {
        activity.switchContent(FragmentTag.ID_LOG_IN);
        settle();
        click(R.id.button_facebook);
    }

    /** Whether the app's sign-in to a social network (1 Twitter, 7 Instagram) is connected. */
    public boolean connected(int network) {
        return ((SocialNetworkManager) activity.getSupportFragmentManager()
                .findFragmentByTag(BaseSocialFragment.SOCIAL_NETWORK_TAG)).getSocialNetwork(network).isConnected();
    }

    /**
     * Opens a screen anew at once, as switchContent does when its screen is already open, so that answers still
     * under way come to the old screen, gone by then; then lets them finish.
     */
    public void reopenAtOnce(int fragmentId, Bundle args) {
        activity.switchContent(fragmentId, false, args);
        activity.getSupportFragmentManager().executePendingTransactions();
        settle();
    }

    /** Taps a shown view of the window and lets the requests it starts finish. */
    public void click(int viewId) {
        View v = activity.findViewById(viewId);
        if (v == null) {
            throw new AssertionError("no view " + activity.getResources().getResourceEntryName(viewId));
        }
        v.performClick();
        settle();
    }

    /**
     * Runs the main looper until the app has been quiet a while: no request of ConnectionHelper under way
     * and none sent to the server lately (requests finish on other threads).
     */
    public void settle() {
        long quietSince = System.currentTimeMillis();
        long giveUp = quietSince + 20000;
        int before = server.requests().size();
        while (System.currentTimeMillis() < giveUp) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(10);
            int now = server.requests().size();
            if (now != before || requestsUnderWay()) {
                before = now;
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 150) {
                break;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean requestsUnderWay() {
        Object helper = getStatic(com.quadedex.ufa.conn.ConnectionHelper.class, "instance");
        if (helper == null) {
            return false;
        }
        try {
            java.lang.reflect.Field f = helper.getClass().getDeclaredField("executor");
            f.setAccessible(true);
            java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) f.get(helper);
            return pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Scrolls down by touch until the list asks the server for more at a path, or gives up. Images fetched
     * from the server's media/ don't count: rows coming into view fetch them on their own.
     */
    public void scrollToEnd(ListView list, String path) {
        long before = requestsTo(path);
        select(list, list.getCount() - 3);
        for (int i = 0; i < 12 && requestsTo(path) == before; i++) {
            drag(list, -list.getHeight() * 0.8f);
        }
    }

    private long requestsTo(String path) {
        return server.requests().stream().filter(r -> r.startsWith(path) && !r.startsWith("media/")).count();
    }

    public static void select(ListView list, int position) {
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Drags a finger down the list by dy (up when negative), then settles. */
    public void drag(ListView list, float dy) {
        long t = SystemClock.uptimeMillis();
        float y = dy < 0 ? list.getHeight() - 5 : 5;
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, action, 10, y + dy * Math.min(i, 10) / 10, 0));
        }
        settle();
    }

    /** Runs the main looper until the condition holds, or fails after ten seconds. */
    public void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            sleep(20);
        }
    }

    /** The texts of the shown TextViews of the window, in tree order. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    public boolean shows(String text) {
        for (String s : texts()) {
            if (s.contains(text)) {
                return true;
            }
        }
        return false;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** Draws the window into a PNG file. */
    public void savePng(String path) throws IOException {
        View root = activity.getWindow().getDecorView();
        int w = root.getWidth() > 0 ? root.getWidth() : 480;
        int h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Android hands extras across processes as copies: so do the tests. */
    public static Intent copy(Intent intent) {
        android.os.Parcel parcel = android.os.Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return Intent.CREATOR.createFromParcel(parcel);
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
