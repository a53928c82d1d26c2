/*
 * Stand-in for the ASNE library (Android Social Networks Extended), sign-in and publishing for
 * outside social networks, which no registry serves and this offline build cannot reach. Written
 * from this app's calls.
 */
package com.github.gorbin.asne.twitter;

import android.support.v4.app.Fragment;

import com.github.gorbin.asne.core.AccessToken;
import com.github.gorbin.asne.core.SocialNetwork;

/**
 * Network id 1. Its token and secret come from the system properties ufa.stub.twitterToken and
 * ufa.stub.twitterSecret (defaults stub-twitter-token, stub-twitter-secret). The consumer key,
 * secret and callback URL open nothing here.
 */
public class TwitterSocialNetwork extends SocialNetwork {

    public TwitterSocialNetwork(Fragment fragment, String consumerKey, String consumerSecret, String redirectURL) {
        super(fragment);
    }

    @Override
    public int getID() {
        return 1;
    }

    @Override
    public AccessToken getAccessToken() {
        if (!isConnected()) {
            return null;
        }
        return new AccessToken(System.getProperty("ufa.stub.twitterToken", "stub-twitter-token"),
                System.getProperty("ufa.stub.twitterSecret", "stub-twitter-secret"));
    }
}
