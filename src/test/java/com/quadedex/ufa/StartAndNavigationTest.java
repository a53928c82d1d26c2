/*
 * Drives the app through one AppDriver to check two things: that a launch opens the olympian feed
 * with text from the server and stores a non-empty country list, and that every left-menu entry,
 * walked signed out and then signed in, opens a visible screen whose fragment id matches the
 * entry.
 */
package com.quadedex.ufa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.quadedex.ufa.utils.Preferences;
import com.quadedex.ufa.utils.UserUtility;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The start and the left menu: the start screen fills from the server, and every menu entry opens its screen. */
@RunWith(UfaTestRunner.class)
public class StartAndNavigationTest {

    private final AppDriver app = new AppDriver();

    @Test
    public void theStartShowsTheOlympianFeedFromTheServerAndStoresTheCountries() {
        app.launch();
        assertEquals(FragmentTag.ID_OLYMPIAN_FEED, app.activity.getCurrentFragmentId());
        // The failure message is the list of shown texts, so a failing run reports what was on
        // screen.
        assertTrue(app.texts().toString(), app.shows("Free skate highlights"));
        assertTrue(Preferences.getInstance(app.activity).getCountry().size() > 0);
    }

    @Test
    public void everyMenuEntryOpensItsScreenSignedOutAndSignedIn() {
        app.launch();
        walkTheMenu();
        app.signIn();
        assertTrue(UserUtility.isLogIn(app.activity));
        walkTheMenu();
        // The signed-in walk ends on log out, which clears the account.
        assertEquals(FragmentTag.ID_LOG_OUT, app.activity.getCurrentFragmentId());
        assertTrue(!UserUtility.isLogIn(app.activity));
    }

    private void walkTheMenu() {
        // Looked up on each walk, so the signed-in walk reads the menu as it stands after sign-in.
        ListView menu = (ListView) app.activity.findViewById(R.id.menu_list);
        for (int p = 0; p < menu.getAdapter().getCount(); p++) {
            // Each adapter item id is used as the fragment id that opening the entry must make
            // current.
            int id = (int) menu.getAdapter().getItemId(p);
            app.openFromMenu(id);
            assertEquals(id, app.activity.getCurrentFragmentId());
            assertNotNull("screen " + id + " has no view", app.activity.getCurrentFragment().getView());
            assertTrue("screen " + id + " is not shown", app.activity.getCurrentFragment().isVisible());
        }
    }
}
