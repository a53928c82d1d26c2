/*
 * Inflates the web view layout and does nothing more. No URL is loaded and no WebView settings or
 * clients are applied, so the view stays empty.
 */
package com.quadedex.ufa.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quadedex.ufa.R;

public class UserFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_webview, container, false);
    }
}
