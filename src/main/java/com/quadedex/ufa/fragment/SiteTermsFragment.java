/*
 * Shows the terms page in an embedded WebView with JavaScript, zoom controls and a wide viewport.
 * Followed links stay inside that view, and a progress bar tracks loading. Back steps through web
 * history before falling back to the base behaviour.
 */
package com.quadedex.ufa.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.quadedex.ufa.R;

public class SiteTermsFragment extends BaseFragment {

    ProgressBar progressBar;
    private WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_webview, container, false);

        webView = (WebView) view.findViewById(R.id.webview);
        progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading here and returning true keeps link clicks in this WebView instead of
                // handing them to another app.
                view.loadUrl(url);
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                progressBar.setProgress(progress);
                // Hidden at 100 and shown for any lower value, so a new navigation shows it again.
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else if (progress != 100) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        });


        webView.loadUrl(pageUrl());
        return view;
    }

    String pageUrl() {
        return "http://social.portal.example/term";
    }

    @Override
    public boolean onBackPressed() {
        // Back goes to the previous web page while there is one; only then is the base fragment's
        // handling used.
        if ( webView.canGoBack() ) {
            webView.goBack();
            return true;
        }
        return super.onBackPressed();
    }
}
