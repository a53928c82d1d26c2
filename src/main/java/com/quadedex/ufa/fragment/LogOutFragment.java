/*
 * Inflates the fragment_log_out layout as its view, with no requests, listeners or state of its
 * own.
 */
package com.quadedex.ufa.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quadedex.ufa.R;

public class LogOutFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_log_out, container, false);
    }
}
