/*
 * End-to-end Robolectric tests of the Rewards and Leaderboard screens, driven through AppDriver.
 * Each test signs in and opens a screen with signedInAt, then reads views only from the current
 * fragment's root, because screens left behind keep the same ids. Failures are queued on the
 * driver's server with httpErrorNext or failNext before the action that triggers them. Request
 * parameters are checked through calls(), which strips the shared ones. Banners are checked
 * through said(), which also lets them time out so a later check cannot match a stale one.
 */
package com.quadedex.ufa;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.quadedex.ufa.gson.GsonContants;
import com.quadedex.ufa.photoview.PhotoViewActivity;
import com.quadedex.ufa.utils.IntentKeys;
import com.quadedex.ufa.utils.Preferences;
import com.quadedex.ufa.utils.UserUtility;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Rewards (2) and Leaderboard (3). */
@RunWith(UfaTestRunner.class)
public class RewardsJobsTest {

    /**
     * JUnit builds a new instance per test method, so each test starts from a fresh driver and
     * server.
     */
    private final AppDriver app = new AppDriver();

    /**
     * Each row of the featured list holds three tiles. tapFeatured picks row index / 3 and tile
     * index % 3, so index 4 is row 1, reward_tile_2.
     */
    private static final int[] TILES = {R.id.reward_tile_1, R.id.reward_tile_2, R.id.reward_tile_3};
    /**
     * The mark that mine() lists right after the title of each reward still new.
     */
    private static final String NEW = "New";

