package com.cydator.web;

import android.webkit.WebViewClient;

// SKELETON
public class WebViewClientDelegate extends WebViewClient {
    protected final WebViewClient webViewClient;

    public WebViewClientDelegate(WebViewClient webViewClient) {
        this.webViewClient = webViewClient;
    }
}
