package com.cydator.sdk.gamehelper.web;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The pages the WebView navigated to: only these get the helper's script. Navigations are
 * recorded on the main thread and looked up on the WebView's request thread.
 */
public class UrlFilter {
    private static final UrlFilter instance = new UrlFilter();

    private final Set<String> htmlUrls = Collections.synchronizedSet(new HashSet<String>());

    public static UrlFilter inst() {
        return instance;
    }

    public boolean shouldInjectUrl(String url) {
        return htmlUrls.contains(url);
    }

    public void addHtmlUrl(String url) {
        htmlUrls.add(url);
    }
}
