/*
 * Serves a fixed HTML page on a loopback HttpServer, loads it in a WebView through
 * WebResourceInterceptClient, and returns the HTML the client hands back. Robolectric's WebView
 * fetches nothing, so run calls the client itself in a WebView's order: navigation, then the page
 * request on another thread, then page finished. read drains the response stream into a string.
 * The server is stopped in finally, whether or not the page was read.
 */
package com.cyvifen.example;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cydator.web.WebResourceInterceptClient;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.Map;

/**
 * An example web game: it wraps its own WebView client in WebResourceInterceptClient and loads
 * its page, served here on loopback, and prints the HTML that the WebView gets.
 */
public class WebGame {
    private static final String PAGE = "<html><head><meta charset=\"utf-8\"></head>"
        + "<body><canvas id=\"game\"></canvas></body></html>";

    public static String run(Activity activity) throws Exception {
        // Port 0 lets the system pick a free port, read back from getAddress() below; backlog 0
        // takes the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = PAGE.getBytes("UTF-8");
            exchange.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
            // The length given is the byte count of the UTF-8 body, which the response must then
            // match.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            // The same url string goes to shouldOverrideUrlLoading and to shouldInterceptRequest
            // below.
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/index.html?v=1";
            WebViewClient gameClient = new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    System.out.println("[web] game page loaded: " + url);
                }
            };
            WebView webView = new WebView(activity);
            WebResourceInterceptClient client = new WebResourceInterceptClient(gameClient);
            webView.setWebViewClient(client);
            webView.loadUrl(url);

            // Robolectric's WebView loads nothing; done here as for a page the player goes on to, not loadUrl's own.
            WebResourceRequest request = new PageRequest(url);
            client.shouldOverrideUrlLoading(webView, request);
            WebResourceResponse[] response = new WebResourceResponse[1];
            // The request runs on its own thread, as a WebView calls shouldInterceptRequest off
            // the main thread. join waits for it, and the one-element array carries the result out
            // of the lambda.
            Thread io = new Thread(() -> response[0] = client.shouldInterceptRequest(webView, request));
            io.start();
            io.join();
            // A null response from the client makes read throw NullPointerException.
            String html = read(response[0]);
            System.out.println("[web] the WebView gets: " + html);
            client.onPageFinished(webView, url);
            return html;
        } finally {
            server.stop(0);
        }
    }

    /**
     * Reads 1 KiB at a time to the end of the stream; getEncoding must name a charset the JVM
     * knows, or toString throws.
     */
    private static String read(WebResourceResponse response) throws IOException {
        InputStream in = response.getData();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int length;
        while ((length = in.read(buffer)) != -1) {
            out.write(buffer, 0, length);
        }
        return out.toString(response.getEncoding());
    }

    /** The main-frame GET that a WebView makes for a page. */
    private static class PageRequest implements WebResourceRequest {
        private final String url;

        PageRequest(String url) {
            this.url = url;
        }

        @Override
        public Uri getUrl() {
            return Uri.parse(url);
        }

        @Override
        public boolean isForMainFrame() {
            return true;
        }

        @Override
        public boolean isRedirect() {
            return false;
        }

        @Override
        public boolean hasGesture() {
            return false;
        }

        @Override
        public String getMethod() {
            return "GET";
        }

        @Override
        public Map<String, String> getRequestHeaders() {
            return Collections.singletonMap("Accept", "text/html");
        }
    }
}
