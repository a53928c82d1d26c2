/*
 * Stand-in for the ASNE library (Android Social Networks Extended), sign-in and publishing for
 * outside social networks, which no registry serves and this offline build cannot reach. Written
 * from this app's calls.
 */
package com.github.gorbin.asne.linkedin;

import android.support.v4.app.Fragment;

import com.github.gorbin.asne.core.AccessToken;
import com.github.gorbin.asne.core.SocialNetwork;

/**
 * Network id 2. The app builds it but never adds it to the manager, so no token is needed: the
 * access token is always null.
 */
public class LinkedInSocialNetwork extends SocialNetwork {

    public LinkedInSocialNetwork(Fragment fragment, String clientId, String clientSecret, String redirectURL,
                                 String scope) {
        super(fragment);
    }

    @Override
    public int getID() {
        return 2;
    }

    @Override
    public AccessToken getAccessToken() {
        return null;
    }
}
