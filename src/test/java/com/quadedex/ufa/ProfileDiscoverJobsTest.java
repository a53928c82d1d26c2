/*
 * Drives the whole app through AppDriver under Robolectric for the athlete profile, follow and
 * unfollow, Discover and its detail screen, and checks three things: the texts on screen, the
 * activities that clicks start, and the requests the driver's server records. Each test calls
 * start() first and then moves by clicks, menu openings and the search panel. The server's
 * failNext and httpErrorNext make the next call to a path fail, so a test can check the banner and
 * then the recovery. The helpers pop started intents one at a time, reach list rows by scrolling,
 * and let banners time out so a later check cannot match an old one.
 */
package com.quadedex.ufa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quadedex.ufa.gson.GsonContants;
import com.quadedex.ufa.utils.UserUtility;
import com.quadedex.ufa.widget.PullAndLoadListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

/** Athlete profile (15), follow / unfollow, Discover (1) and its detail (20), each from the app's start. */
@RunWith(UfaTestRunner.class)
public class ProfileDiscoverJobsTest {

    /**
     * JUnit makes a new instance of the class for each test method, so each test gets its own
     * driver, activity and server.
     */
    private final AppDriver app = new AppDriver();

    @Test
    public void feedRowsAndTheSearchPanelOpenProfilesWithHeaderButtonsTabsAndPaging() {
        // start() also empties the queue of started activities, so the first started() in a test
        // returns an intent that the test's own clicks caused.
        start();
        app.click(R.id.layout_profile);
        shows("Yuki Tanaka", "Japan", "Men's Singles", "389,000", "Free skate highlights");
        app.click(R.id.p_facebook_button);
        assertEquals(app.server.baseUrl() + "web/facebook/yukitanaka", started());
        app.click(R.id.p_twitter_button);
        assertEquals("https://www.twitter.com/yukitanaka", started());
        app.click(R.id.p_instagram_button);
        assertEquals("https://www.instagram.com/yuki.tanaka", started());
        // tab() counts from 1, so this clicks child index 1 of the tab strip.
        tab(2);
        shows("I could not have done it without my coach.");

        // The expected string covers every request to this path since the profile opened. The
        // first load and the pull both ask for offset 0, and the two scrolls to the end add only
        // one more page, at offset 2.
        refreshAndPage(R.id.p_facebook_list, "fbIgProfile?id=yuki-tanaka", "offset=0 offset=0 offset=2 ");
        search("Olga"); // no Facebook or Instagram: their buttons and the tabs go, her tweets show
        assertFalse(shown(R.id.p_facebook_button) || shown(R.id.p_instagram_button) || shown(R.id.p_tab_view));
        shows("Olga Ivanova Retweeted", "Training camp is over");
    }

    @Test
    public void rowActionsDoWhatTheHandlersSay() {
        start();
        search("Mia");
        // started() returns the short class name, a space and the first image URL, so this prefix
        // plus a media file name matches a photo viewer launch.
        String base = app.server.baseUrl(), photo = ".photoview.PhotoViewActivity " + base + "media/";
        int fb = R.id.p_facebook_list, tw = R.id.p_twitter_list;
        // No one is signed in, so on someone else's profile the delete button of a hub row stays
        // hidden. The own-profile test deletes from this same list.
        assertFalse(row(fb, 2).findViewById(R.id.btn_delete).isShown());
        assertEquals(photo + "fb-1001.png", tap(fb, 0, R.id.picture));
        assertEquals("https://www.facebook.com/510001/posts/1001", tap(fb, 0, R.id.like_layout));
        tap(fb, 0, R.id.share_layout);
        assertTrue(shareTo(R.id.share_to_twitter).contains("share/postDetail/"));
        assertEquals(photo + "ig-2001.png", tap(fb, 1, R.id.picture));
        assertEquals(base + "web/instagram/2001", tap(fb, 1, R.id.comment_layout));
        tap(fb, 1, R.id.like_layout); // signs in to Instagram first
        toast("Done.");
        assertTrue(app.connected(7));
        assertEquals(photo + "hub-3001.png", tap(fb, 2, R.id.picture));
        assertEquals(base + "web/news/interview", tap(fb, 3, R.id.picture));
        assertEquals(".VideoPlayerActivity " + base + "media/ig-2002.mp4", tap(fb, 5, R.id.picture));
        tab(2);
        assertEquals("https://www.twitter.com/intent/tweet?in_reply_to=4001", tap(tw, 0, R.id.reply_layout));
        assertEquals(base + "web/twitter/4001", tap(tw, 0, R.id.more_layout));
        tap(tw, 0, R.id.retweet_layout); // signs in to Twitter first
        toast("Done.");
        tap(tw, 0, R.id.like_layout);
        toast("Done.");
        tap(tw, 1, R.id.profile_info_layout); // the retweet's author (code 17)
        shows("Yuki Tanaka", "Men's Singles");
    }

