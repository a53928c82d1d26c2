/*
 * Base fragment that sets up shared social-network sign-in and gives subclasses share, follow,
 * like and page-post helpers. onCreate finds the ASNE manager fragment under SOCIAL_NETWORK_TAG,
 * or creates one with the Twitter and Instagram networks and adds it. The manager later calls
 * onSocialNetworkManagerInitialized, which sets mSocialNetworkManagerInitialized and runs the
 * subclass hook once the fragment is attached. onViewCreated and onResume run that hook again
 * whenever the flag is already set. Most helpers only build a web address and hand it to
 * MiscUtils. shareFacebook publishes through SimpleFacebook, signing in first when needed, and the
 * page-post methods send Graph API requests on a background task.
 */
package com.quadedex.ufa.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.facebook.GraphRequest;
import com.facebook.GraphRequestAsyncTask;
import com.facebook.HttpMethod;
import com.quadedex.ufa.R;
import com.quadedex.ufa.utils.ImageUtility;
import com.quadedex.ufa.utils.MiscUtils;
import com.github.gorbin.asne.core.SocialNetwork;
import com.github.gorbin.asne.core.SocialNetworkManager;
import com.github.gorbin.asne.core.SocialNetworkManager.OnInitializationCompleteListener;
import com.github.gorbin.asne.instagram.InstagramSocialNetwork;
import com.github.gorbin.asne.linkedin.LinkedInSocialNetwork;
import com.github.gorbin.asne.twitter.TwitterSocialNetwork;
import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.entities.Feed;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnPublishListener;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Base for screens that use the shared ASNE manager (Twitter, Instagram) and SimpleFacebook.
 */
public abstract class BaseSocialFragment extends BaseFragment implements OnInitializationCompleteListener {
    /**
     * Headless manager fragment shared through the fragment manager under SOCIAL_NETWORK_TAG, so
     * subclasses shown in the same activity reuse one manager and its network sessions.
     */
    protected SocialNetworkManager mSocialNetworkManager;

    /**
     * onCreate uses this tag both to look up and to add the shared manager, which is how later
     * instances find the one already created.
     */
    public static final String SOCIAL_NETWORK_TAG = "BaseSocialFragment.SOCIAL_NETWORK_TAG";
    /**
     * onViewCreated and onResume run the subclass hook only while this is set.
     */
    protected boolean mSocialNetworkManagerInitialized = false;
    /**
     * Obtained per activity in onCreate; onActivityResult forwards results to it so its sign-in
     * and publish flows can finish.
     */
    public SimpleFacebook mSimpleFacebook;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Retaining the instance keeps these fields, including the manager reference and the flag,
        // across configuration changes.
        setRetainInstance(true);

        // Cleared on every create, so the hook waits until a manager is found below or the
        // manager's own callback arrives.
        mSocialNetworkManagerInitialized = false;
        mSocialNetworkManager = (SocialNetworkManager) getFragmentManager().findFragmentByTag(SOCIAL_NETWORK_TAG);

