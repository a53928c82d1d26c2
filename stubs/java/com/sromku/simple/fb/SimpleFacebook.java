/*
 * Stand-in for the Simple Facebook library, a wrapper of the outside Facebook sign-in service that
 * no registry serves and this offline build cannot use. Written from this app's calls.
 */
package com.sromku.simple.fb;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.sromku.simple.fb.entities.Feed;
import com.sromku.simple.fb.entities.Profile;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnLogoutListener;
import com.sromku.simple.fb.listeners.OnNewPermissionsListener;
import com.sromku.simple.fb.listeners.OnProfileListener;
import com.sromku.simple.fb.listeners.OnPublishListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One process-wide session of one local identity: login succeeds at once, with the token of the
 * system property ufa.stub.facebookToken (default stub-facebook-token) and the user id of
 * ufa.stub.facebookId (default 100001). Listeners are called on the main thread.
 */
public class SimpleFacebook {

    private static SimpleFacebook instance;

    private boolean loggedIn;
    private final List<String> grantedPermissions = new ArrayList<String>();
    private int publishedCount;

    public static synchronized SimpleFacebook getInstance(Activity activity) {
        if (instance == null) {
            instance = new SimpleFacebook();
        }
        return instance;
    }

    public synchronized boolean isLogin() {
        return loggedIn;
    }

    public synchronized AccessToken getAccessToken() {
        return loggedIn ? new AccessToken(token()) : null;
    }

    public synchronized List<String> getGrantedPermissions() {
        return new ArrayList<String>(grantedPermissions);
    }

    public void login(final OnLoginListener listener) {
        synchronized (this) {
            loggedIn = true;
        }
        onMain(new Runnable() {
            @Override
            public void run() {
                listener.onLogin(token(), new ArrayList<Permission>(), new ArrayList<Permission>());
            }
        });
    }

    public void logout(final OnLogoutListener listener) {
        synchronized (this) {
            loggedIn = false;
            grantedPermissions.clear();
        }
        onMain(new Runnable() {
            @Override
            public void run() {
                listener.onLogout();
            }
        });
    }

    /**
     * Every requested permission is granted at once, with none declined and nobody asked, whereas
     * the library asks the user through Facebook's permission prompt.
     */
    public void requestNewPermissions(final Permission[] permissions, final OnNewPermissionsListener listener) {
        final boolean granted;
        synchronized (this) {
            granted = loggedIn;
            if (granted) {
                for (Permission permission : permissions) {
                    if (!grantedPermissions.contains(permission.getValue())) {
                        grantedPermissions.add(permission.getValue());
                    }
                }
            }
        }
        onMain(new Runnable() {
            @Override
            public void run() {
                if (granted) {
                    listener.onSuccess(token(), new ArrayList<Permission>(Arrays.asList(permissions)), new ArrayList<Permission>());
                } else {
                    listener.onFail("not logged in");
                }
            }
        });
    }

    public void getProfile(final OnProfileListener listener) {
        final boolean known = isLogin();
        onMain(new Runnable() {
            @Override
            public void run() {
                if (known) {
                    listener.onComplete(new Profile(System.getProperty("ufa.stub.facebookId", "100001")));
                } else {
                    listener.onFail("not logged in");
                }
            }
        });
    }

    /**
     * Publishing needs a login; the answer is the new post's id.
     */
    public void publish(Feed feed, boolean withDialog, final OnPublishListener listener) {
        // The feed and withDialog are ignored and nothing is posted, whereas the library publishes
        // the feed to Facebook, through a dialog when withDialog is true.
        final String postId;
        synchronized (this) {
            postId = loggedIn ? System.getProperty("ufa.stub.facebookId", "100001") + "_" + (++publishedCount) : null;
        }
        onMain(new Runnable() {
            @Override
            public void run() {
                if (postId != null) {
                    listener.onComplete(postId);
                } else {
                    listener.onFail("not logged in");
                }
            }
        });
    }

    /**
     * The stand-in opens no login screen, so no result ever belongs to it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private static String token() {
        return System.getProperty("ufa.stub.facebookToken", "stub-facebook-token");
    }

    private static void onMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
