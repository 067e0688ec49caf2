package com.cydator.sdk.gamehelper.web;

// SKELETON
public class UrlFilter {
    public static UrlFilter inst() {
        throw new UnsupportedOperationException("SKELETON");
    }

    public boolean shouldInjectUrl(String url) {
        throw new UnsupportedOperationException("SKELETON");
    }

    public void addHtmlUrl(String url) {
        throw new UnsupportedOperationException("SKELETON");
    }
}
