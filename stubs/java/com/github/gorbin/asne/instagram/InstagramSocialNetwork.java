/*
 * Stand-in for the ASNE library (Android Social Networks Extended), sign-in and publishing for
 * outside social networks, which no registry serves and this offline build cannot reach. Written
 * from this app's calls.
 */
package com.github.gorbin.asne.instagram;

import android.support.v4.app.Fragment;

import com.github.gorbin.asne.core.AccessToken;
import com.github.gorbin.asne.core.SocialNetwork;

/**
 * Network id 7. Its token comes from the system property ufa.stub.instagramToken (default
 * stub-instagram-token); it has no secret. The client id, secret, redirect URL and scope open
 * nothing here.
 */
public class InstagramSocialNetwork extends SocialNetwork {

    public InstagramSocialNetwork(Fragment fragment, String clientId, String clientSecret, String redirectURL,
                                  String scope) {
        super(fragment);
    }

    @Override
    public int getID() {
        return 7;
    }

    @Override
    public AccessToken getAccessToken() {
        if (!isConnected()) {
            return null;
        }
        return new AccessToken(System.getProperty("ufa.stub.instagramToken", "stub-instagram-token"), null);
    }
}
