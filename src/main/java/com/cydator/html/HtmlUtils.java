package com.cydator.html;

import android.app.Application;

import java.util.List;
import java.util.Map;

// SKELETON
public class HtmlUtils {
    public static class HtmlResponse {
        public String charset;
        public Map<String, String> headers;
        public String body;

        public HtmlResponse(String mimeType, String charset, String body, Map<String, List<String>> headers) {
            throw new UnsupportedOperationException("SKELETON");
        }
    }

    public static HtmlResponse redirect(String location, Map<String, List<String>> headers) {
        throw new UnsupportedOperationException("SKELETON");
    }

    public static String parseCharset(String html) {
        throw new UnsupportedOperationException("SKELETON");
    }

    public static String process(Application application, String html) {
        throw new UnsupportedOperationException("SKELETON");
    }
}
