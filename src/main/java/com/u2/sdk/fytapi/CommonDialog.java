/*
 * Wraps the caller's view in a Dialog with the MyDialogPriva style, then sizes and places its
 * window as the caller asks.
 */
package com.u2.sdk.fytapi;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

import com.u2.sdk.util.MResource;

/**
 * 通用弹框：显示传入的 view，窗口大小和位置由调用方给出
 */
public class CommonDialog extends Dialog {

    public CommonDialog(Activity activity, View view, int width, int height, int gravity) {
        super(activity, MResource.getIdByName(activity, "style", "MyDialogPriva"));
        setContentView(view);
        Window window = getWindow();
        // Width and height take pixels or LayoutParams constants such as MATCH_PARENT.
        window.setLayout(width, height);
        window.setGravity(gravity);
    }
}
