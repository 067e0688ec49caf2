package com.cydator.web;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Wraps the game's own WebViewClient: the calls wrapped here go on to it, or to WebViewClient's
 * default where the game has none.
 */
public class WebViewClientDelegate extends WebViewClient {
    protected final WebViewClient webViewClient;

    public WebViewClientDelegate(WebViewClient webViewClient) {
        this.webViewClient = webViewClient;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        if (webViewClient != null) {
            return webViewClient.shouldInterceptRequest(view, request);
        }
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (webViewClient != null) {
            return webViewClient.shouldOverrideUrlLoading(view, request);
        }
        return super.shouldOverrideUrlLoading(view, request);
    }
}
