/*
 * Tests the WebViewClient wrapper that intercepts main page loads in the game's web view. A local
 * HTTP server serves the pages, counting requests and keeping the last request's headers, and each
 * test drives the wrapper by hand with built requests. Only URLs first seen by
 * shouldOverrideUrlLoading are fetched. The wrapper fetches them with the request's cookies and
 * headers, decodes them in the page's charset and adds the script tag. Any other request gets null
 * and loads as usual. A redirect is answered with a refresh page, and a finished recorded page
 * runs the stored script before the call is passed on.
 */
package com.cydator.web;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.webkit.*;

import com.cydator.sdk.gamehelper.GameSpeedHelper;
import com.cydator.speed.SpeedController;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;
import com.u2.sdk.GameTestBase;

import java.io.*;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.*;

import org.junit.*;
import org.robolectric.RuntimeEnvironment;

public class WebResourceInterceptClientTest extends GameTestBase {
    /**
     * The script tag the wrapper adds to each HTML page, newlines included.
     */
    private static final String TAG = "<script sg type=\"text/javascript\">\n</script>\n";
    private HttpServer pages;
    private String base;
    /**
     * Headers of the latest request and the count of all requests, both set by the server's
     * handler.
     */
    private Headers seen;
    private int hits;
    private WebView view;
    private final List<String> finished = new ArrayList<>();
    private WebResourceInterceptClient client;

