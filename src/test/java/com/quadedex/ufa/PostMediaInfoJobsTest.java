package com.quadedex.ufa;

import static com.quadedex.ufa.FragmentTag.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.Gson;
import com.quadedex.ufa.fragment.BaseFragment;
import com.quadedex.ufa.gson.GsonAthlete;
import com.quadedex.ufa.gson.GsonContants;
import com.quadedex.ufa.gson.GsonFeedHubItem;
import com.quadedex.ufa.photoview.PhotoViewActivity;
import com.quadedex.ufa.photoview.PostImagePreviewActivity;
import com.quadedex.ufa.stubserver.StubServer;
import com.quadedex.ufa.utils.IntentKeys;
import com.quadedex.ufa.utils.UserUtility;
import com.quadedex.ufa.widget.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/** Post (10), and the photo, video and web viewers the screens open. */
@RunWith(UfaTestRunner.class)
public class PostMediaInfoJobsTest {

    /**
     * JUnit builds a new instance per test, so every test gets its own driver.
     */
    private final AppDriver app = new AppDriver();

    @Test
    public void anAthletePostsTextAndACameraPhotoEverywhereAndTheFeedAndProfileShowIt() throws Exception {
        openPost();
        // All four destinations show while the athlete's facebookId is set; a later test clears it
        // and one drops out.
        assertEquals(Arrays.asList("Hub", "Facebook", "Twitter", "Instagram"), words());
        type(R.id.post_message_input, "Halfpipe practice");
        // Camera source, 1300 by 700, tagged as rotated by 90 degrees.
        pickPhoto(0, 1300, 700, ExifInterface.ORIENTATION_ROTATE_90);
        app.click(R.id.button_new_post_facebook);
        app.click(R.id.button_new_post_xxx_1);
        app.click(R.id.button_new_post_xxx_7);
        submitAndExpect(R.string.post_success);
        GsonFeedHubItem post = newestPost();
        assertEquals("Halfpipe practice", post.content);
        // Sent halved (1300 px is over twice 600) and turned upright.
        BufferedImage sent = ImageIO.read(new URL(post.photos.get(0)));
        // Worked through: 1300x700 halved is 650x350, and the quarter turn swaps the sides to 350
        // wide and 650 high.
        assertEquals("350x650", sent.getWidth() + "x" + sent.getHeight());

        app.openFromMenu(ID_OLYMPIAN_FEED);
        ((PullToRefreshListView) app.activity.findViewById(R.id.facebook_instagram_list)).onRefresh();
        app.settle();
        // Loaded means shown and holding a BitmapDrawable, so the image was fetched and decoded,
        // not merely laid out.
        assertTrue(loaded(row(R.id.facebook_instagram_list, post.content).findViewById(R.id.image_picture)));
        app.openFromMenu(ID_PROFILE_VIEW);
        assertTrue(loaded(row(R.id.p_facebook_list, post.content).findViewById(R.id.picture)));
    }

