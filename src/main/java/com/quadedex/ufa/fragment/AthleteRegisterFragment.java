/*
 * Shows a registration web page in a WebView and keeps every link inside it. A progress bar tracks
 * loading, and the back key steps through the WebView's history first. It defers to the base
 * fragment only when there is no earlier page.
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

public class AthleteRegisterFragment extends BaseFragment {

    ProgressBar progressBar;
    private WebView webView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.athlete_register_frame, container, false);

        webView = (WebView) v.findViewById(R.id.webView);
        progressBar = (ProgressBar)v.findViewById(R.id.progressbar);

        // Pages rely on JavaScript, and the wide viewport lets the page's own viewport settings
        // size the layout.
        webView.getSettings().setJavaScriptEnabled(true);
        //支持缩放
        webView.getSettings().setBuiltInZoomControls(true);
        //将图片调整到适合webview的大小
        webView.getSettings().setUseWideViewPort(true);

        // Loading the URL here and returning true keeps every link inside this WebView instead of
        // handing it to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                progressBar.setProgress(newProgress);
                // The bar hides at 100 and shows for any other value, so each new page load makes
                // it visible again.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else if (newProgress != 100) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        });

        webView.loadUrl("http://social.olympic.org/home/register");

        return v;
    }

    @Override
    public boolean onBackPressed() {
        // Returning true consumes the back press while history remains; otherwise the base returns
        // false and the host handles it.
        if (webView.canGoBack()) {
            webView.goBack();// 返回前一个页面
            return true;
        }
        return super.onBackPressed();
    }
}
