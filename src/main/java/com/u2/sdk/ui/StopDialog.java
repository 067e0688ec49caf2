package com.u2.sdk.ui;

import android.app.AlertDialog;
import android.content.Context;

import com.u2.sdk.core.U2SDKCore;

/**
 * Shown when the heartbeat answers -2: the account was stopped. Its button ends the game's
 * activity.
 */
public class StopDialog extends AlertDialog {
    public StopDialog(Context context) {
        super(context);
        setTitle("提示");
        setMessage("您的账号已被停用，无法继续游戏，如有疑问请联系客服。");
        setButton(BUTTON_POSITIVE, "退出游戏", (dialog, which) -> U2SDKCore.getInstance(null).activity.finish());
    }
}
