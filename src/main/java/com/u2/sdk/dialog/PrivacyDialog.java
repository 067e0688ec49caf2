/*
 * Shows a privacy consent dialog whose two text blocks carry clickable, green, bold ranges, each
 * opening FloatWebActivity with a title and one of the U2Constants page URLs. onCreate inflates
 * the layout, sizes the container for the orientation, wires the close and jump buttons and then
 * styles the text. The close button writes false under isprivacy in the user_setting FastKV store
 * and calls U2SDKCore.onRequestPermissionsResult with request code 1. It then dismisses the dialog
 * and hands control back through OnPrivacyResult.toLogin. The jump button ends the process with
 * System.exit(0).
 */
package com.u2.sdk.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.u2.sdk.core.U2SDKCore;
import com.u2.sdk.core.U2SDKService;
import com.u2.sdk.floatwindow.FloatWebActivity;
import com.u2.sdk.net.U2Constants;
import com.u2.sdk.util.MResource;

import third.fastkv.FastKV;

public class PrivacyDialog extends AlertDialog {


    private static final int PERMISSION_REQUESTCODE = 100;

    private TextView jump;
    private TextView details;
    private final Activity activity;
    private TextView details2;


    /**
     * Callback that runs after the close button has saved the setting and dismissed the dialog.
     */
    public interface OnPrivacyResult {
        void toLogin();
    }

    public PrivacyDialog(Activity context, OnPrivacyResult result) {
        // The dialog style is looked up by resource name through MResource instead of a generated
        // R constant.
        super(context, MResource.getIdByName(context, "style", "MyDialogPriva"));
        this.result = result;
        this.activity = context;
    }

    /**
     * May be null; the close handler checks it before calling toLogin.
     */
    private OnPrivacyResult result;


    /**
     * Must run after setContentView, since it finds the two text views in the inflated layout and
     * rebuilds their text as spannable copies.
     */
    private void initView() {
        details = findViewById(MResource.getIdByName(getContext(), "id", "detailes"));
        details2 = findViewById(MResource.getIdByName(getContext(), "id", "detailes2"));
        SpannableStringBuilder detailsText = new SpannableStringBuilder(details.getText().toString());
        SpannableStringBuilder details2Text = new SpannableStringBuilder(details2.getText().toString());


        // clickableSpan and clickableSpan1 open the same service agreement page; the first is set
        // on details2 and the second on details.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(getContext(), FloatWebActivity.class);
                intent.putExtra("title", "U2game服务协议");
                intent.putExtra("url", U2Constants.URL_SERVICE_AGREEMENT);
                // FLAG_ACTIVITY_NEW_TASK lets the activity start from the dialog's context even
                // when that context is not an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }

        };
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(getContext(), FloatWebActivity.class);
                intent.putExtra("title", "U2game服务协议");
                intent.putExtra("url", U2Constants.URL_SERVICE_AGREEMENT);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }

        };
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(getContext(), FloatWebActivity.class);
                intent.putExtra("title", "U2game隐私政策");
                intent.putExtra("url", U2Constants.URL_PRIVACY_POLICY);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }

        };
        ClickableSpan clickableSpan3 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(getContext(), FloatWebActivity.class);
                intent.putExtra("title", "儿童信息保护规则");
                intent.putExtra("url", U2Constants.URL_CHILD_PROTECTION);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }

        };
        ClickableSpan clickableSpan4 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(getContext(), FloatWebActivity.class);
                intent.putExtra("title", "第三方服务共享清单");
                intent.putExtra("url", U2Constants.URL_THIRD_PARTY_LIST);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }

        };


        // The offsets are fixed character positions in the layout's detailes text: 63–80, 81–93,
        // 94–118 and 119–130, leaving single unstyled characters at 80, 93 and 118. If that text
        // is edited, the links land on the wrong words; if it is shorter than 130 characters,
        // setSpan throws IndexOutOfBoundsException.
        detailsText.setSpan(clickableSpan1, 63, 80, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        detailsText.setSpan(clickableSpan2, 81, 93, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        detailsText.setSpan(clickableSpan3, 94, 118, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        detailsText.setSpan(clickableSpan4, 119, 130, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Color and bold use the same ranges as the click spans, so all three sets must change
        // together.
        detailsText.setSpan(new ForegroundColorSpan(Color.parseColor("#57BE69")), 63, 80, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        detailsText.setSpan(new ForegroundColorSpan(Color.parseColor("#57BE69")), 81, 93, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        detailsText.setSpan(new ForegroundColorSpan(Color.parseColor("#57BE69")), 94, 118, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        detailsText.setSpan(new ForegroundColorSpan(Color.parseColor("#57BE69")), 119, 130, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        detailsText.setSpan(new StyleSpan(Typeface.BOLD), 63, 80, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        detailsText.setSpan(new StyleSpan(Typeface.BOLD), 81, 93, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        detailsText.setSpan(new StyleSpan(Typeface.BOLD), 94, 118, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        detailsText.setSpan(new StyleSpan(Typeface.BOLD), 119, 130, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod, taps on the text never reach the ClickableSpans.
        details.setMovementMethod(LinkMovementMethod.getInstance());
        details.setText(detailsText);


        // details2 links its first 17 characters, indexes 0 to 16, to the service agreement.
        details2Text.setSpan(clickableSpan, 0, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        details2Text.setSpan(new ForegroundColorSpan(Color.parseColor("#57BE69")), 0, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        details2Text.setSpan(new StyleSpan(Typeface.BOLD), 0, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        details2.setMovementMethod(LinkMovementMethod.getInstance());
        details2.setText(details2Text);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come first, because every findViewById below, including those in
        // initView, depends on it.
        setContentView(MResource.getIdByName(getContext(), "layout", "privacy_dialog"));
        FrameLayout frameLayout = findViewById(MResource.getIdByName(getContext(), "id", "fl_privacy"));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        float density = dm.density; // 屏幕密度（像素比例：0.75/1.0/1.5/2.0）
        // The width is given in dp and scaled by density: 560 in landscape and 320 in portrait, so
        // at density 2.0 it is 1120 or 640 px. The height wraps the content.
        if (U2SDKService.appIsLandscape) {
            layoutParams.width = (int) (560 * density);
        } else {
            layoutParams.width = (int) (320 * density);
        }
        frameLayout.setLayoutParams(layoutParams);
        findViewById(MResource.getIdByName(getContext(), "id", "close")).setOnClickListener(view -> {
            FastKV kv = new FastKV.Builder(getContext(), "user_setting").build();
            kv.putBoolean("isprivacy", false).apply();
            // Passes null permission and result arrays, so the receiving code must accept nulls
            // for request code 1.
            U2SDKCore.onRequestPermissionsResult(1, null, null);
            dismiss();
            if (result != null) {
                result.toLogin();
            }
        });
        initView();
        jump = findViewById(MResource.getIdByName(getContext(), "id", "jump"));
        // System.exit(0) ends the whole app process, not just the dialog.
        jump.setOnClickListener(view -> System.exit(0));
    }


}
