package com.u2.sdk.ui;

import android.app.AlertDialog;
import android.content.Context;

// SKELETON
public class StopDialog extends AlertDialog {
    public StopDialog(Context context) {
        super(context);
    }
}