    @Test
    public void theOwnProfileShowsTheBadgeAndActionsAndDeletesHubPosts() {
        start();
        // Once signed in, the menu's profile entry opens the user's own profile: the message badge
        // shows and the follow button does not.
        app.signIn();
        app.openFromMenu(FragmentTag.ID_PROFILE_VIEW);
        assertTrue(shown(R.id.p_message_badge_layout) && !shown(R.id.p_follow));
        assertEquals("3", text(R.id.p_message_count_text));
        app.click(R.id.p_tab_layout2);
        assertEquals(FragmentTag.ID_MESSAGES, app.activity.getCurrentFragmentId());
        app.openFromMenu(FragmentTag.ID_DISCOVER);
        app.click(R.id.discover_tile_2); // a post of her own
        assertTrue(shown(R.id.own_profile_layout) && !shown(R.id.follow_layout));
        assertEquals("3", text(R.id.message_count_text));
        app.click(R.id.tab_one_text);
        assertEquals(FragmentTag.ID_POST, app.activity.getCurrentFragmentId());

        app.openFromMenu(FragmentTag.ID_PROFILE_VIEW);
        // The next deletePost returns the failing result code 2. The first tap only shows the
        // banner, and the second tap deletes: the list then counts 7 and the server no longer
        // holds hub-3002.
        app.server.failNext("deletePost", 2);
        tap(R.id.p_facebook_list, 4, R.id.btn_delete);
        toast("Something went wrong.");
        tap(R.id.p_facebook_list, 4, R.id.btn_delete);
        assertEquals(7, ((ListView) app.activity.findViewById(R.id.p_facebook_list)).getCount());
        assertFalse(app.server.postsOf("mia-hansen").toString().contains("hub-3002"));
        // A session-expired result signs the user out and moves to the log-in screen, as the last
        // two checks show.
        app.server.failNext("deletePost", GsonContants.GSON_RESULT_SESSION_EXPIRED);
        tap(R.id.p_facebook_list, 2, R.id.btn_delete);
        toast("Your session has expired");
        assertEquals(FragmentTag.ID_LOG_IN, app.activity.getCurrentFragmentId());
        assertFalse(UserUtility.isLogIn(app.activity));
    }

