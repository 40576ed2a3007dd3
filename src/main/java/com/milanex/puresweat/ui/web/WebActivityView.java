package com.milanex.puresweat.ui.web;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.milanex.puresweat.mvp.AbstractActivityView;

/**
 * Shows the web page named by the "web_url" extra (terms, privacy, password reset). Links open in
 * the same page; Back closes the screen.
 */
public class WebActivityView extends AbstractActivityView {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("web_url"));
    }
}
