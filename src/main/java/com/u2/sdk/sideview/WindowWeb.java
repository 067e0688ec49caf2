package com.u2.sdk.sideview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.u2.sdk.util.MResource;

/**
 * A web page shown as a sub page of the side panel: a news item, or the WeChat pay page of a
 * platform-coin recharge.
 */
public class WindowWeb implements View.OnClickListener {
    private final LinearLayout containerView;
    private final ImageView back;
    private final TextView close;

    public static LinearLayout getInstance(Context context, String title, String url) {
        return getInstance(context, title, url, false, 0);
    }

    /**
     * @param isPay whether the page is a pay page
     * @param way   the server's WeChat pay way; 3 is H5 pay, whose page hands over to the WeChat
     *              app through a link that only the system can open
     */
    public static LinearLayout getInstance(Context context, String title, String url, boolean isPay, int way) {
        return new WindowWeb(context, title, url, isPay && 3 == way).containerView;
    }

    WindowWeb(Context context, String title, String url, boolean appLinks) {
        containerView = (LinearLayout) LayoutInflater.from(context)
                .inflate(MResource.getIdByName(context, "layout", "window_web"), null);
        back = containerView.findViewById(MResource.getIdByName(context, "id", "back"));
        back.setOnClickListener(this);
        close = containerView.findViewById(MResource.getIdByName(context, "id", "close"));
        close.setOnClickListener(this);
        TextView titleView = containerView.findViewById(MResource.getIdByName(context, "id", "title"));
        titleView.setText(title);
        WebView webView = containerView.findViewById(MResource.getIdByName(context, "id", "webview"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                if (appLinks && !link.startsWith("http")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    return true;
                }
                return false;
            }
        });
        webView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        if (back.getId() == v.getId()) {
            WindowHomePage.remove();
        }
        if (close.getId() == v.getId()) {
            WindowHomePage.GoneViewshowFloat();
        }
    }
}
