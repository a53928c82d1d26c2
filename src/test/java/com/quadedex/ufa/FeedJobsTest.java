/*
 * Drives the feed screens through AppDriver against the stub server. Each test launches
 * MainFragmentActivity and may sign in or make the server fail one path once. It then reads rows,
 * taps views, and checks both what the screen shows and which requests the server logged. The
 * helpers turn a ListView into post rows without the pull header and load-more footer, and render
 * a row by selecting it and settling so its images load. They also reduce the next started Intent
 * to a short string with the server's base URL removed. Helpers that act on views settle
 * afterwards, so pending requests and main-looper work finish before the assertions.
 */
package com.quadedex.ufa;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quadedex.ufa.gson.GsonContants;
import com.quadedex.ufa.utils.IntentKeys;
import com.quadedex.ufa.utils.UserUtility;
import com.sromku.simple.fb.SimpleFacebook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The feeds from the app's start: Olympian feed, its search and item actions, My Olympians, Sochi, Trending now. */
@RunWith(UfaTestRunner.class)
public class FeedJobsTest {

    private final AppDriver app = new AppDriver();

    @Test
    public void olympianFeedShowsEachKindNewestFirstPagesRefreshesAndRetries() {
        // The next Twitter feed request fails, so the launch shows the banner checked below, and
        // the Twitter tab starts in its load-failed state.
        app.server.httpErrorNext("twitterFeed", 0);
        app.launch();
        assertTrue(said(R.string.msg_network_unavaiable));
        ListView fb = list(R.id.facebook_instagram_list);
        // Each name is the first visible text of a row. This order is what the row indexes used
        // below depend on.
        assertEquals(asList("Yuki Tanaka", "anna_petrova", "Ryan McArthur", "Mia Hansen", "Jonas Andersen", "mia.hansen",
                "claire.laurent", "Mia Hansen", "Lukas Brandt", "yuki.tanaka"), names(fb));
        assertTrue(texts(row(fb, 0)).containsAll(asList("Free skate highlights", "Free skate", "870", "12,000")));
        assertTrue(row(fb, 1).findViewById(R.id.image_play).isShown());
        assertFalse(row(fb, 2).findViewById(R.id.layout_comments).isShown());
        // The logged requests end up at offsets 0, 10 and 16: the offset advances by the posts
        // already shown, 10 and then 6 more. No request beyond 16 is logged despite the third
        // scroll.
        app.scrollToEnd(fb, "");
        app.scrollToEnd(fb, "");
        app.scrollToEnd(fb, "");
        assertEquals(asList("q=&c=&offset=0", "q=&c=&offset=10", "q=&c=&offset=16"), calls("facebookInstagramFeed"));
        // Row 10 exists only once the second page is in, so this also shows that paging appends
        // rather than replaces.
        assertTrue(texts(row(fb, 10)).containsAll(asList("Anna Petrova", "What a night at the Opening Ceremony!", "310", "5,400")));
        // Pull-to-refresh reloads the first page, so the list drops from its paged length back to
        // 10 posts.
        pull(fb);
        assertEquals(10, posts(fb));

        tab(R.id.host_tab_view, 2);
        // The Twitter tab keeps load_failed from the failed launch request until its refresh view
        // is tapped.
        assertTrue(shows(R.string.load_failed));
        app.click(R.id.twitter_refresh);
        ListView tw = list(R.id.twitter_list);
        assertEquals(asList("Yuki Tanaka", "Kate Morgan", "Ryan McArthur", "Mia Hansen", "Jonas Andersen", "Olga Ivanova",
                "Yuki Tanaka", "Kate Morgan", "Yuki Tanaka", "Anna Petrova"), names(tw));
        assertTrue(texts(row(tw, 0)).containsAll(asList("@yukitanaka", "I could not have done it without my coach.")));
        // A retweet row shows the retweeting athlete's line next to the original handle and text.
        assertTrue(texts(row(tw, 1)).containsAll(asList("@katemorgan", "Team event silver!", "Anna Petrova retweeted")));
    }

