/*
 * Intercepts a WebView's HTTP(S) requests so that HTML pages get an extra script and a speed
 * setting. shouldInterceptRequest first asks the wrapped client. If that client returns a
 * response, injectIntoResponse inserts the script before the last closing body tag. Otherwise,
 * requests that pass shouldInject and the shared urlFilter are fetched again by
 * fetchInjectedResponse over HttpURLConnection, using the WebView's cookies and headers, and HTML
 * bodies are passed through HtmlUtils.process. shouldOverrideUrlLoading records each navigated URL
 * in urlFilter, onPageFinished evaluates the loaded script for URLs the filter accepts, and a
 * returned fetch schedules applySpeedConfig one second later.
 */
package com.cydator.web;

import android.app.Application;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cydator.html.FileTypes;
import com.cydator.html.HtmlUtils;
import com.cydator.log.LogUtils;
import com.cydator.script.ScriptLoader;
import com.cydator.sdk.common.base.lifecycle.GmLifecycleUtils;
import com.cydator.sdk.gamehelper.GameSpeedHelper;
import com.cydator.sdk.gamehelper.web.UrlFilter;
import com.cydator.speed.SpeedController;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 拦截html文件响应
 */
public class WebResourceInterceptClient extends WebViewClientDelegate {

    /**
     * One filter, obtained once for the class and used by every instance: navigations add URLs to
     * it, and its shouldInjectUrl check gates both the re-fetch path and the onPageFinished
     * evaluation.
     */
    public static final UrlFilter urlFilter = UrlFilter.inst();

    /**
     * Matched with String.matches, so each pattern must cover the whole URL string; a URL matching
     * any pattern is never re-fetched for injection.
     */
    public List<String> excludedUrls = Arrays.asList("https://games\\.example/select.*",
        "https?://.*/js_error?.*");

    public WebResourceInterceptClient(WebViewClient webViewClient) {
        super(webViewClient);
    }

    /**
     * 是否允许注入
     */
    public final boolean shouldInject(WebResourceRequest request) {
        // The extension is compared lower-cased with a dot in front, so "/a/app.JS" is rejected
        // when "js" is in FileTypes.EXTENSIONS; a null path skips this check.
        String path = request.getUrl().getPath();
        for (String ext : FileTypes.EXTENSIONS) {
            if (path != null && path.toLowerCase().endsWith("." + ext)) return false;
        }
        // Only GET requests are re-fetched, because the connection below always issues a GET
        // without a request body.
        if (!request.getMethod().equalsIgnoreCase("get")) return false;

        String url = request.getUrl().toString();
        for (String regex : excludedUrls) {
            if (url.matches(regex)) return false;
        }
        return true;
    }

    /**
     * Returns null unless the GET produced a 301/302/303 redirect or a body that looks like an
     * HTML document; on null the caller returns null and the WebView loads the resource itself.
     */
    public final WebResourceResponse fetchInjectedResponse(WebResourceRequest request) {
        WebResourceResponse response = null;
        if (!request.getMethod().equalsIgnoreCase("get")) return response;

        String url = request.getUrl().toString();
        Map<String, String> headers = request.getRequestHeaders();
        Application application = GmLifecycleUtils.application;

        // The cookies come from the WebView's own store so that the separate HttpURLConnection
        // sends the same session as the page would.
        CookieManager cm = CookieManager.getInstance();
        String cookies = cm.getCookie(url);

        HtmlUtils.HtmlResponse resp = null;

        // A path ending in .html or .htm forces the body to be read even when the server's
        // Content-Type is not text/html.
        boolean isHtmlFile = false;
        try {
            String path = Uri.parse(url).getPath();

            if (path != null && (path.endsWith(".html") || path.endsWith(".htm"))) {
                isHtmlFile = true;
            }
        } catch (Exception e) {
            // An unparsable URL is treated as not being an HTML file.
        }

        try {
            ScriptLoader.prepare();
            URL obj = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) obj.openConnection();

            // Don't follow redirections automatically.
            connection.setInstanceFollowRedirects(false);

            // Add cookies
            if (cookies != null && !cookies.isEmpty()) {
                connection.setRequestProperty("Cookie", cookies);
            }
            // Add headers
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                connection.addRequestProperty(key, value);
            }

            // Request headers are copied from the WebView request before this, so the server sees
            // the same headers plus any stored cookies.
            connection.setRequestMethod("GET");

            // Get the response code to allow for redirects to be handled.
            connection.getResponseCode();

            // Get the response headers.
            Map<String, List<String>> responseHeaders = connection.getHeaderFields();

