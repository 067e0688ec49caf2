package com.u2.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.u2.sdk.core.U2SDKDelegate;
import com.u2.sdk.util.MResource;

import third.toast.U2Toast;

/**
 * The login view: user name and password, login and register. Both buttons hand the fields to
 * U2SDKDelegate.login, which closes this view once the player is logged in and otherwise leaves it
 * open with the server's message.
 */
public class LoginDialog extends Dialog {
    private EditText etUsername;
    private EditText etPassword;

    public LoginDialog(Activity activity) {
        super(activity, MResource.getIdByName(activity, "style", "MyDialogPriva"));
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(getContext(), "layout", "u2_login_dialog"));
        etUsername = findViewById(MResource.getIdByName(getContext(), "id", "et_username"));
        etPassword = findViewById(MResource.getIdByName(getContext(), "id", "et_password"));
        findViewById(MResource.getIdByName(getContext(), "id", "btn_login")).setOnClickListener(view -> submit(false));
        findViewById(MResource.getIdByName(getContext(), "id", "btn_register")).setOnClickListener(view -> submit(true));
    }

    /**
     * An empty field is refused here, before any request is sent.
     */
    private void submit(boolean register) {
        String username = etUsername.getText().toString();
        String password = etPassword.getText().toString();
        if (TextUtils.isEmpty(username)) {
            new U2Toast().showShort("请输入用户名");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            new U2Toast().showShort("请输入密码");
            return;
        }
        U2SDKDelegate.get().login(this, username, password, register);
    }
}