    @Test
    public void searchSuggestsForTheTabAndShowsThePickUntilCleared() {
        app.launch();
        // Two typed characters bring up a suggestion popup fed by searchFeed with c=1 on the first
        // tab; the last search below, made after selecting the second tab, sends c=2.
        search("an");
        ListView popup = (ListView) popup();
        assertEquals(10, popup.getAdapter().getCount());
        // Scrolling the popup to its end asks for the next page at offset 10, which adds one
        // suggestion.
        app.scrollToEnd(popup, "");
        assertEquals(11, popup.getAdapter().getCount());
        assertEquals(asList("q=an&c=1&offset=0", "q=an&c=1&offset=10"), calls("searchFeed"));

        // Position 6 is the suggestion picked next; its row shows name, country and sport.
        assertEquals(asList("Mia Hansen", "United States", "Snowboard"), texts(popup.getAdapter().getView(6, null, popup)));
        popup.performItemClick(null, 6, 6);
        app.settle();
        // Picking a suggestion loads both feeds for that athlete, type 0 and type 1, each from
        // offset 0. containsAll lets other requests appear around them in any order.
        assertTrue(calls("getFeedBySearch").containsAll(asList("c=1&id=mia-hansen&type=0&offset=0", "c=1&id=mia-hansen&type=1&offset=0")));
        assertEquals(asList("Mia Hansen", "mia.hansen", "Mia Hansen", "Mia Hansen", "Mia Hansen", "mia.hansen"),
                names(list(R.id.facebook_instagram_list)));
        tab(R.id.host_tab_view, 2);
        assertEquals(asList("Mia Hansen", "Yuki Tanaka", "Mia Hansen"), names(list(R.id.twitter_list)));

        // Clearing the search restores the unfiltered feed, back to a first page of 10 posts.
        app.click(R.id.clear_search_btn);
        assertEquals(10, posts(list(R.id.twitter_list)));
        app.click(R.id.tab2_text);
        search("no");
        assertEquals("q=no&c=2&offset=0", calls("searchFeed").get(2));
    }

    @Test
    public void itemActionsOpenViewerPlayerLinksSharesAndProfiles() throws Exception {
        app.launch();
        ListView fb = list(R.id.facebook_instagram_list);
        // On this video row the tap opens the post's web address rather than the in-app player.
        assertEquals("web/facebook/post/1003", tap(fb, 0, R.id.layout_video));
        // An Instagram video opens the in-app player with its media URL.
        assertEquals("VideoPlayerActivity media/ig-2004.mp4", tap(fb, 1, R.id.image_picture));
        assertEquals("PhotoViewActivity [media/fb-1005.png]", tap(fb, 2, R.id.image_picture));
        for (int button : new int[] {R.id.btn_like, R.id.btn_comment}) {
            // Like and comment on this Facebook row both open the same post page.
            assertEquals("https://www.facebook.com/510001/posts/1001", tap(fb, 3, button));
        }
        assertEquals("PhotoViewActivity [media/hub-3003.png]", tap(fb, 4, R.id.image_picture));
        assertTrue(tap(fb, 4, R.id.btn_options).startsWith("https://www.twitter.com/share?text=&hashtags"));
        assertEquals("PhotoViewActivity [media/ig-2001.png]", tap(fb, 5, R.id.image_picture));
        assertEquals("web/instagram/2001", tap(fb, 5, R.id.btn_comment));
        tap(fb, 5, R.id.btn_like); // signs in to Instagram first
        assertTrue(said(R.string.post_success));
        assertTrue(app.connected(7));
        assertEquals("web/news/downhill", tap(fb, 8, R.id.image_picture));
        tap(fb, 5, R.id.btn_share);
        popup().findViewById(R.id.share_to_facebook).performClick();
        app.settle();
        // SimpleFacebook keeps its publish count in a non-public field, so reflection reads it to
        // show that the share reached publishing exactly once.
        java.lang.reflect.Field publishedCount = SimpleFacebook.class.getDeclaredField("publishedCount");
        publishedCount.setAccessible(true);
        assertEquals(1, publishedCount.get(SimpleFacebook.getInstance(app.activity)));
        tap(fb, 0, R.id.layout_profile);
        // profileOpened reads the athlete id and goes back, so the later taps act on the feed
        // again.
        assertEquals("yuki-tanaka", profileOpened());

        tab(R.id.host_tab_view, 2);
        ListView tw = list(R.id.twitter_list);
        assertEquals("https://www.twitter.com/intent/tweet?in_reply_to=4004", tap(tw, 0, R.id.btn_reply));
        assertEquals("web/twitter/4004", tap(tw, 0, R.id.btn_permalink));
        tap(tw, 0, R.id.btn_retweet);
        assertTrue(said(R.string.post_success));
        tap(tw, 0, R.id.btn_like);
        assertTrue(said(R.string.post_success));
        tap(tw, 1, R.id.layout_retweet);
        assertEquals("anna-petrova", profileOpened());
        tap(tw, 1, R.id.layout_profile);
        assertEquals("kate-morgan", profileOpened());
        // Every profile visit was undone by back, leaving the Olympian feed current.
        assertEquals(FragmentTag.ID_OLYMPIAN_FEED, app.activity.getCurrentFragmentId());
    }

