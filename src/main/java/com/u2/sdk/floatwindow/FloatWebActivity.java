package com.u2.sdk.floatwindow;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.u2.sdk.util.MResource;

/**
 * A web page with a title bar: extras "title" and "url" (the agreements, the WeChat pay page).
 * The bar's back button closes the page.
 */
public class FloatWebActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The page has its own title bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(MResource.getIdByName(this, "layout", "u2_float_web"));
        TextView title = findViewById(MResource.getIdByName(this, "id", "title"));
        title.setText(getIntent().getStringExtra("title"));
        findViewById(MResource.getIdByName(this, "id", "back")).setOnClickListener(view -> finish());
        WebView webView = findViewById(MResource.getIdByName(this, "id", "webview"));
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open in this page rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