    @Test
    public void followAndUnfollowOnProfilesAndDiscoverDetailChangeMyOlympians() {
        start();
        search("Yuki");
        // While signed out, the follow button on a profile and the one on the Discover detail each
        // refuse with a different banner.
        app.click(R.id.p_follow);
        toast("Sign up or log in first.");
        app.openFromMenu(FragmentTag.ID_DISCOVER);
        app.click(R.id.discover_tile_1);
        app.click(R.id.follow_text);
        toast("Please log in first.");
        app.signIn();
        search("Yuki");
        // assertFollow checks the label and the background colour: green while following, orange
        // while not. Yuki is followed once signed in.
        assertFollow(R.id.p_follow, true, "Following");
        app.click(R.id.p_follow);
        assertFollow(R.id.p_follow, false, "Follow on the Hub");
        // Unfollowing Yuki drops My Olympians to 2 posts, and his highlights leave the feed.
        // Following him again later brings it back to 4.
        assertEquals(2, olympiansPosts());
        assertTrue(app.shows("Short program warm up") && !app.shows("Free skate highlights"));

        search("Yuki");
        // A status-0 failure of followAthlete shows "Server error." and leaves the button as it
        // was, so the next click follows.
        app.server.httpErrorNext("followAthlete", 0);
        app.click(R.id.p_follow);
        toast("Server error.");
        app.click(R.id.p_follow);
        assertFollow(R.id.p_follow, true, "Following");
        assertEquals(4, olympiansPosts());
        shows("Free skate highlights");

        search("Jonas");
        // After the session-expired result the button keeps its unfollowed state and the user is
        // signed out. signIn() is therefore needed before the Discover part.
        app.server.failNext("followAthlete", GsonContants.GSON_RESULT_SESSION_EXPIRED);
        app.click(R.id.p_follow);
        toast("Your session has expired");
        assertFollow(R.id.p_follow, false, "Follow on the Hub");
        assertFalse(UserUtility.isLogIn(app.activity));
        app.signIn();
        app.openFromMenu(FragmentTag.ID_DISCOVER);
        app.click(R.id.discover_tile_1);
        // Tile 1 opens Anna Petrova's post, and she is followed at sign-in. The failing unfollow
        // changes nothing, and the retry drops My Olympians from 4 to 2.
        assertFollow(R.id.follow_text, true, "Following");
        app.server.failNext("unfollowAthlete", 2);
        app.click(R.id.follow_text);
        toast("The request failed.");
        app.click(R.id.follow_text);
        assertFollow(R.id.follow_text, false, "Follow");
        assertEquals(2, olympiansPosts());
        shows("Free skate highlights");

        app.openFromMenu(FragmentTag.ID_DISCOVER);
        app.click(R.id.discover_tile_1);
        // The click goes straight to the view, and the detail is reopened with the same arguments
        // at once. The count returning to 4 shows the follow still lands after its screen is
        // replaced.
        app.activity.findViewById(R.id.follow_text).performClick();
        app.reopenAtOnce(FragmentTag.ID_DISCOVER_DETAIL, app.activity.getCurrentFragment().getArguments());
        assertEquals(4, olympiansPosts());
    }

    @Test
    public void discoverGridOpensTheDetailWhoseActionsWorkAndBackReturns() {
        start();
        app.openFromMenu(FragmentTag.ID_DISCOVER);
        // Same pattern as the profile list: initial load and pull at offset 0, then one page at
        // offset 6 across two scrolls.
        refreshAndPage(R.id.my_list, "discoverList", "offset=0 offset=0 offset=6 ");

        app.click(R.id.discover_tile_1);
        shows("Anna Petrova", "Short program warm up", "7,100", "290", "Feb 13");
        String base = app.server.baseUrl();
        app.click(R.id.discover_detail_post_image);
        assertEquals(".VideoPlayerActivity " + base + "media/ig-2004.mp4", started());
        // Like, comment and the link button all open the same Instagram web page of the post.
        for (int id : new int[] {R.id.discover_detail_like_layout, R.id.discover_detail_comment_layout,
                R.id.discover_post_link_button}) {
            app.click(id);
            assertEquals(base + "web/instagram/2004", started());
        }
        // The Twitter button and the share popup's Twitter option must open the same tweet URL,
        // which carries the post's share path.
        app.click(R.id.discover_post_twitter_button);
        String tweet = started();
        app.click(R.id.discover_detail_share_layout);
        assertEquals(tweet, shareTo(R.id.share_to_twitter));
        assertTrue(tweet.contains("share/postDetail/ig-2004"));
        app.click(R.id.discover_detail_share_layout);
        assertNull(shareTo(R.id.share_to_facebook)); // the stand-in publishes, nothing opens
        // Google+ first asks in an AlertDialog. Only the positive button leads on to the share
        // URL.
        app.click(R.id.discover_post_google_plus_button);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Share this post on Google+?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.settle();
        assertTrue(started().startsWith("https://plus.google.com/share?url="));

        // The athlete row opens the profile. Back returns first to the detail and then to the
        // Discover grid.
        app.click(R.id.discover_detail_athlete_layout);
        assertEquals(FragmentTag.ID_PROFILE_VIEW, app.activity.getCurrentFragmentId());
        app.activity.onBackPressed();
        assertEquals(FragmentTag.ID_DISCOVER_DETAIL, app.activity.getCurrentFragmentId());
        app.activity.onBackPressed();
        app.settle();
        assertEquals(FragmentTag.ID_DISCOVER, app.activity.getCurrentFragmentId());
        // Tile 2 is a photo post, so its image opens the photo viewer instead of the video player.
        app.click(R.id.discover_tile_2);
        app.click(R.id.discover_detail_post_image);
        assertEquals(".photoview.PhotoViewActivity " + base + "media/ig-2001.png", started());
    }

