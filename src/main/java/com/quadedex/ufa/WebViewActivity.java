/*
 * Reads a URL string from the launching intent and loads it into the layout's WebView.
 */
package com.quadedex.ufa;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quadedex.ufa.utils.IntentKeys;

/**
 * Shows the page at intent_extra_webview_url; links open inside the same view.
 */
public class WebViewActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        WebView webView = (WebView) findViewById(R.id.webview);
        // Without a WebViewClient, a link tap would be handed to an outside browser app.
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra(IntentKeys.intent_extra_webview_url);
        // With no URL extra, the WebView stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
