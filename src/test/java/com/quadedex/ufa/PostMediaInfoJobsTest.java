package com.quadedex.ufa;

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
import android.media.ExifInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.VideoView;

import com.google.gson.Gson;
import com.quadedex.ufa.fragment.BaseFragment;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/** Post (10), the media viewers and web views, and the information screens of the left menu. */
@RunWith(UfaTestRunner.class)
public class PostMediaInfoJobsTest {

    private final AppDriver app = new AppDriver();

    @Test
    public void anAthletePostsTextAndACameraPhotoEverywhereAndTheFeedAndProfileShowIt() throws Exception {
        openPost();
        type(R.id.post_message_input, "Halfpipe practice in the sun");
        camera(1300, 700, ExifInterface.ORIENTATION_ROTATE_90);
        app.click(R.id.button_new_post_facebook);
        app.click(R.id.button_new_post_xxx_1);
        app.click(R.id.button_new_post_xxx_7);
        app.click(R.id.post_submit_layout);
        app.waitFor("the post's outcome", () -> app.shows(app.activity.getString(R.string.post_success)));
        assertFalse(fragment().mWaitingDialog.isShowing());

        GsonFeedHubItem post = newest(GsonFeedHubItem.class);
        assertEquals("Halfpipe practice in the sun", post.content);
        // Sent halved (1300 px is over twice 600) and turned upright.
        BufferedImage sent = ImageIO.read(new URL(post.photos.get(0)));
        assertEquals("350x650", sent.getWidth() + "x" + sent.getHeight());

        app.openFromMenu(FragmentTag.ID_OLYMPIAN_FEED);
        ((PullToRefreshListView) app.activity.findViewById(R.id.facebook_instagram_list)).onRefresh();
        app.settle();
        assertPhotoShown(R.id.facebook_instagram_list, post.content, R.id.image_picture);
        app.openFromMenu(FragmentTag.ID_PROFILE_VIEW);
        assertPhotoShown(R.id.p_facebook_list, post.content, R.id.picture);
    }