    @Test
    public void failedLoadsToastAndOfferARetry() {
        start();
        // With status 0, the Discover list shows a network banner and a retry row, and tapping
        // refresh_view loads the tiles.
        app.server.httpErrorNext("discoverList", 0);
        app.openFromMenu(FragmentTag.ID_DISCOVER);
        toast("Network error. Check your connection.");
        shows("Loading failed. Tap to retry.");
        app.click(R.id.refresh_view);
        assertTrue(shown(R.id.discover_tile_1));
        // A 500 on the detail request shows a banner and the detail never opens, so the fragment
        // stays on Discover.
        app.server.httpErrorNext("discoverDetail", 500);
        app.click(R.id.discover_tile_1);
        toast("Server error.");
        assertEquals(FragmentTag.ID_DISCOVER, app.activity.getCurrentFragmentId());

        // With a failed profile load, the Facebook list's own refresh view reloads it.
        app.server.httpErrorNext("fbIgProfile", 0);
        search("Yuki");
        toast("Server error.");
        app.click(R.id.p_facebook_refresh_view);
        shows("Free skate highlights");
    }

    // ------------------------------------------------------------------ helpers

    /** Launches the app; drops the splash screen it starts. */
    private void start() {
        // getNextStartedActivity removes the intent it returns, so the empty loop drains every
        // queued launch, the splash screen included.
        app.launch();
        while (shadowOf(app.activity).getNextStartedActivity() != null) {
        }
    }

    /** Opens an athlete's profile from the right search panel. */
    private void search(String name) {
        // The right button opens the search panel. The IME search action runs the query, and item
        // 0 of the results (with a null view and id 0) opens that athlete.
        app.click(R.id.btn_right);
        EditText edit = (EditText) app.activity.findViewById(R.id.search_edit);
        edit.setText(name);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        app.settle();
        ((ListView) app.activity.findViewById(R.id.search_list)).performItemClick(null, 0, 0);
        app.settle();
    }

    private void tab(int which) {
        ((ViewGroup) app.activity.findViewById(R.id.p_tab_view)).getChildAt(which - 1).performClick();
        app.settle();
    }

    /** Scrolls a list until a row is laid out; returns the row. */
    private View row(int listId, int item) {
        ListView list = (ListView) app.activity.findViewById(listId);
        // Header rows come before the items, so the item index is shifted by the header count.
        // ListView children exist only for laid-out rows, hence the subtraction. Example: 1
        // header, item 3 gives position 4, and with the first visible position at 2 the row is
        // child 2.
        int pos = item + list.getHeaderViewsCount();
        AppDriver.select(list, pos);
        app.settle();
        return list.getChildAt(pos - list.getFirstVisiblePosition());
    }

