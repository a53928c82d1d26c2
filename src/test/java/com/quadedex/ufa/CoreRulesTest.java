/*
 * Exercises the app's helpers directly with the application context, without driving any screen.
 * Api builds request URLs, GsonParserUtils turns a JSON array into typed feed items, MiscUtils
 * parses server timestamps, and UserUtility stores and clears the signed-in account. The AppDriver
 * field is created with each test instance, though no test calls a method on it.
 */
package com.quadedex.ufa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.quadedex.ufa.conn.Api;
import com.quadedex.ufa.gson.GsonAccountResult;
import com.quadedex.ufa.gson.GsonFeedBaseItem;
import com.quadedex.ufa.gson.GsonFeedHubItem;
import com.quadedex.ufa.gson.GsonFeedInstagramItem;
import com.quadedex.ufa.gson.GsonFeedTwitterItem;
import com.quadedex.ufa.gson.GsonParserUtils;
import com.quadedex.ufa.utils.MiscUtils;
import com.quadedex.ufa.utils.UserUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The rules the jobs rest on: Api's URLs, the feed item dispatch, server dates and the stored account. */
@RunWith(UfaTestRunner.class)
public class CoreRulesTest {

    private final AppDriver app = new AppDriver();
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void apiEncodesArgumentsAndAppendsTheCommonParameters() {
        // The query "anna p,x" must come out as anna+p%2Cx, with the space as '+' and the comma as
        // %2C, as form encoding does; offset and c follow in the template's order, before the
        // common ver parameter.
        String url = Api.search(context, "anna p,x", "0", "1");
        // The base comes from the ufa.domain system property, so the expected prefix follows
        // whatever domain the runner sets.
        assertTrue(url, url.startsWith(System.getProperty("ufa.domain") + "mobileAPI/search?q=anna+p%2Cx&offset=0&c=1&ver="));
        assertTrue(url, url.contains("&dev=android&devid="));
        // A template ending in '?' takes the common parameters without '&'.
        assertTrue(Api.countryList(context).contains("countryList?ver="));
        // null becomes an empty value, not the text "null".
        assertTrue(Api.leaderBoard(context, null).contains("leaderBoard?sessionKey=&ver="));
    }

    @Test
    public void feedItemsAreTypedByTheirTypeFieldAndUnknownOnesCountedButSkipped() {
        List<GsonFeedBaseItem> items = new ArrayList<>();
        // Four elements go in: the return value counts every element visited, while the list
        // receives only the three with a known type, in input order. The capitalised "Twitter"
        // still yields a Twitter item.
        int visited = GsonParserUtils.parseGsonFeedItems(context, items, JsonParser.parseString(
                "[{\"type\":\"Twitter\",\"text\":\"t\"},{\"type\":\"video\"},{\"type\":\"instagram\",\"mediaType\":\"IMAGE\"},"
                        + "{\"type\":\"hub\",\"content\":\"c\"}]"));
        assertEquals(4, visited);
        assertEquals(3, items.size());
        assertTrue(items.get(0) instanceof GsonFeedTwitterItem);
        assertTrue(items.get(1) instanceof GsonFeedInstagramItem);
        assertTrue(items.get(2) instanceof GsonFeedHubItem);
    }

    @Test
    public void serverDatesParseToTheirInstantAndBadOnesToZero() {
        // The expected value is computed from the same string with java.time, so a match means the
        // trailing Z is read as UTC rather than as local time.
        assertEquals(java.time.Instant.parse("2014-02-10T18:30:00Z").toEpochMilli(),
                MiscUtils.formatTimeToMillis("2014-02-10T18:30:00Z"));
        // An unparseable string gives 0 instead of throwing, and formatTime turns null into an
        // empty string.
        assertEquals(0, MiscUtils.formatTimeToMillis("yesterday"));
        assertEquals("", MiscUtils.formatTime(null));
    }

    @Test
    public void theAccountIsKeptWithItsAthleteUntilLogOut() {
        // The account sits under data.account, and its username is what getSessionKey returns
        // below; a Twitter token is present and no Facebook one, matching the two log-in checks.
        GsonAccountResult result = new Gson().fromJson("{\"data\":{\"account\":{\"username\":\"key-1\",\"twitterToken\":\"t\"},"
                + "\"athlete\":{\"id\":\"a1\"},\"athleteGames\":[{\"gameName\":\"Sochi 2014\"}],\"profileImage\":\"p.png\"}}",
                GsonAccountResult.class);
        UserUtility.setGsonAccount(context, result);
        assertTrue(UserUtility.isLogIn(context));
        assertTrue(UserUtility.isTwitterLogIn(context));
        assertFalse(UserUtility.isFacebookLogIn(context));
        assertEquals("key-1", UserUtility.getSessionKey(context));
        assertEquals("Sochi 2014", UserUtility.getAthlete(context).athleteGames.get(0).gameName);

        // Logging out clears the stored athlete and user image as well as the session.
        UserUtility.logOut(context);
        assertFalse(UserUtility.isLogIn(context));
        assertNull(UserUtility.getAthlete(context));
        assertNull(UserUtility.getUserImage(context));
    }
}
