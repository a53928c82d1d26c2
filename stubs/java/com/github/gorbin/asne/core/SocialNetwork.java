/*
 * Stand-in for the ASNE library (Android Social Networks Extended), sign-in and publishing for
 * outside social networks, which no registry serves and this offline build cannot reach. Written
 * from this app's calls.
 */
package com.github.gorbin.asne.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.github.gorbin.asne.core.listener.OnLoginCompleteListener;
import com.github.gorbin.asne.core.listener.OnPostingCompleteListener;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * One network of one local identity. Login succeeds at once; the connected state is kept per
 * process. Posting, retweeting, favouring and liking answer success. Listeners are called on the
 * main thread.
 */
public abstract class SocialNetwork {

    private static final Set<Integer> connectedIds = new HashSet<Integer>();

    protected final Fragment fragment;

    protected SocialNetwork(Fragment fragment) {
        this.fragment = fragment;
    }

    public abstract int getID();

    /**
     * The token of the logged-in identity, or null when not connected.
     */
    public abstract AccessToken getAccessToken();

    public boolean isConnected() {
        synchronized (connectedIds) {
            return connectedIds.contains(getID());
        }
    }

    public void requestLogin(final OnLoginCompleteListener listener) {
        synchronized (connectedIds) {
            connectedIds.add(getID());
        }
        onMain(new Runnable() {
            @Override
            public void run() {
                listener.onLoginSuccess(getID());
            }
        });
    }

    public void logout() {
        synchronized (connectedIds) {
            connectedIds.remove(getID());
        }
    }

    /**
     * Every answer is delivered at once, so nothing is left pending to cancel.
     */
    public void cancelAll() {
    }

    public void requestPostMessage(String message, OnPostingCompleteListener listener) {
        post(listener);
    }

    public void requestPostPhoto(File photo, String message, OnPostingCompleteListener listener) {
        post(listener);
    }

    public void requestRetweet(Bundle params, String tweetId, OnPostingCompleteListener listener) {
        post(listener);
    }

    public void requestTwitterFavorite(Bundle params, boolean favorite, String tweetId, OnPostingCompleteListener listener) {
        post(listener);
    }

    public void requestInstagramLike(String mediaId, boolean like, OnPostingCompleteListener listener) {
        post(listener);
    }

    private void post(final OnPostingCompleteListener listener) {
        onMain(new Runnable() {
            @Override
            public void run() {
                listener.onPostSuccessfully(getID());
            }
        });
    }

    private static void onMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