        if (mSocialNetworkManager == null) {
            mSocialNetworkManager = new SocialNetworkManager();

            // Keys and callback addresses come from string resources, which needs the attached
            // activity that onCreate has.
            String twitterConsumerKey = getActivity().getString(R.string.twitter_consumer_key);
            String twitterConsumerSecret = getActivity().getString(R.string.twitter_consumer_secret);
            String twitterCallbackURL = getActivity().getString(R.string.twitter_callback);
            String linkedinClientID = getActivity().getString(R.string.linkedin_client_id);
            String linkedinClientSecret = getActivity().getString(R.string.linkedin_client_secret);
            String linkedinCallbackURL = getActivity().getString(R.string.linkedin_redirect_url);
            String instagramClientID = getActivity().getString(R.string.instagram_client_id);
            String instagramClientSecret = getActivity().getString(R.string.instagram_client_secret);
            String instagramCallbackURL = getActivity().getString(R.string.instagram_callback_url);

            List<String> permissions = new ArrayList<String>();
            permissions.addAll(Arrays.asList("public_profile, email, user_friends, user_location, user_birthday"));


            TwitterSocialNetwork tNetwork = new TwitterSocialNetwork(this,
                                                                     twitterConsumerKey,
                                                                     twitterConsumerSecret,
                                                                     twitterCallbackURL);

            LinkedInSocialNetwork lNetwork = new LinkedInSocialNetwork(this,
                                                                       linkedinClientID,
                                                                       linkedinClientSecret,
                                                                       linkedinCallbackURL,
                                                                       "r_basicprofile");

            InstagramSocialNetwork iNetwork = new InstagramSocialNetwork(this,
                                                                         instagramClientID,
                                                                         instagramClientSecret,
                                                                         instagramCallbackURL,
                                                                         "likes+comments+relationships");

            //Add social networks which will be used by ASNE
            mSocialNetworkManager.addSocialNetwork(tNetwork);
            // Only networks registered here can be reached by checkIsLoginned and onRequestCancel.
            mSocialNetworkManager.addSocialNetwork(iNetwork);

            //Initiate every network from mSocialNetworkManager
            getFragmentManager().beginTransaction().add(mSocialNetworkManager, BaseSocialFragment.SOCIAL_NETWORK_TAG).commitAllowingStateLoss();
        } else {
            // A manager already present under the tag, for example one added earlier by another
            // subclass, is taken as initialized. The hook then runs from onViewCreated and
            // onResume rather than from here, before any view exists.
            mSocialNetworkManagerInitialized = true;
        }

