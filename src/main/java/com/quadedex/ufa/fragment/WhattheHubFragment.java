/*
 * Inflates the hub layout into its container and adds no listeners, state or other behaviour of
 * its own beyond what the base fragment provides.
 */
package com.quadedex.ufa.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quadedex.ufa.R;

public class WhattheHubFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hub, container, false);
    }
}
