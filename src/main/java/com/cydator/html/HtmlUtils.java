package com.cydator.html;

import android.app.Application;
import android.text.TextUtils;

import com.cydator.web.WebResourceInterceptClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The pages that WebResourceInterceptClient fetches itself.
 */
public class HtmlUtils {
    private static final Pattern META_CHARSET =
        Pattern.compile("<meta[^>]*charset\\s*=\\s*[\"']?([\\w.:-]+)", Pattern.CASE_INSENSITIVE);

    /**
     * A page for the WebView, with the server's headers except the length and type, which are
     * the new body's.
     */
    public static class HtmlResponse {
        public String charset;
        public Map<String, String> headers;
        public String body;

        public HtmlResponse(String mimeType, String charset, String body, Map<String, List<String>> headers) {
            this.charset = charset;
            this.body = body;
            this.headers = new HashMap<>();
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                String name = entry.getKey();
                // The status line comes without a name.
                if (name == null || name.equalsIgnoreCase("Content-Length") || name.equalsIgnoreCase("Content-Type")) {
                    continue;
                }
                this.headers.put(name, TextUtils.join(", ", entry.getValue()));
            }
            this.headers.put("Content-Type", mimeType + "; charset=" + charset);
        }
    }

    /**
     * The client answers a redirect with a page of its own (status 200): this page sends the
     * WebView on to the location, which is then a navigation of its own.
     */
    public static HtmlResponse redirect(String location, Map<String, List<String>> headers) {
        String body = "<html><head><meta http-equiv=\"refresh\" content=\"0;url="
            + TextUtils.htmlEncode(location) + "\"></head><body></body></html>";
        return new HtmlResponse("text/html", "utf-8", body, headers);
    }

    /**
     * The charset that the page declares in a meta tag, or "".
     */
    public static String parseCharset(String html) {
        Matcher matcher = META_CHARSET.matcher(html);
        return matcher.find() ? matcher.group(1) : "";
    }

    /**
     * The page with the helper's script injected (the script comes from the application's
     * assets through ScriptLoader).
     */
    public static String process(Application application, String html) {
        return new WebResourceInterceptClient(null).injectScript(html);
    }
}
