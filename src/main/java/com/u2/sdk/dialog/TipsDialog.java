package com.u2.sdk.dialog;

import android.app.Dialog;
import android.content.Context;

// SKELETON
public class TipsDialog extends Dialog {
    public interface OnConfirm {
        void onConfirm();
    }

    public TipsDialog(Context context, OnConfirm onConfirm, int type) {
        super(context);
    }
}
