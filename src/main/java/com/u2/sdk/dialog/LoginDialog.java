package com.u2.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;

// SKELETON
public class LoginDialog extends Dialog {
    public LoginDialog(Activity activity) {
        super(activity);
    }
}