    @Test
    public void theDraftOfAGalleryPhotoSurvivesRecreationAndThePreviewDeletesIt() throws Exception {
        openPost();
        type(R.id.post_message_input, "Draft");
        File picked = new File(app.activity.getCacheDir(), "picked.jpg");
        jpeg(picked, 500, 400, ExifInterface.ORIENTATION_NORMAL);
        app.click(R.id.button_new_post_photo_picker);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        IntentForResult gallery = shadowOf(app.activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        shadowOf(app.activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(MediaStoreStandIn.add(picked)));
        app.settle();
        assertNotNull(preview());

        recreate();
        assertEquals(FragmentTag.ID_POST, app.activity.getCurrentFragmentId());
        assertEquals("Draft", ((EditText) app.activity.findViewById(R.id.post_message_input)).getText().toString());
        assertNotNull(preview());

        app.click(R.id.post_preview_image);
        IntentForResult open = shadowOf(app.activity).getNextStartedActivityForResult();
        Activity shown = Robolectric.buildActivity(PostImagePreviewActivity.class, copy(open.intent)).setup().get();
        assertNotNull(((ImageView) shown.findViewById(R.id.preview_image)).getDrawable());
        shown.findViewById(R.id.delete_button).performClick();
        shadowOf(app.activity).receiveResult(open.intent, shadowOf(shown).getResultCode(), copy(shadowOf(shown).getResultIntent()));
        app.settle();
        assertNull(preview());
        recreate();
        assertNull(preview());

        app.click(R.id.post_submit_layout);
        app.waitFor("the post's outcome", () -> app.shows(app.activity.getString(R.string.post_success)));
        GsonFeedHubItem post = newest(GsonFeedHubItem.class);
        assertEquals("Draft", post.content);
        assertTrue(post.photos.isEmpty());
    }

    @Test
    public void aPostWithNothingOrNowhereSendsNothingAndAFailedHubPostSaysSo() {
        openPost();
        int before = app.server.requests().size();
        int posts = app.server.postsOf(StubServer.SIGNED_IN_ATHLETE).size();
        app.click(R.id.post_submit_layout);
        type(R.id.post_message_input, "Hello");
        app.click(R.id.button_new_post_official);
        app.click(R.id.post_submit_layout);
        assertEquals(before, app.server.requests().size());
        assertFalse(fragment().mWaitingDialog.isShowing());
        app.click(R.id.button_new_post_official);

        app.server.failNext("createPost", 2);
        submitAndExpect(R.string.post_failed);
        app.server.httpErrorNext("createPost", 0);
        submitAndExpect(R.string.post_failed);
        app.server.failNext("createPost", 1);
        submitAndExpect(R.string.post_failed);
        assertEquals(FragmentTag.ID_LOG_IN, app.activity.getCurrentFragmentId());
        assertFalse(UserUtility.isLogIn(app.activity));
        assertEquals(posts, app.server.postsOf(StubServer.SIGNED_IN_ATHLETE).size());
    }

    @Test
    public void theViewersShowThePhotoVideoAndPageTheyAreGiven() {
        app.launch();
        row(R.id.facebook_instagram_list, "Short program warm up").findViewById(R.id.image_picture).performClick();
        Activity player = started(VideoPlayerActivity.class);
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.video_view));
        assertEquals(app.server.baseUrl() + "media/ig-2004.mp4", video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        row(R.id.facebook_instagram_list, "Morning practice in the pipe").findViewById(R.id.image_picture).performClick();
        ViewPager pager = (ViewPager) started(PhotoViewActivity.class).findViewById(R.id.photo_pager);
        app.settle();
        assertEquals(1, pager.getAdapter().getCount());
        assertTrue(((ImageView) pager.getChildAt(0)).getDrawable() instanceof BitmapDrawable);
        Intent three = new Intent(app.activity, PhotoViewActivity.class).putExtra(IntentKeys.intent_extra_image_position, 2)
                .putStringArrayListExtra(IntentKeys.intent_extra_image_urls, new ArrayList<>(Arrays.asList("a.png", "b.png", "c.png")));
        pager = (ViewPager) Robolectric.buildActivity(PhotoViewActivity.class, three).setup().get().findViewById(R.id.photo_pager);
        assertEquals(2, pager.getCurrentItem());

        app.openFromMenu(FragmentTag.ID_SIGN_UP);
        app.click(R.id.link_terms);
        Activity page = started(WebViewActivity.class);
        assertEquals(page.getIntent().getStringExtra(IntentKeys.intent_extra_webview_url),
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void theInformationScreensShowTheirPagesAndLayouts() {
        app.launch();
        assertEquals("http://social.portal.example/term", loaded(FragmentTag.ID_SITE_TERMS, R.id.webview));
        WebView terms = (WebView) app.activity.findViewById(R.id.webview);
        shadowOf(terms).getWebViewClient().shouldOverrideUrlLoading(terms, "http://social.portal.example/more");
        assertEquals("http://social.portal.example/more", shadowOf(terms).getLastLoadedUrl());
        shadowOf(terms).setCanGoBack(true);
        app.activity.onBackPressed();
        assertEquals(FragmentTag.ID_SITE_TERMS, app.activity.getCurrentFragmentId());
        assertEquals(1, shadowOf(terms).getGoBackInvocations());
        shadowOf(terms).setCanGoBack(false);
        app.activity.onBackPressed();
        assertEquals(FragmentTag.ID_OLYMPIAN_FEED, app.activity.getCurrentFragmentId());

        assertEquals("http://social.olympic.org/home/register", loaded(FragmentTag.ID_ATHLETE_REGISTRATION, R.id.webView));
        assertEquals("http://www.olympic.org/sochi-broadcasting",
                loaded(FragmentTag.ID_BROADCAST_SCHEDULE, R.id.fragment_broadcast_wv_content));
        assertEquals("http://www.olympic.org/", loaded(FragmentTag.ID_OLYMPIC_ORG, R.id.webview));
        assertNull(loaded(FragmentTag.ID_USER, R.id.webview));
        assertNull(loaded(FragmentTag.ID_ATHLETE, R.id.webview));
        app.openFromMenu(FragmentTag.ID_WHAT_THE_HUB);
        assertTrue(app.shows("What the Hub"));
        app.openFromMenu(FragmentTag.ID_CUT_ME_IN);
        assertTrue(app.shows("Cut me in the game"));
    }

    @Test
    public void aProblemReportIsPostedAsAFormAndItsFailuresAreTold() {
        app.launch();
        app.openFromMenu(FragmentTag.ID_REPORT_PROBLEM);
        type(R.id.edit_name, "Ann");
        type(R.id.edit_email, "ann@example.org");
        type(R.id.edit_subject, "Crash");
        type(R.id.edit_description, "   ");
        app.click(R.id.button_send);
        assertTrue(app.server.reports().isEmpty());
        type(R.id.edit_description, "The feed stops loading.");
        app.server.httpErrorNext("servlet", 500);
        app.click(R.id.button_send);
        assertTrue(app.shows(app.activity.getString(R.string.server_error)));
        app.server.httpErrorNext("servlet", 0);
        app.click(R.id.button_send);
        assertTrue(app.shows(app.activity.getString(R.string.no_network)));
        assertEquals(FragmentTag.ID_REPORT_PROBLEM, app.activity.getCurrentFragmentId());

        app.click(R.id.button_send);
        Map<String, String> report = app.server.reports().get(0);
        assertEquals("Ann ann@example.org Crash The feed stops loading.", report.get("name") + " " + report.get("email")
                + " " + report.get("subject") + " " + report.get("description"));
        assertTrue(app.shows(app.activity.getString(R.string.res_tip_report_success)));
        assertEquals(FragmentTag.ID_OLYMPIAN_FEED, app.activity.getCurrentFragmentId());
    }

    @Test
    public void contactingTheIocSendsTheTextAndGoesBackToTheStart() {
        openIoc();
        type(R.id.fragment_contact_ioc_et_content, "Please add curling.");
        app.click(R.id.layout_right_send);
        assertEquals("Please add curling.", app.server.iocReports().get(0).get("content"));
        assertTrue(app.shows(app.activity.getString(R.string.res_tip_report_success)));
        assertEquals(FragmentTag.ID_OLYMPIAN_FEED, app.activity.getCurrentFragmentId());
        assertEquals(View.VISIBLE, app.activity.findViewById(R.id.btn_right).getVisibility());
        assertFalse(app.activity.findViewById(R.id.layout_right_send).isShown());
    }

    @Test
    public void contactingTheIocWithNothingOrFailingKeepsTheTextOrLogsOut() {
        openIoc();
        int before = app.server.requests().size();
        app.click(R.id.layout_right_send);
        assertEquals(before, app.server.requests().size());
        type(R.id.fragment_contact_ioc_et_content, "Hello");
        app.server.failNext("reportIOC", 2);
        app.click(R.id.layout_right_send);
        assertTrue(app.shows(app.activity.getString(R.string.res_tip_server_return_error_data)));
        app.server.httpErrorNext("reportIOC", 0);
        app.click(R.id.layout_right_send);
        assertTrue(app.shows(app.activity.getString(R.string.server_error)));
        assertEquals(FragmentTag.ID_CONTCT_THE_IOC, app.activity.getCurrentFragmentId());
        app.server.failNext("reportIOC", 1);
        app.click(R.id.layout_right_send);
        assertTrue(app.shows(app.activity.getString(R.string.res_tip_logout)));
        assertEquals(FragmentTag.ID_LOG_IN, app.activity.getCurrentFragmentId());
        assertFalse(UserUtility.isLogIn(app.activity));
        assertTrue(app.server.iocReports().isEmpty());
        assertFalse(app.activity.findViewById(R.id.layout_right_send).isShown());
    }

    // ------------------------------------------------------------------ helpers

    private void openPost() {
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        app.launch();
        app.signIn();
        app.openFromMenu(FragmentTag.ID_POST);
    }

    /** The signed-in athlete's newest post on the server (JSON from outside the sandbox: read as text). */
    private <T> T newest(Class<T> type) {
        return new Gson().fromJson(((List<?>) app.server.postsOf(StubServer.SIGNED_IN_ATHLETE)).get(0).toString(), type);
    }

    /** The row of a list that shows the text shows a loaded picture too. */
    private void assertPhotoShown(int listId, String text, int pictureId) {
        ImageView picture = (ImageView) row(listId, text).findViewById(pictureId);
        assertTrue(picture.isShown());
        assertTrue(picture.getDrawable() instanceof BitmapDrawable);
    }

    /** The shown row of a list with this text, scrolling down to it as a user does. */
    private View row(int listId, String text) {
        ListView list = (ListView) app.activity.findViewById(listId);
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
        throw new AssertionError(text + " is not in the list");
    }

    private void submitAndExpect(int message) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        app.click(R.id.post_submit_layout);
        app.waitFor("the post's outcome", () -> app.shows(app.activity.getString(message)));
        assertFalse(fragment().mWaitingDialog.isShowing());
    }

    /** The picture the post screen's preview shows, or null. */
    private Bitmap preview() {
        Drawable shown = ((ImageView) app.activity.findViewById(R.id.post_preview_image)).getDrawable();
        return shown == null ? null : ((BitmapDrawable) shown).getBitmap();
    }

    /** The activity is recreated, as on rotation, and its saved state handed to the new one. */
    private void recreate() {
        app.controller.recreate();
        app.activity = app.controller.get();
        app.settle();
    }

    private void openIoc() {
        app.launch();
        app.signIn();
        app.openFromMenu(FragmentTag.ID_CONTCT_THE_IOC);
    }

    /** Opens a screen from the menu; the address its web view loaded, or null. */
    private String loaded(int id, int webViewId) {
        app.openFromMenu(id);
        return shadowOf((WebView) app.activity.getCurrentFragment().getView().findViewById(webViewId)).getLastLoadedUrl();
    }

    /** The last activity the app started, of this class, as Android starts it. */
    private Activity started(Class<? extends Activity> type) {
        Intent intent;
        do {
            intent = shadowOf(app.activity).getNextStartedActivity();
        } while (!intent.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, copy(intent)).setup().get();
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

    private BaseFragment fragment() {
        return (BaseFragment) app.activity.getCurrentFragment();
    }

    private void type(int id, String text) {
        ((EditText) app.activity.findViewById(id)).setText(text);
    }

    /** Takes a photo with the camera: the picker's first choice, then the camera writes where it was told. */
    private void camera(int width, int height, int orientation) throws Exception {
        app.click(R.id.button_new_post_photo_picker);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        IntentForResult camera = shadowOf(app.activity).getNextStartedActivityForResult();
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.intent.getAction());
        File file = MediaStoreStandIn.files.get((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        jpeg(file, width, height, orientation);
        shadowOf(app.activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        app.settle();
    }

    /**
     * The device's media store as far as the post screen reaches it: Android hands the camera a content Uri
     * for the file the app names (an app targeting SDK 19 on Android 11+), and the gallery answers such Uris.
     */
    public static class MediaStoreStandIn extends ContentProvider {
        static final Map<Uri, File> files = new HashMap<>();

        static Uri add(File file) {
            Uri uri = Uri.parse("content://media/external/images/media/" + (files.size() + 1));
            files.put(uri, file);
            shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> {
                try {
                    return new FileInputStream(file);
                } catch (FileNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            });
            return uri;
        }

        @Override
        public boolean onCreate() {
            files.clear();
            return true;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, add(new File(arg)));
            return out;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[] {files.get(uri).getAbsolutePath()});
            return cursor;
        }

        // Not reached by the post screen.
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private static void jpeg(File file, int width, int height, int orientation) throws Exception {
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
    }
}