            // Handle redirects manually.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_MOVED_PERM || connection.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP || connection.getResponseCode() == HttpURLConnection.HTTP_SEE_OTHER) {
                // For 301, 302 and 303, the Location header and the response headers are handed to
                // HtmlUtils.redirect; other codes, including 307 and 308, go to the else branch.
                String location = connection.getHeaderField("Location");
                resp = HtmlUtils.redirect(location, responseHeaders);
                connection.disconnect();
            } else {
                // If not a redirect, continue with normal processing.
                String responseContentType = connection.getContentType();

                // The charset is taken from a Content-Type parameter, for example "text/html;
                // charset=gbk" gives "gbk"; the prefix check is case-sensitive, and without a
                // match it falls back to utf-8.
                String charset = "";
                if (responseContentType != null) {
                    String[] contentTypeParts = responseContentType.split(";");
                    for (String part : contentTypeParts) {
                        part = part.trim();
                        if (part.startsWith("charset=")) {
                            charset = part.substring("charset=".length());
                            break;
                        }
                    }
                }
                if (charset.isEmpty()) {
                    charset = "utf-8";
                }

                // The body is skipped only when the path is not .html or .htm, a Content-Type is
                // present, and it lacks "text/html"; a missing Content-Type still leads to reading
                // the body.
                if (!isHtmlFile && responseContentType != null && !responseContentType.contains("text/html")) {
                    connection.disconnect();
                } else {
                    InputStream inputStream = connection.getInputStream();
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int length;
                    while (true) {
                        try {
                            if ((length = inputStream.read(buffer)) == -1) break;
                        } catch (IOException e) {
                            // A read failure escapes as a RuntimeException, which the catch in
                            // shouldInterceptRequest turns into a null result.
                            throw new RuntimeException(e);
                        }
                        byteArrayOutputStream.write(buffer, 0, length);
                    }
                    inputStream.close();
                    byte[] bodyBytes = byteArrayOutputStream.toByteArray();
                    // The first decode uses the platform default charset, only to find a charset
                    // declared inside the markup; a non-empty result overrides the header value
                    // before the bytes are decoded again.
                    String content = new String(bodyBytes);
                    String htmlCharset = HtmlUtils.parseCharset(content);
                    if (!"".equals(htmlCharset)) charset = htmlCharset;
                    String responseBody = new String(bodyBytes, charset);
                    connection.disconnect();

                    // Only bodies with both "<html" and "</html>", or a body opening tag and
                    // "</body>", are processed; anything else leaves resp null, so null is
                    // returned.
                    boolean tagIsHtml = responseBody.contains("<html") && responseBody.contains("</html>");
                    boolean tagIsBody = Pattern.compile("<body.*>").matcher(responseBody).find() && responseBody.contains("</body>");
                    if (tagIsHtml || tagIsBody) {
                        responseBody = HtmlUtils.process(application, responseBody);
                        resp = new HtmlUtils.HtmlResponse("text/html", charset, responseBody, responseHeaders);
                    }
                }
            }
        } catch (IOException e) {
            LogUtils.e(Log.getStackTraceString(e));
        }
        if (resp != null) {
            try {
                // The status is fixed at 200 "OK" and the MIME type at text/html; the body is
                // re-encoded in resp.charset, and an unsupported charset leaves response null.
                response = new WebResourceResponse("text/html", resp.charset, 200, "OK", resp.headers, new ByteArrayInputStream(resp.body.getBytes(resp.charset)));
            } catch (UnsupportedEncodingException e) {
                LogUtils.e(Log.getStackTraceString(e));
            }
        }
        if (response != null) {
            // The speed setting is applied on the main thread one second after each intercepted
            // response is returned, and is not applied when nothing is returned.
            new Handler(Looper.getMainLooper()).postDelayed(WebResourceInterceptClient::applySpeedConfig, 1000);
        }
        return response;
    }

    /**
     * 注入脚本
     */
    public final String injectScript(String htmlString) {
        // Returns the HTML unchanged when it already contains the marker tag; since the injected
        // tag starts with that same marker, calling this twice on one page adds only one copy.
        if (htmlString.contains("<script sg ")) return htmlString;

        // The same script key is loaded again in onPageFinished, so the script is both injected
        // into the markup and evaluated after load.
        String customizedScript = ScriptLoader.load("68c111b1e7df6b35ab768a2abacffc69");

        // Inject script into HTML body
        String bodyEndTag = "</body>";
        String scriptToInject = String.format("<script sg type=\"text/javascript\">\n%s</script>\n", customizedScript);

        // The last closing body tag is used, so the script lands just before the final one; for
        // example "<body>x</body>" becomes "<body>x<script sg ...>...</script>\n</body>".
        int index = htmlString.lastIndexOf(bodyEndTag);
        String modifiedHtml;
        if (index != -1) {
            StringBuilder htmlBuilder = new StringBuilder(htmlString);
            htmlBuilder.insert(index, scriptToInject);
            modifiedHtml = htmlBuilder.toString();
        } else {
            // If </body> tag is not found, append the script at the end of the HTML string
            modifiedHtml = htmlString + scriptToInject;
        }
        return modifiedHtml;
    }

    /**
     * Only responses whose MIME type is exactly "text/html" are rewritten; every other response is
     * returned as it is.
     */
    public final WebResourceResponse injectIntoResponse(WebResourceResponse webResourceResponse) {
        String contentType = webResourceResponse.getMimeType();
        if ("text/html".equals(contentType)) {
            InputStream inputStream = webResourceResponse.getData();
            String charset = webResourceResponse.getEncoding();
            // An empty or missing encoding falls back to utf-8 both for decoding the body and for
            // encoding the rewritten HTML.
            if (TextUtils.isEmpty(charset)) charset = "utf-8";
            // Read the input stream into a byte array
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            try {
                byte[] buffer = new byte[1024];
                int length;
                while (true) {
                    try {
                        // An IOException here becomes a RuntimeException, so
                        // shouldInterceptRequest catches it and returns null instead of this
                        // response.
                        if ((length = inputStream.read(buffer)) == -1) break;
                    } catch (IOException e) {
                        throw new RuntimeException(e);
                    }
                    byteArrayOutputStream.write(buffer, 0, length);
                }

                // Obtain the byte array from the ByteArrayOutputStream
                byte[] byteArray = byteArrayOutputStream.toByteArray();

                // Convert the byte array to a string
                String htmlString = new String(byteArray, charset);

                // Inject the script into the HTML string
                String modifiedHtml = injectScript(htmlString);

                // Replace the original byte array with the modified byte array
                byte[] modifiedByteArray = modifiedHtml.getBytes(charset);

                // Create a new input stream from the modified byte array
                ByteArrayInputStream modifiedInputStream = new ByteArrayInputStream(modifiedByteArray);

                // Create a new WebResourceResponse with the modified input stream
                return new WebResourceResponse(contentType, charset, modifiedInputStream);
            } catch (UnsupportedEncodingException e) {
                // Fall back to the original response, with the bytes already read from it.
                webResourceResponse.setData(new ByteArrayInputStream(byteArrayOutputStream.toByteArray()));
            }
        }
        // The rewritten response is built from the MIME type, charset and stream only, so status
        // and headers of the original are not carried over.
        return webResourceResponse;
    }


    public static void applySpeedConfig() {
        GameSpeedHelper.ConfigWrapper config = GameSpeedHelper.getInstance().getConfigWrapper();
        // With speed 1.0 and defaultState true the controller is left untouched; any other
        // combination pushes both values to SpeedController.
        if (config.speed != 1.0 || !config.defaultState) {
            SpeedController.getInstance().setSpeed(config.getSpeed());
            SpeedController.getInstance().setDefaultState(config.defaultState);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        try {
            // A null request, URL or scheme returns null, so the WebView handles the load
            // normally.
            Uri url = request != null ? request.getUrl() : null;
            if (url == null || url.getScheme() == null) return null;

            // The wrapped client is consulted before the scheme check, so it still runs for
            // non-HTTP schemes, though its result is then discarded.
            WebResourceResponse webResourceResponse = super.shouldInterceptRequest(view, request);

            if (!"http".equalsIgnoreCase(url.getScheme()) && !"https".equalsIgnoreCase(url.getScheme())) {
                return null;
            }

            if (webResourceResponse != null) {
                // When the wrapped client supplied a response, it is rewritten directly and the
                // URL filters below are not consulted.
                return injectIntoResponse(webResourceResponse);
            } else {
                // Both the local checks and the shared filter must pass before the page is fetched
                // a second time.
                if (!shouldInject(request)) return null;
                if (!urlFilter.shouldInjectUrl(url.toString())) return null;

                WebResourceResponse response = fetchInjectedResponse(request);
                if (response != null) {
                    Log.d("dqs", "injectByRequest!! for url: " + url);
                    return response;
                }
            }
        } catch (Exception e) {
            // Any exception from the steps above is logged and results in null, letting the
            // WebView load the original resource.
            LogUtils.e(Log.getStackTraceString(e));
        }
        return null;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (request.getUrl() != null) {
            // Every navigated URL is recorded in the filter before delegating, which later affects
            // shouldInjectUrl for that URL.
            urlFilter.addHtmlUrl(request.getUrl().toString());
        }
        return super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Only forwards to the wrapped client; nothing is injected at page start.
        WebViewClient client = this.webViewClient;
        if (client != null) {
            client.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Log.d("dqs", ">>>>>>>>>>>> onPageFinished " + url);
        // Evaluation happens only for URLs the filter accepts, and the null callback means the
        // script's return value is ignored.
        if (urlFilter.shouldInjectUrl(url)) {
            String script = ScriptLoader.load("68c111b1e7df6b35ab768a2abacffc69");
            String scriptCall = String.format(script, script);
            view.evaluateJavascript(scriptCall, null);
        }
        WebViewClient client = this.webViewClient;
        if (client != null) {
            // The wrapped client is notified after the script evaluation has been started.
            client.onPageFinished(view, url);
        }
    }

}