    @Before
    public void serve() throws IOException {
        // Port 0 takes any free port; the real port is read back into base once the server has
        // started.
        pages = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        pages.createContext("/", ex -> {
            hits++;
            seen = ex.getRequestHeaders();
            // /old answers 302 with a relative Location and no body (length -1). Any other path
            // gets GBK-encoded HTML whose charset is named only in its meta tag, not in
            // Content-Type.
            if (ex.getRequestURI().getPath().equals("/old")) {
                ex.getResponseHeaders().add("Location", "/new?a=1&b=2");
                ex.sendResponseHeaders(302, -1);
            } else {
                byte[] body = "<html><head><meta charset=\"GBK\"></head><body>游戏</body></html>".getBytes("GBK");
                ex.getResponseHeaders().add("Content-Type", "text/html");
                ex.sendResponseHeaders(200, body.length);
                ex.getResponseBody().write(body);
            }
            ex.close();
        });
        pages.start();
        base = "http://127.0.0.1:" + pages.getAddress().getPort();
        view = new WebView(RuntimeEnvironment.getApplication());
        // The wrapped client records each finished URL, so tests can check that the wrapper passes
        // the call on.
        client = new WebResourceInterceptClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView v, String url) {
                finished.add(url);
            }
        });
    }

    @After
    public void stop() {
        pages.stop(0);
        // Resets both shared speed values to 1, since the speed test sets them to 2.
        GameSpeedHelper.getInstance().getConfigWrapper().speed = 1.0;
        SpeedController.getInstance().speed = 1f;
    }

    private static WebResourceRequest get(String url, String method) {
        // A main-frame request with the given method and one header, X-Game: 7, which a fetch must
        // forward.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return method; }
            public Map<String, String> getRequestHeaders() { return Collections.singletonMap("X-Game", "7"); }
        };
    }

    private WebResourceResponse open(String url, String method) {
        WebResourceRequest request = get(url, method);
        // shouldOverrideUrlLoading runs first and records the URL, as a followed link would.
        // shouldInterceptRequest alone leaves an unrecorded URL alone.
        client.shouldOverrideUrlLoading(view, request);
        return client.shouldInterceptRequest(view, request);
    }

    private static String read(WebResourceResponse r) throws IOException {
        // Decodes with the response's own encoding, so a wrong charset shows up as wrong text.
        return new String(r.getData().readAllBytes(), r.getEncoding());
    }

    @Test
    public void pagesTheWrappedClientAnswersGetTheScriptTag() throws IOException {
        String[] answer = new String[1];
        client = new WebResourceInterceptClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView v, WebResourceRequest r) {
                return new WebResourceResponse("text/html", "utf-8", new ByteArrayInputStream(answer[0].getBytes()));
            }
        });
        answer[0] = "<html><body>hi</body></html>";
        // When the wrapped client answers, its body is used. The tag goes just before </body>, or
        // at the end when there is none.
        assertEquals("<html><body>hi" + TAG + "</body></html>", read(client.shouldInterceptRequest(view, get(base + "/a", "GET"))));
        answer[0] = "hi";
        assertEquals("hi" + TAG, read(client.shouldInterceptRequest(view, get(base + "/b", "GET"))));
    }

    @Test
    public void aRecordedPageIsFetchedWithCookiesAndHeadersInjectedAndThenTheSpeedIsSet() throws IOException {
        // Both the cookie set in CookieManager and the request's own header must reach the server.
        CookieManager.getInstance().setCookie(base, "sid=42");
        GameSpeedHelper.getInstance().getConfigWrapper().speed = 2.0;
        WebResourceResponse response = open(base + "/play", "GET");
        assertEquals("sid=42", seen.getFirst("Cookie"));
        assertEquals("7", seen.getFirst("X-Game"));
        // GBK comes from the meta tag, since the server's Content-Type named no charset.
        // Content-Type then gets the charset added, and Content-Length is not passed on.
        assertEquals("GBK", response.getEncoding());
        assertEquals(200, response.getStatusCode());
        assertEquals("<html><head><meta charset=\"GBK\"></head><body>游戏" + TAG + "</body></html>", read(response));
        assertEquals("text/html; charset=GBK", response.getResponseHeaders().get("Content-Type"));
        assertNull(response.getResponseHeaders().get("Content-Length"));

        // The speed is not set at once: after one second of main looper time, the controller holds
        // the config's 2.0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2f, SpeedController.getInstance().speed, 0);
    }

    @Test
    public void otherRequestsAreLeftAlone() {
        // Scripts, images (even with an upper-case extension), POST requests, the js_error path
        // and URLs never navigated to all give null. hits stays 0, so none of them was fetched.
        assertNull(open(base + "/game.js", "GET"));
        assertNull(open(base + "/Atlas.PNG", "GET"));
        assertNull(open(base + "/play", "POST"));
        assertNull(open(base + "/js_error?m=1", "GET"));
        assertNull(client.shouldInterceptRequest(view, get(base + "/never-navigated", "GET")));
        assertEquals(0, hits);
    }

    @Test
    public void aRedirectIsAnsweredWithAPageThatGoesOnToTheLocation() throws IOException {
        // The redirect is not followed: one request only. It is answered by a 200 page whose meta
        // refresh goes to the Location, with & escaped as &amp;.
        WebResourceResponse response = open(base + "/old", "GET");
        assertEquals(200, response.getStatusCode());
        assertEquals("<html><head><meta http-equiv=\"refresh\" content=\"0;url=/new?a=1&amp;b=2\"></head><body></body></html>",
            read(response));
        assertEquals(1, hits);
    }

    @Test
    public void aRecordedPageGetsTheStoredScriptWhenItFinishes() {
        client.onPageFinished(view, base + "/never-navigated");
        // A page that finishes without a recorded navigation runs no script.
        assertNull(shadowOf(view).getLastEvaluatedJavascript());
        client.shouldOverrideUrlLoading(view, get(base + "/play", "GET"));
        client.onPageFinished(view, base + "/play");
        // No script is stored in the project's assets: the stored text, as stored, is "".
        assertEquals("", shadowOf(view).getLastEvaluatedJavascript());
        // Both finish calls reach the wrapped client in order, whether the URL was recorded or
        // not.
        assertEquals(Arrays.asList(base + "/never-navigated", base + "/play"), finished);
    }
}