    @Test
    public void rewardsShowTheStandingAndRewardsOpenThemAndMarkNewOnesViewed() {
        signedInAt(FragmentTag.ID_REWARDS);
        // The signed-in user's standing, in order: name, country, rank, points and badge count.
        assertEquals(asList("Mia Hansen", "United States", "3", "1,450", "2"),
                asList(text(R.id.name), text(R.id.country), text(R.id.rank), text(R.id.points), text(R.id.badge)));
        // Hidden while the user has both networks linked; the connect test shows the buttons after
        // unlinking both in Settings.
        assertFalse(view(R.id.social_login_layout).isShown());
        assertEquals(asList("First Post", "Fan Favourite", "Behind the Scenes", "Halfpipe Run", "Top Fan"), featured());
        // Three rewards carry the New mark, which matches the stored count of 3.
        assertEquals(asList("First Post", "Fan Favourite", NEW, "Behind the Scenes", NEW, "Team Photo", "Training Day", NEW), mine());
        assertEquals(3, newCount());

        // Index 3 is row 1, first tile (Halfpipe Run). It starts no activity and only shows its
        // text in a banner.
        assertNull(tapFeatured(3));
        assertTrue(said("Watch the halfpipe final"));
        // A new reward opened from the featured ones is no longer new among the user's own either.
        Intent photo = tapFeatured(1);
        assertEquals(PhotoViewActivity.class.getName(), photo.getComponent().getClassName());
        assertEquals(asList(media("reward-fan-favourite.png")), photo.getStringArrayListExtra(IntentKeys.intent_extra_image_urls));
        // Opening a new reward sends one viewReward with its id, clears its mark in the user's
        // list and lowers the stored count from 3 to 2.
        assertEquals(asList("id=fan-favourite"), calls("viewReward"));
        assertEquals(asList("First Post", "Fan Favourite", "Behind the Scenes", NEW, "Team Photo", "Training Day", NEW), mine());
        assertEquals(2, newCount());
        // Fan Favourite is no longer new, so opening it again from the user's list sends no second
        // viewReward.
        tapMine(1);
        assertEquals(1, calls("viewReward").size());

        // The children of my_rewards_list follow the rewards, with the mark inside each row, so
        // index 4 is Training Day, a video.
        Intent video = tapMine(4);
        assertEquals(VideoPlayerActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(media("reward-training-day.mp4"), video.getStringExtra(IntentKeys.intent_extra_video_url));
        assertEquals(asList("id=fan-favourite", "id=training-day"), calls("viewReward"));
        assertEquals(asList("First Post", "Fan Favourite", "Behind the Scenes", NEW, "Team Photo", "Training Day"), mine());
        assertEquals(1, newCount());

        // Entered again: each reward once, the viewed ones no longer new.
        app.openFromMenu(FragmentTag.ID_LEADER_BOARD);
        // Leaving for the Leaderboard and coming back reloads the screen. The featured rewards are
        // not duplicated, and the viewed ones stay unmarked.
        app.openFromMenu(FragmentTag.ID_REWARDS);
        assertEquals(5, featured().size());
        assertEquals(asList("First Post", "Fan Favourite", "Behind the Scenes", NEW, "Team Photo", "Training Day"), mine());
        assertEquals(1, newCount());
    }

    @Test
    public void theAllRewardsGridRetriesRefreshesPagesToTheEndAndGoesBack() {
        signedInAt(FragmentTag.ID_REWARDS);
        // A status-0 failure on the first grid load shows the no-network banner and the retry view
        // with the load-failed text.
        app.server.httpErrorNext("allReward", 0);
        tap(R.id.enter_all_rewards_layout);
        assertTrue(said(R.string.no_network));
        assertTrue(view(R.id.refresh_view).isShown());
        assertEquals(app.activity.getString(R.string.load_failed), text(R.id.text));
        tap(R.id.refresh_view);
        ListView grid = (ListView) view(R.id.all_rewards_grid);
        // The adapter count minus 2 gives the 4 rows of rewards.
        assertEquals(4, grid.getAdapter().getCount() - 2);

        // Pulling to refresh replaces the rows, so the count stays 4.
        app.drag(grid, 300);
        assertEquals(4, grid.getAdapter().getCount() - 2);
        app.scrollToEnd(grid, "allReward");
        app.scrollToEnd(grid, "allReward");
        app.scrollToEnd(grid, "allReward");
        // Three scrolls give only two page requests, at 10 and 12. A request from the third scroll
        // would show as the last entry.
        List<String> offsets = calls("allReward");
        // The retry, the pull, then the pages.
        assertEquals(asList("offset=0", "offset=0", "offset=10", "offset=12"), offsets.subList(offsets.size() - 4, offsets.size()));
        // Row 3 is the last row. Its third tile starts nothing and only shows its text in a
        // banner.
        View last = row(grid, 3);
        assertEquals(asList("Podium", "Night Skate", "Closing Night"), texts(last));
        assertNull(tapAndStarted(last.findViewById(R.id.reward_tile_3)));
        assertTrue(said("Be here for the Closing Ceremony"));
        Intent photo = tapAndStarted(row(grid, 1).findViewById(R.id.reward_tile_3));
        assertEquals(asList(media("reward-team-photo.png")), photo.getStringArrayListExtra(IntentKeys.intent_extra_image_urls));

        // Back leaves the grid for the Rewards home layout.
        app.activity.onBackPressed();
        assertTrue(view(R.id.rewards_home_layout).isShown());
    }

    @Test
    public void rewardsSayWhenTheyCannotLoadAndSignOutOnAnotherDevicesLogin() {
        // Queued before sign-in, so the first myReward load on entering Rewards fails. Status 0
        // gives no_network, and 500 gives operation_failed with the rank left empty.
        app.server.httpErrorNext("myReward", 0);
        signedInAt(FragmentTag.ID_REWARDS);
        assertTrue(said(R.string.no_network));
        app.server.httpErrorNext("myReward", 500);
        app.openFromMenu(FragmentTag.ID_REWARDS);
        assertTrue(said(R.string.operation_failed));
        assertTrue(text(R.id.rank).isEmpty());

        // A session-expired result shows the other-device message, signs out and opens the log-in
        // screen.
        app.server.failNext("myReward", GsonContants.GSON_RESULT_SESSION_EXPIRED);
        app.openFromMenu(FragmentTag.ID_REWARDS);
        assertTrue(said(R.string.login_came_from_other_device));
        assertFalse(UserUtility.isLogIn(app.activity));
        assertEquals(FragmentTag.ID_LOG_IN, app.activity.getCurrentFragmentId());
    }

    @Test
    public void theConnectButtonsLinkFacebookAndTwitterThroughTheServer() {
        // A user who unlinked both networks in Settings sees both buttons on Rewards.
        signedInAt(FragmentTag.ID_SETTINGS);
        tap(R.id.settings_button_facebook);
        tap(R.id.settings_button_twitter);
        app.openFromMenu(FragmentTag.ID_REWARDS);
        assertTrue(view(R.id.login_facebook_button).isShown() && view(R.id.login_twitter_button).isShown());
        // Kept to show that connecting a network does not change the session key.
        String session = UserUtility.getSessionKey(app.activity);

        tap(R.id.login_facebook_button);
        assertTrue(UserUtility.isFacebookLogIn(app.activity));
        // calls() counts every connectWithFacebook request made so far in this test.
        assertEquals(asList(session, 2), asList(UserUtility.getSessionKey(app.activity), calls("connectWithFacebook").size()));
        assertFalse(view(R.id.login_facebook_button).isShown());

        // Result code 2 gives the already-connected banner, and the Twitter button stays. The next
        // tap links Twitter.
        app.server.failNext("connectWithTwitter", 2);
        tap(R.id.login_twitter_button);
        assertTrue(said(R.string.social_account_already_connected));
        assertTrue(view(R.id.login_twitter_button).isShown());
        tap(R.id.login_twitter_button);
        assertEquals(asList(session, 2), asList(UserUtility.getSessionKey(app.activity), calls("connectWithTwitter").size()));
        assertTrue(UserUtility.isTwitterLogIn(app.activity));
        // With both networks linked, the whole connect layout goes.
        assertFalse(view(R.id.social_login_layout).isShown());
    }

    @Test
    public void theLeaderboardRanksEveryoneByPointsWithIconsAndPhotosAndRefreshes() {
        signedInAt(FragmentTag.ID_LEADER_BOARD);
        ListView board = (ListView) view(R.id.my_list);
        // The adapter count minus 1, for the pull header, gives 7 entries ranked by points.
        assertEquals(7, board.getAdapter().getCount() - 1);
        assertEquals(asList("Liam Brooks", "Canada", "2,100"), texts(row(board, 0)));
        assertEquals(asList("Mia Hansen", "United States", "1,450"), texts(row(board, 2)));
        assertEquals(asList("Ava Chen", "Japan", "300"), texts(row(board, 6)));
        // rankIcon gives the resource the icon was created from, or 0 when the icon is hidden.
        assertEquals(R.drawable.leaderboard_icon_first, rankIcon(board, 0));
        assertEquals(R.drawable.leaderboard_icon_seven, rankIcon(board, 6));
        // AQuery keeps the URL it was asked to load on the view under TAG_URL, which shows that
        // row's photo URL.
        assertEquals(media("mia-hansen.png"), row(board, 2).findViewById(R.id.athlete_image).getTag(AQuery.TAG_URL));

        // Selecting row 0 brings the top into view before the drag. The drag makes a second
        // leaderBoard request, and the count stays 7.
        AppDriver.select(board, 0);
        app.drag(board, 300);
        assertEquals(2, calls("leaderBoard").size());
        assertEquals(7, board.getAdapter().getCount() - 1);
    }

    @Test
    public void theLeaderboardRetriesAfterFailuresAndSignsOutOnAnExpiredSession() {
        // The Leaderboard uses its own strings: status 0 gives network_error and 500 gives
        // server_error. The third load succeeds.
        app.server.httpErrorNext("leaderBoard", 0);
        signedInAt(FragmentTag.ID_LEADER_BOARD);
        assertTrue(said(R.string.network_error));
        assertEquals(app.activity.getString(R.string.load_failed), text(R.id.text));
        app.server.httpErrorNext("leaderBoard", 500);
        tap(R.id.refresh_view);
        assertTrue(said(R.string.server_error));
        tap(R.id.refresh_view);
        assertEquals(7, ((ListView) view(R.id.my_list)).getAdapter().getCount() - 1);

        // A session-expired result here shows my_session_expire, signs out and opens the log-in
        // screen.
        app.server.failNext("leaderBoard", GsonContants.GSON_RESULT_SESSION_EXPIRED);
        app.openFromMenu(FragmentTag.ID_LEADER_BOARD);
        assertTrue(said(R.string.my_session_expire));
        assertFalse(UserUtility.isLogIn(app.activity));
        assertEquals(FragmentTag.ID_LOG_IN, app.activity.getCurrentFragmentId());
    }

    // ------------------------------------------------------------------ helpers

    private void signedInAt(int screen) {
        // Launch must come first, as signIn and the menu act on the launched activity.
        app.launch();
        app.signIn();
        app.openFromMenu(screen);
    }

    /** A view of the screen now shown (hidden screens stay in the window with the same ids). */
    private View view(int id) {
        return app.activity.getCurrentFragment().getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void tap(int id) {
        view(id).performClick();
        app.settle();
    }

    /** The stored new-reward count (p_new_reward_count). */
    private int newCount() {
        // The count is read from Preferences, so it shows what persists, not what the screen
        // draws.
        return Preferences.getInstance(app.activity).getNewRewardCount();
    }

    private String media(String file) {
        return app.server.baseUrl() + "media/" + file;
    }

    /** The titles of the featured rewards; of the user's own, each followed by its mark while new. */
    private List<String> featured() {
        return texts(view(R.id.featured_rewards_list));
    }

    private List<String> mine() {
        return texts(view(R.id.my_rewards_list));
    }

    /** Taps a featured reward's tile and gives the activity it started, if any. */
    private Intent tapFeatured(int index) {
        ViewGroup list = (ViewGroup) view(R.id.featured_rewards_list);
        // Rows of three tiles; see TILES.
        return tapAndStarted(list.getChildAt(index / 3).findViewById(TILES[index % 3]));
    }

    private Intent tapMine(int index) {
        // One child per reward, so index is the reward's position in the user's list.
        return tapAndStarted(((ViewGroup) view(R.id.my_rewards_list)).getChildAt(index).findViewById(R.id.my_reward_tile));
    }

    private Intent tapAndStarted(View v) {
        // The queue is emptied first so the intent returned belongs to this click. It is null when
        // the click started nothing.
        while (shadowOf(app.activity).getNextStartedActivity() != null) { }
        v.performClick();
        app.settle();
        return shadowOf(app.activity).getNextStartedActivity();
    }

    private boolean said(int resId) {
        return said(app.activity.getString(resId));
    }

    /** Whether a banner says this; the banners shown so far then time out. */
    private boolean said(String text) {
        boolean shown = app.shows(text);
        // Ten seconds outlasts every banner shown so far, so the next said() sees only new ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        return shown;
    }

    /** The parameters of the API requests to a path so far, without the common ones. */
    private List<String> calls(String path) {
        List<String> out = new ArrayList<>();
        for (String r : app.server.requests()) {
            // The "?" after the path keeps out paths that only begin with it. The query string
            // stays, anything from "ver=" on is cut, and the sessionKey pair is removed. Example:
            // viewReward?sessionKey=k&id=fan-favourite&ver=… gives "id=fan-favourite". Parameters
            // placed after ver are lost as well.
            if (r.startsWith(path + "?")) {
                out.add(r.replaceFirst("^[^?]*\\?", "").replaceFirst("&?ver=.*", "").replaceFirst("sessionKey=[^&]*&?", ""));
            }
        }
        return out;
    }

    private int rankIcon(ListView board, int position) {
        ImageView icon = (ImageView) row(board, position).findViewById(R.id.rank_icon);
        return icon.isShown() ? shadowOf(icon.getDrawable()).getCreatedFromResId() : 0;
    }

    /** Scrolls a list to a row (after the pull header) and gives it as shown. */
    private View row(ListView list, int position) {
        // Position 0 is the pull header, hence the +1. ListView children cover only laid-out rows,
        // hence the subtraction of the first visible position.
        AppDriver.select(list, position + 1);
        app.settle();
        return list.getChildAt(position + 1 - list.getFirstVisiblePosition());
    }

    /** The texts of a view's shown TextViews, in tree order. */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // Checks each view's own visibility, not its ancestors', and skips empty TextViews.
        // Invisible or gone groups are not searched.
        if (v.getVisibility() == View.VISIBLE && v instanceof TextView && ((TextView) v).length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        for (int i = 0; v.getVisibility() == View.VISIBLE && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }
}
