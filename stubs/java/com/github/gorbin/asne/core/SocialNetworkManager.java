/*
 * Stand-in for the ASNE library (Android Social Networks Extended), sign-in and publishing for
 * outside social networks, which no registry serves and this offline build cannot reach. Written
 * from this app's calls.
 */
package com.github.gorbin.asne.core;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the added networks by id; added to the activity's fragment manager by tag and retained.
 */
public class SocialNetworkManager extends Fragment {

    public interface OnInitializationCompleteListener {
        void onSocialNetworkManagerInitialized();
    }

    private final Map<Integer, SocialNetwork> socialNetworks = new LinkedHashMap<Integer, SocialNetwork>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    public void addSocialNetwork(SocialNetwork socialNetwork) {
        socialNetworks.put(socialNetwork.getID(), socialNetwork);
    }

    /**
     * Throws when no network with this id was added.
     */
    public SocialNetwork getSocialNetwork(int id) {
        SocialNetwork socialNetwork = socialNetworks.get(id);
        if (socialNetwork == null) {
            throw new IllegalStateException("Social network with id = " + id + " not found");
        }
        return socialNetwork;
    }

    public List<SocialNetwork> getInitializedSocialNetworks() {
        return new ArrayList<SocialNetwork>(socialNetworks.values());
    }
}