        mSimpleFacebook = SimpleFacebook.getInstance(getActivity());

    }


    @Override
    public void onViewCreated(View view,
            Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The hook runs here rather than in onCreate so a subclass can touch its views. With an
        // existing manager it runs here and again on every onResume, so subclasses must tolerate
        // repeated calls.
        if (mSocialNetworkManagerInitialized) {
            onSocialNetworkInitialized();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mSocialNetworkManagerInitialized) {
            onSocialNetworkInitialized();
        }
    }

    /**
     * Hands the result to SimpleFacebook before the base class so a Facebook sign-in or publish
     * started here gets its answer.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Fb integration

        mSimpleFacebook.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        onRequestCancel();
    }
    /**
     * Method that will be called when SocialNetworkManager instance will be initialized.
     */
    @Override
    public void onSocialNetworkManagerInitialized() {
        mSocialNetworkManagerInitialized = true;
        // The callback can arrive while this fragment is detached; the flag is set anyway, so
        // onViewCreated or onResume runs the hook later.
        if (isAdded()){
            onSocialNetworkInitialized();
        }
    }

    /**
     * Method that will be called after onSocialNetworkManagerInitialized.
     * Define your own in sub-class
     */
    public abstract void onSocialNetworkInitialized();


    /**
     * Looks the network up by its ASNE id and returns whether it reports a connected session; the
     * id is expected to be a registered network.
     */
    protected boolean checkIsLoginned(int networkId) {
        SocialNetwork socialNetwork = mSocialNetworkManager.getSocialNetwork(networkId);
        return socialNetwork.isConnected();
    }


    /**
     * Asks each network the manager reports as initialized to cancel its pending requests;
     * onDestroy calls this too.
     */
    public void onRequestCancel() {
        List<SocialNetwork> networks = mSocialNetworkManager.getInitializedSocialNetworks();
        for (SocialNetwork network : networks) {
            network.cancelAll();
        }
    }


    /**
     * Share on Google Plus
     */
    public void shareNewsIdToGooglePlus(String id) {
        // The story id is appended as is to the story share address, which becomes the url
        // parameter of the Google Plus share page; id 42 ends the shared address with /42.
        String url = "https://plus.google.com/share?url="
                             + "http://social.olympic.org/share/story/" + id;
        MiscUtils.startUrlIntentOnly(this, url);
    }


    public void shareNewsToFacebook(String description, String id) {

        // Only the story link is passed, so the feed carries no message and no photo.
        shareFacebook(null, "http://social.olympic.org/share/story/" + id, null);

    }


    public void shareToGooglePlus(String streamId) {
        // Opens the page with a direct ACTION_VIEW intent. Any exception, such as no app able to
        // handle it, is caught, and the call then does nothing.
        try {
            String url = "https://plus.google.com/share?url="
                                 + MiscUtils.postShareLink(streamId);
            Intent shareIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(shareIntent);
        } catch (Exception e) {

        }
    }


    public void shareNewsToTwitter(String description, String id) {

        // The description goes raw into the text parameter, followed by two fixed hashtags and the
        // story link.
        String url = "https://www.twitter.com/share?text="
                             + description + "&hashtags=olympichub,olympics&url="
                             + "http://social.olympic.org/share/story/" + id;

        MiscUtils.startUrlIntentOnly(this, url);
    }


    public void shareFacebook(final String content, final String link,
                              final String photo) {

        // With a Facebook session the feed is published at once; otherwise sign-in runs first and
        // onLogin builds and publishes the same feed. In both branches null or empty fields are
        // left out, since TextUtils.isEmpty is true for both.
        if (mSimpleFacebook.isLogin()) {

            Feed.Builder feedBuilder = new Feed.Builder();
            if (!TextUtils.isEmpty(content)) {
                feedBuilder.setMessage(content);
            }
            if (!TextUtils.isEmpty(link)) {
                feedBuilder.setLink(link);
            }
            if (!TextUtils.isEmpty(photo)) {
                feedBuilder.setLink(photo);
            }
            Feed feed = feedBuilder.build();

            mSimpleFacebook
                    .publish(feed, true, new OnPublishListener() {

                        @Override
                        public void onComplete(String response) {

                            handleResult(response);
                        }

                        protected void handleResult(String response) {

                            super.onComplete(response);

                        }

                        @Override
                        public void onFail(String reason) {

                            super.onFail(reason);

                        }

                    });

        } else {

            // The parameters are final so this listener can rebuild the feed from them after
            // sign-in.
            mSimpleFacebook.login(new OnLoginListener() {

                @Override
                public void onLogin(String accessToken,
                        List<Permission> acceptedPermissions,
                        List<Permission> declinedPermissions) {

                    Feed.Builder feedBuilder = new Feed.Builder();
                    if (!TextUtils.isEmpty(content)) {
                        feedBuilder.setMessage(content);
                    }
                    if (!TextUtils.isEmpty(link)) {
                        feedBuilder.setLink(link);
                    }
                    if (!TextUtils.isEmpty(photo)) {
                        feedBuilder.setLink(photo);
                    }
                    Feed feed = feedBuilder.build();

                    mSimpleFacebook.publish(feed, true,
                                            new OnPublishListener() {

                                                @Override
                                                public void onComplete(
                                                        String response) {

                                                    handleResult(response);
                                                }

                                                protected void handleResult(
                                                        String response) {

                                                    super.onComplete(response);

                                                }

                                                @Override
                                                public void onFail(
                                                        String reason) {

                                                    super.onFail(reason);
                                                }

                                            });
                }

                // Sign-in failure, exception and cancellation are all ignored, so the share is
                // dropped without notice.
                @Override
                public void onFail(String reason) {

                }

                @Override
                public void onException(Throwable throwable) {

                }

                @Override
                public void onCancel() {

                }

            });
        }

    }


    public void twitterShare(String title, String link) {
        String url = "https://www.twitter.com/share?text="
                             + title + "&hashtags=olympichub,olympics&url=" + link;

        MiscUtils.startUrlIntentOnly(this, url);
    }


    public void facebookLike(String id) {
        if (!TextUtils.isEmpty(id)) {
            // Ids are two parts joined by an underscore, so "111_222" opens the page
            // 111/posts/222. An id without an underscore opens nothing, and parts after the second
            // are ignored.
            String[] idParts = id.split("_");
            if (idParts != null && idParts.length > 1) {
                String url = "https://www.facebook.com/" + idParts[0] + "/posts/"
                                     + idParts[1];

                MiscUtils.startUrlIntent(this, url);
            }
        }
    }

    /**
     * Opens the same post page as facebookLike; commenting is left to the user on that page.
     */
    public void facebookComment(String id) {
        if (!TextUtils.isEmpty(id)) {
            String[] idParts = id.split("_");
            if (idParts != null && idParts.length > 1) {
                String url = "https://www.facebook.com/" + idParts[0] + "/posts/"
                                     + idParts[1];

                MiscUtils.startUrlIntent(this, url);
            }
        }

    }

    /**
     * Empty here, so calls have no effect unless a subclass overrides it.
     */
    public void callbackFacebookOperation(String operation, int operationResId) {

    }
    
    public void callbackTwitterOperation(String operation, int operationResId) {
  
    }

    /**
     * The tweet id fills the reply intent's in_reply_to parameter; retweet and favorite below pass
     * it as tweet_id.
     */
    public void twitterReply(String id) {
        String url = "https://www.twitter.com/intent/tweet?in_reply_to="
                             + id;
        MiscUtils.startUrlIntent(this, url);
    }


    public void twitterRetweet(String id) {
        String url = "https://www.twitter.com/intent/retweet?tweet_id="
                             + id;
        MiscUtils.startUrlIntent(this, url);
    }


    public void twitterFavorite(String id) {
        String url = "https://www.twitter.com/intent/favorite?tweet_id="
                             + id;
        MiscUtils.startUrlIntent(this, url);
    }


    public void instagramLike(String url) {
        MiscUtils.startUrlIntent(this, url);
    }


    public void instagramComment(String url) {
        MiscUtils.startUrlIntent(this, url);
    }


    public void followLinkedIn(String url) {
        MiscUtils.startUrlIntent(this, url);

    }


    /**
     * The id becomes the profile path on the Instagram site; followTwitter and followFacebook do
     * the same for their services.
     */
    public void followIntagram(String id) {
        String url = "https://www.instagram.com/" + id;
        MiscUtils.startUrlIntent(this, url);
    }


    public void followTwitter(String id) {
        String url = "https://www.twitter.com/"
                             + id;
        MiscUtils.startUrlIntent(this, url);
    }


    public void followFacebook(String id) {
        String url = "https://www.facebook.com/" + id;
        MiscUtils.startUrlIntent(this, url);
    }


    public void facebookPostImagetoPage(String accessToken, String pageId, String message, String imagePath,
                                        GraphRequest.Callback cb) {

        Bundle imagePost = new Bundle();
        // Compress image before posting
        byte[] data = null;
        try {
            // This first decode reads only the image bounds, without pixel memory, so a sample
            // size can be chosen before the real decode.
            BitmapFactory.Options bfoptions = new BitmapFactory.Options();
            bfoptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, bfoptions);
            // computeSampleSize gets -1 and 256 * 1024 = 262144, and the second decode then loads
            // the image reduced by the returned factor.
            bfoptions.inSampleSize = ImageUtility
                    .computeSampleSize(bfoptions, -1, 256 * 1024);
            bfoptions.inJustDecodeBounds = false;
            Bitmap bm = BitmapFactory.decodeFile(imagePath, bfoptions);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.PNG, 100, bos);
            data = bos.toByteArray();
        } catch (Exception e1) {
            // If reading, decoding or compressing throws, the trace is printed and data stays
            // null, yet the request below is still built and sent.
            e1.printStackTrace();
        }
        imagePost.putString("access_token", accessToken);
        imagePost.putString("message", message);
        imagePost.putByteArray("source", data);

        // No AccessToken object is set on the request; the page token travels as the access_token
        // parameter instead, and cb receives the response for the page's photos edge.
        final GraphRequest request = new GraphRequest(
                null, pageId + "/photos",
                imagePost, HttpMethod.POST, cb);

        GraphRequestAsyncTask graphRequestAsyncTask = new GraphRequestAsyncTask(
                request);

        // The request runs on an AsyncTask, so this method returns at once and cb is called later.
        graphRequestAsyncTask.execute();

    }


    /**
     * Uses the same pattern as facebookPostImagetoPage, but posts only a text message to the
     * page's feed edge, with no image step.
     */
    public void facebookPostFeedToPage(String accessToken, String pageId, String message, GraphRequest.Callback cb) {
        Bundle feedPost = new Bundle();
        feedPost.putString("access_token", accessToken);
        feedPost.putString("message", message);
        final GraphRequest request = new GraphRequest(
                null, pageId + "/feed",
                feedPost, HttpMethod.POST, cb);

        GraphRequestAsyncTask graphRequestAsyncTask = new GraphRequestAsyncTask(
                request);

        graphRequestAsyncTask.execute();
    }
}