    @Test
    public void myOlympiansShowsFollowedAthletesOrAsksToFollow() throws Exception {
        app.launch();
        app.signIn();
        // The next Twitter request of the followed-athletes feed fails, so opening the screen
        // shows the disconnect banner while the first tab still loads.
        app.server.httpErrorNext("getUserFollowTwitterFeed", 0);
        app.openFromMenu(FragmentTag.ID_MY_OLYMPIANS);
        assertTrue(said(R.string.network_disconnect_exception_message));
        assertEquals(asList("Yuki Tanaka", "anna_petrova", "yuki.tanaka", "Anna Petrova"), names(list(R.id.my_olympians_first_listView)));
        tab(R.id.tab_view, 2);
        app.click(R.id.my_olympians_second_refresh_view);
        assertEquals(asList("Yuki Tanaka", "Kate Morgan", "Yuki Tanaka", "Anna Petrova"), names(list(R.id.my_olympians_second_listView)));

        String key = UserUtility.getSessionKey(app.activity);
        // Unfollowing goes straight to the server over HTTP with the signed-in session key, not
        // through the UI, so reopening the screen finds no followed athlete.
        for (String athlete : new String[] {"yuki-tanaka", "anna-petrova"}) {
            new URL(app.server.baseUrl() + "mobileAPI/unfollowAthlete/" + athlete + "?sessionKey=" + key).openStream().close();
        }
        app.openFromMenu(FragmentTag.ID_MY_OLYMPIANS);
        assertTrue(app.activity.findViewById(R.id.tv_follow_athletes).isShown());

        // A session-expired result code in the feed's answer makes the app log out and switch to
        // the log-in screen.
        app.server.failNext("getUserFollowFacebookInstagramFeed", GsonContants.GSON_RESULT_SESSION_EXPIRED);
        app.openFromMenu(FragmentTag.ID_MY_OLYMPIANS);
        assertFalse(UserUtility.isLogIn(app.activity));
        assertEquals(FragmentTag.ID_LOG_IN, app.activity.getCurrentFragmentId());
        assertTrue(said(R.string.user_no_login));
    }

    @Test
    public void sochiShowsItsPostsPagesRefreshesAndRetries() {
        // The next Sochi Twitter request fails; the screen reports it with the server_error banner
        // and leaves its Twitter tab failed.
        app.server.httpErrorNext("twitterInSochi", 0);
        app.launch();
        app.openFromMenu(FragmentTag.ID_SOCHI);
        assertTrue(said(R.string.server_error));
        ListView fb = list(R.id.sochi_facebook_list);
        app.scrollToEnd(fb, "");
        app.scrollToEnd(fb, "");
        app.scrollToEnd(fb, "");
        assertEquals(11, posts(fb));
        // Here the second page holds a single post, so the next offset is 11 and the list stops at
        // 11 posts.
        assertEquals(asList("offset=0", "offset=10", "offset=11"), calls("facebookInstagramInSochi"));
        pull(fb);
        assertEquals(10, posts(fb));

        tab(R.id.sochi_tab, 2);
        assertTrue(shows(R.string.load_failed));
        app.click(R.id.sochi_twitter_refreshview);
        assertEquals(asList("Yuki Tanaka", "Kate Morgan", "Ryan McArthur", "Mia Hansen", "Jonas Andersen", "Yuki Tanaka",
                "Yuki Tanaka"), names(list(R.id.sochi_twitter_list)));
    }

    @Test
    public void trendingNowShowsATopicsPostsAndGoesBack() {
        app.server.httpErrorNext("getTrendingTopics", 0);
        app.launch();
        app.openFromMenu(FragmentTag.ID_TRENDING_NOW);
        assertTrue(said(R.string.network_error));
        // The refresh view retries the topics request that failed at launch.
        app.click(R.id.topics_refresh_view);
        ListView topics = list(R.id.topics_list);
        assertEquals(asList("Opening Ceremony", "Figure Skating", "Halfpipe", "Ice Hockey", "Medal Ceremony"), texts(topics));

        topics.performItemClick(null, 1, 1);
        app.settle();
        assertEquals(asList("Yuki Tanaka", "Kate Morgan"), names(list(R.id.team_twitter_list)));
        tab(R.id.team_newsfeed_tab, 1);
        assertEquals(asList("Yuki Tanaka", "anna_petrova"), names(list(R.id.team_facebook_list)));
        tap(list(R.id.team_facebook_list), 0, R.id.layout_profile);
        assertEquals("yuki-tanaka", profileOpened());
        // After returning from the profile the topic's feed shows again; one more back returns to
        // the topic list on the same screen.
        assertTrue(list(R.id.team_facebook_list).isShown());
        back();
        assertEquals(FragmentTag.ID_TRENDING_NOW, app.activity.getCurrentFragmentId());
        assertTrue(topics.isShown());
    }

