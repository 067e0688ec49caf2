package com.u2.sdk.fytapi;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

// SKELETON
public class CommonDialog extends Dialog {
    public CommonDialog(Activity activity, View view, int width, int height, int gravity) {
        super(activity);
    }
}
