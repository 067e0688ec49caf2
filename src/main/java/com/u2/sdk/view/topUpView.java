package com.u2.sdk.view;

import android.app.Activity;
import android.app.Dialog;

import com.u2.sdk.core.model.U2PayParams;

// SKELETON
public class topUpView extends Dialog {
    public topUpView(Activity activity, U2PayParams params) {
        super(activity);
    }

    public void _lambda$pay$1$topUpView(int i, String str, int i2, String str2, double d, String str3, String str4, String str5, double d2, double d3, String str6, String str7, String str8, String str9, String str10) {
        throw new UnsupportedOperationException("SKELETON");
    }
}