    // ------------------------------------------------------------------ helpers

    private ListView list(int id) {
        return (ListView) app.activity.findViewById(id);
    }

    /** Rows without the pull header and the load-more footer. */
    private static int posts(ListView list) {
        // Assumes both extra rows are counted by the adapter; a list without them would count two
        // posts too few.
        return list.getAdapter().getCount() - 2;
    }

    private List<String> names(ListView list) {
        List<String> out = new ArrayList<>();
        for (int p = 0; p < posts(list); p++) {
            // Takes the first visible non-empty text of the row, which in these rows is the
            // poster's name.
            out.add(texts(row(list, p)).get(0));
        }
        return out;
    }

    /** A post's row as shown, images loaded. */
    private View row(ListView list, int post) {
        // The adapter position is post + 1 because of the header row; selecting it scrolls the row
        // into view so that a child view exists for it.
        AppDriver.select(list, post + 1);
        app.settle();
        // getChildAt counts only the visible children, hence the subtraction of the first visible
        // position.
        return list.getChildAt(post + 1 - list.getFirstVisiblePosition());
    }

    /** Taps a view of a post's row; gives the address it viewed, or the screen it opened and its media. */
    private String tap(ListView list, int post, int viewId) {
        View row = row(list, post);
        // Drains the intents started earlier, so the one read after the click belongs to this tap.
        while (shadowOf(app.activity).getNextStartedActivity() != null) { }
        row.findViewById(viewId).performClick();
        app.settle();
        Intent i = shadowOf(app.activity).getNextStartedActivity();
        // An intent without a component gives its data string, such as a web address. An explicit
        // one gives the activity's simple name plus its video URL extra or its image URL list,
        // e.g. "PhotoViewActivity [media/ig-2001.png]" once the base URL is removed.
        return i == null ? null : (i.getComponent() == null ? i.getDataString()
                : i.getComponent().getClassName().replaceFirst(".*\\.", "") + " " + (i.hasExtra("intent_extra_video_url")
                ? i.getStringExtra("intent_extra_video_url") : i.getStringArrayListExtra("intent_extra_image_urls")))
                .replace(app.server.baseUrl(), "");
    }

    private void search(String text) {
        ((EditText) app.activity.findViewById(R.id.search_input)).setText(text);
        app.settle();
    }

    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private void tab(int tabView, int which) {
        ((ViewGroup) app.activity.findViewById(tabView)).getChildAt(which - 1).performClick();
        app.settle();
    }

    private String profileOpened() {
        // Read before going back, since back replaces the current fragment.
        String athlete = app.activity.getCurrentFragment().getArguments().getString(IntentKeys.intent_extra_athlete_id);
        assertEquals(FragmentTag.ID_PROFILE_VIEW, app.activity.getCurrentFragmentId());
        back();
        return athlete;
    }

    private void back() {
        app.activity.onBackPressed();
        app.settle();
    }

    private void pull(ListView list) {
        // Selecting position 0 brings the pull header to the top before the 300-pixel drag.
        AppDriver.select(list, 0);
        app.drag(list, 300);
    }

    /** The parameters, without the common ones, of the API requests so far to a path. */
    private List<String> calls(String path) {
        List<String> out = new ArrayList<>();
        for (String r : app.server.requests()) {
            // Media fetches share the server's log with API calls, so they are excluded; paths are
            // matched by prefix.
            if (!r.startsWith("media/") && r.startsWith(path)) {
                // Cuts everything up to the '?' and everything from ver on, e.g.
                // "searchFeed?q=an&c=1&offset=0&ver=…" becomes "q=an&c=1&offset=0".
                out.add(r.replaceFirst("^[^?]*\\?", "").replaceFirst("&?ver=.*", ""));
            }
        }
        return out;
    }

    /** Whether the banner says this (it then times out). */
    private boolean said(int resId) {
        boolean shown = shows(resId);
        // Idling the main looper for ten seconds lets the banner's timeout run, so it cannot
        // linger into the next check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        return shown;
    }

    private boolean shows(int resId) {
        return app.shows(app.activity.getString(resId));
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v.getVisibility() == View.VISIBLE && v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        // Recurses only into visible groups and collects depth-first in child order, so hidden or
        // gone views add no text.
        for (int i = 0; v.getVisibility() == View.VISIBLE && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }
}