    /** Taps a view in a row of a list; returns what that started. */
    private String tap(int listId, int item, int viewId) {
        row(listId, item).findViewById(viewId).performClick();
        app.settle();
        return started();
    }

    /** Pulls to refresh, then scrolls to the end twice as a scroll reports it; checks the pages asked for. */
    private void refreshAndPage(int listId, String path, String offsets) {
        PullAndLoadListView list = (PullAndLoadListView) app.activity.findViewById(listId);
        // onRefresh starts the pull refresh. Each pass then settles and feeds the list a fling
        // plus an onScroll whose first visible row (1) plus visible count (count − 1) equals the
        // total, which reports the last row as visible.
        list.onRefresh();
        for (int i = 0; i < 2; i++) {
            app.settle();
            list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
            list.onScroll(list, 1, list.getCount() - 1, list.getCount());
        }
        app.settle();
        String sent = "";
        // Only requests starting with path count, and each is reduced to its offset and a space.
        // Example: discoverList?offset=6&… becomes "offset=6 ". A matching request with no offset
        // would be appended whole, because replaceAll leaves an unmatched string as it is.
        for (String r : app.server.requests()) {
            sent += r.startsWith(path) ? r.replaceAll(".*(offset=\\d+).*", "$1 ") : "";
        }
        assertEquals(offsets, sent);
    }

    private String shareTo(int optionId) {
        // The share options sit in the latest popup window, so this must follow a click that
        // opened the share popup. It returns null when the chosen option starts no activity.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(optionId).performClick();
        app.settle();
        return started();
    }

    /** The next activity started: its URL, or its class and image or video. */
    private String started() {
        // Each call consumes one intent. With none left it returns null, and an intent with data
        // gives its URL.
        Intent i = shadowOf(app.activity).getNextStartedActivity();
        if (i == null || i.getData() != null) {
            return i == null ? null : i.getDataString();
        }
        // Otherwise the result is the short class name plus the first image URL, or the video URL
        // when there are no images. Example: ".VideoPlayerActivity <base>media/ig-2004.mp4".
        ArrayList<String> urls = i.getStringArrayListExtra("intent_extra_image_urls");
        return i.getComponent().getShortClassName() + " "
                + (urls != null ? urls.get(0) : i.getStringExtra("intent_extra_video_url"));
    }

    private void shows(String... texts) {
        for (String text : texts) {
            // On failure the message lists all texts on screen.
            assertTrue(text + " in " + app.texts(), app.shows(text));
        }
    }

    private boolean shown(int id) {
        View v = app.activity.findViewById(id);
        // An id missing from the window counts as not shown. isShown is also false when any
        // ancestor is hidden.
        return v != null && v.isShown();
    }

    /** Opens My Olympians; returns how many posts its first tab lists. */
    private int olympiansPosts() {
        app.openFromMenu(FragmentTag.ID_MY_OLYMPIANS);
        // Subtracts 2 from the list count for the rows that are not posts.
        return ((ListView) app.activity.findViewById(R.id.my_olympians_first_listView)).getCount() - 2;
    }

    private String text(int id) {
        return ((TextView) app.activity.findViewById(id)).getText().toString();
    }

    private void assertFollow(int id, boolean following, String text) {
        assertEquals(text, text(id));
        // Fails with ClassCastException if the background is not a plain colour.
        assertEquals(app.activity.getResources().getColor(following ? R.color.green : R.color.orange),
                ((ColorDrawable) app.activity.findViewById(id).getBackground()).getColor());
    }

    /** A banner with the text shows; then time passes until it has gone. */
    private void toast(String text) {
        shows(text);
        // Four seconds outlasts even a long toast (3.5 s), so the banner has gone before the next
        // check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }
}
