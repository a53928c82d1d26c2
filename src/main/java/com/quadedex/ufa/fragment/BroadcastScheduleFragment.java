/*
 * Shows a fixed broadcasting web page in a WebView with a progress bar, keeps followed links
 * inside that view, and lets the back key walk the page history before the fragment's own back
 * handling.
 */
package com.quadedex.ufa.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.quadedex.ufa.R;

public class BroadcastScheduleFragment extends BaseFragment {


    private WebView webView;
    ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_broadcast, container, false);

        webView = (WebView) view
                                    .findViewById(R.id.fragment_broadcast_wv_content);
        progressBar = (ProgressBar) view
                                              .findViewById(R.id.fragment_broadcast_pb_progress);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        // Loading the address here and returning true keeps followed links in this WebView instead
        // of handing them to a browser app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient(){

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
                // The bar hides at 100 and shows for any lower value, so it reappears for each new
                // page load.
                if (newProgress==100) {
                    progressBar.setVisibility(View.GONE);
                }else if (newProgress!= 100) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

        });
        webView.loadUrl("http://www.olympic.org/sochi-broadcasting");
        return view;
    }

    @Override
    public boolean onBackPressed() {
        boolean b;
        // Returns true after stepping back in the page history; only when no history is left does
        // the base class decide.
        if(webView.canGoBack()){
            webView.goBack();
            b= true;
        }else{
            b = super.onBackPressed();
        }
        return b;
    }

}