    @Test
    public void theDraftOfAGalleryPhotoSurvivesRecreationAndThePreviewDeletesIt() throws Exception {
        openPost();
        type(R.id.post_message_input, "Draft – Zürich");
        // A photo whose provider gives no file path is not taken.
        app.click(R.id.button_new_post_photo_picker);
        // Item 1 is the gallery, as in pickPhoto.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        IntentForResult asked = shadowOf(app.activity).getNextStartedActivityForResult();
        // Only the media authority has a provider, so this Uri yields no path and no preview
        // appears.
        shadowOf(app.activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://cloud/1")));
        assertNull(preview());
        pickPhoto(1, 500, 400, ExifInterface.ORIENTATION_NORMAL);
        // Recreating keeps the post fragment, the typed text and the picked photo.
        recreate();
        assertEquals(ID_POST, app.activity.getCurrentFragmentId());
        assertEquals("Draft – Zürich", ((EditText) app.activity.findViewById(R.id.post_message_input)).getText().toString());
        assertNotNull(preview());

        app.click(R.id.post_preview_image);
        asked = shadowOf(app.activity).getNextStartedActivityForResult();
        // The preview activity is built from the recorded start, since Robolectric does not launch
        // it.
        Activity shown = Robolectric.buildActivity(PostImagePreviewActivity.class, asked.intent).setup().get();
        assertNotNull(((ImageView) shown.findViewById(R.id.preview_image)).getDrawable());
        // Deleting returns a result that clears the draft's photo, and a later recreate does not
        // bring it back.
        shown.findViewById(R.id.delete_button).performClick();
        shadowOf(app.activity).receiveResult(asked.intent, shadowOf(shown).getResultCode(), shadowOf(shown).getResultIntent());
        app.settle();
        assertNull(preview());
        recreate();
        assertNull(preview());

        submitAndExpect(R.string.post_success);
        assertEquals("Draft – Zürich", newestPost().content);
        assertTrue(newestPost().photos.isEmpty());
    }

    @Test
    public void anEmptyPostSendsNothingAndEachDestinationIsAwaitedAndAFailedHubPostSaysSo() {
        openPost();
        GsonAthlete noFacebook = UserUtility.getAthlete(app.activity);
        // Clearing the facebookId and recreating removes that destination from the row.
        noFacebook.facebookId = null;
        UserUtility.setAthlete(app.activity, noFacebook);
        recreate();
        assertEquals(Arrays.asList("Hub", "Twitter", "Instagram"), words());
        // Baselines, so later checks can tell whether any request or stored post was added.
        int requests = app.server.requests().size();
        int posts = app.server.postsOf(StubServer.SIGNED_IN_ATHLETE).size();
        // An empty message sends no request and leaves no waiting dialog up.
        app.click(R.id.post_submit_layout);
        assertEquals(requests, app.server.requests().size());
        assertFalse(fragment().mWaitingDialog.isShowing());
        type(R.id.post_message_input, "Hello");
        // Instagram alone: counted and posted, with no hub request.
        app.click(R.id.button_new_post_official);
        app.click(R.id.button_new_post_xxx_7);
        submitAndExpect(R.string.post_success);
        // An unchanged count of all requests shows that this post reached the server not at all.
        assertEquals(requests, app.server.requests().size());
        // Toggled back so the hub is chosen again for the failure cases.
        app.click(R.id.button_new_post_official);
        app.click(R.id.button_new_post_xxx_7);

        // A failed result code, an HTTP error and an expired session each end in post_failed; only
        // the expired session also signs out and shows the login screen.
        app.server.failNext("createPost", 2);
        submitAndExpect(R.string.post_failed);
        app.server.httpErrorNext("createPost", 0);
        submitAndExpect(R.string.post_failed);
        app.server.failNext("createPost", GsonContants.GSON_RESULT_SESSION_EXPIRED);
        submitAndExpect(R.string.post_failed);
        assertEquals(ID_LOG_IN, app.activity.getCurrentFragmentId());
        assertFalse(UserUtility.isLogIn(app.activity));
        // None of the failed attempts stored a post.
        assertEquals(posts, app.server.postsOf(StubServer.SIGNED_IN_ATHLETE).size());
    }

    @Test
    public void theViewersShowThePhotoVideoAndPageTheyAreGiven() {
        app.launch();
        row(R.id.facebook_instagram_list, "Short program warm up").findViewById(R.id.image_picture).performClick();
        // The video player is given the media URL under the server's base and starts playing.
        ShadowVideoView video = shadowOf((VideoView) started(VideoPlayerActivity.class).findViewById(R.id.video_view));
        assertEquals(app.server.baseUrl() + "media/ig-2004.mp4", video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        row(R.id.facebook_instagram_list, "Morning practice in the pipe").findViewById(R.id.image_picture).performClick();
        ViewPager pager = (ViewPager) started(PhotoViewActivity.class).findViewById(R.id.photo_pager);
        app.settle();
        // A post with one photo gives the pager one page, and that page loads.
        assertEquals(1, pager.getAdapter().getCount());
        assertTrue(loaded(pager.getChildAt(0)));
        // The position extra picks the starting page: 2 of three URLs gives the third page.
        Intent three = new Intent(app.activity, PhotoViewActivity.class).putExtra(IntentKeys.intent_extra_image_position, 2)
                .putStringArrayListExtra(IntentKeys.intent_extra_image_urls, new ArrayList<>(Arrays.asList("a", "b", "c")));
        pager = (ViewPager) Robolectric.buildActivity(PhotoViewActivity.class, three).setup().get().findViewById(R.id.photo_pager);
        assertEquals(2, pager.getCurrentItem());

        app.openFromMenu(ID_SIGN_UP);
        app.click(R.id.link_terms);
        Activity page = started(WebViewActivity.class);
        // The terms link opens the web view on the URL passed in its extra.
        assertEquals(page.getIntent().getStringExtra(IntentKeys.intent_extra_webview_url),
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    // ------------------------------------------------------------------ helpers

    private void openPost() {
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        app.launch();
        app.signIn();
        app.openFromMenu(ID_POST);
    }

    private void type(int id, String text) {
        ((EditText) app.activity.findViewById(id)).setText(text);
    }

    private boolean shows(int message) {
        return app.shows(app.activity.getString(message));
    }

    /** The words shown in the destination row that have room for their text. */
    private List<String> words() {
        // The destination labels are the siblings of the official button.
        ViewGroup row = (ViewGroup) app.activity.findViewById(R.id.button_new_post_official).getParent();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) {
            if (row.getChildAt(i) instanceof TextView) {
                TextView word = (TextView) row.getChildAt(i);
                // A label counts only if its measured text fits its width, so a label cut short by
                // a narrow row is left out.
                if (word.isShown() && word.getPaint().measureText(word.getText().toString()) <= word.getWidth()) {
                    out.add(word.getText().toString());
                }
            }
        }
        return out;
    }

    private BaseFragment fragment() {
        return (BaseFragment) app.activity.getCurrentFragment();
    }

    /** Picks a photo as a user does: 0 the camera, which writes where it is told; 1 the gallery. */
    private void pickPhoto(int source, int width, int height, int orientation) throws Exception {
        app.click(R.id.button_new_post_photo_picker);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(source);
        IntentForResult asked = shadowOf(app.activity).getNextStartedActivityForResult();
        // The camera writes to the path the app named in EXTRA_OUTPUT; the gallery's file is one
        // placed in the cache.
        File file = source == 0 ? new File(((Uri) asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())
                : new File(app.activity.getCacheDir(), "picked.jpg");
        // A blank JPEG is written and then tagged with the orientation, so any turning must come
        // from the app reading EXIF.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
        Uri uri = Uri.parse("content://media" + file.getAbsolutePath());
        byte[] bytes = Files.readAllBytes(file.toPath());
        // The resolver serves the bytes read now, from the file as it was written and tagged.
        shadowOf(app.activity.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(bytes));
        // The camera returns no data intent, so the app uses the path it named; the gallery
        // returns the Uri.
        shadowOf(app.activity).receiveResult(asked.intent, Activity.RESULT_OK, source == 0 ? null : new Intent().setData(uri));
        app.settle();
    }

    /** Submits once the last banner has gone, and waits for PostCompletionThread's. */
    private void submitAndExpect(int message) {
        // Ten idle seconds let a banner from an earlier post expire, or the check below could
        // match the old one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        app.click(R.id.post_submit_layout);
        app.waitFor("the post's outcome", () -> shows(message));
        // The waiting dialog must be gone once the outcome shows.
        assertFalse(fragment().mWaitingDialog.isShowing());
    }

    /** The server's JSON comes from outside the sandbox: read as text. */
    private GsonFeedHubItem newestPost() {
        Object json = app.server.postsOf(StubServer.SIGNED_IN_ATHLETE).get(0);
        return new Gson().fromJson(json.toString(), GsonFeedHubItem.class);
    }

    private Bitmap preview() {
        Drawable shown = ((ImageView) app.activity.findViewById(R.id.post_preview_image)).getDrawable();
        // Null when the preview holds no image.
        return shown == null ? null : ((BitmapDrawable) shown).getBitmap();
    }

    private void recreate() {
        // The controller's new activity replaces app.activity, or later lookups would hit the
        // destroyed one.
        app.controller.recreate();
        app.activity = app.controller.get();
        app.settle();
    }

    private static boolean loaded(View picture) {
        return picture.isShown() && ((ImageView) picture).getDrawable() instanceof BitmapDrawable;
    }

    /** The shown row of a list with this text, scrolling down to it as a user does. */
    private View row(int listId, String text) {
        ListView list = (ListView) app.activity.findViewById(listId);
        // At most one pass per item: check the rows laid out, then select the next position and
        // idle 50 ms so the list lays out again.
        for (int p = 0; p < list.getCount(); p++) {
            for (int i = 0; i < list.getChildCount(); i++) {
                ArrayList<View> found = new ArrayList<>();
                list.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
                if (!found.isEmpty()) {
                    return list.getChildAt(i);
                }
            }
            list.setSelection(p + 1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            app.settle();
        }
        // Reached only after every position was tried.
        throw new AssertionError(text + " is not in the list");
    }

    private Activity started(Class<? extends Activity> type) {
        Intent intent;
        do {
            intent = shadowOf(app.activity).getNextStartedActivity();
        } while (!intent.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The device's media store as the post screen reaches it, with Uris content://media followed by a file's path:
     * Android hands the camera such a Uri for the file the app names (targeting SDK 19, on Android 11+), and the
     * gallery's Uris give their file's path.
     */
    public static class MediaStoreStandIn extends ContentProvider {
        @Override
        public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media" + path));
            return out;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[] {uri.getPath()});
            return cursor;
        }

        // Not reached by the post screen.
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
