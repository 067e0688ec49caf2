/*
 * Runs the SDK for its channel. requestInit reads the device and sends an init request, login and
 * register go through the login view, and the outcomes of init, login and logout reach the channel
 * through the registered U2Callback. Shared state lives in statics on U2SDKService and in the
 * current Activity held by U2SDKCore, which the init, login, pay, create, resume and restart entry
 * points update first. registerCallback must come before requestInit, and requestInit before
 * login. Server calls run in U2Task's doInBackground, and their replies are handled in
 * onPostExecute.
 */
package com.u2.sdk.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.cydator.device.DeviceConfig;
import com.cydator.sdk.common.base.lifecycle.GmLifecycleUtils;
import com.u2.sdk.core.model.U2InitParams;
import com.u2.sdk.core.model.U2PayParams;
import com.u2.sdk.dialog.LoginDialog;
import com.u2.sdk.dialog.PrivacyDialog;
import com.u2.sdk.domain.DeviceMsg;
import com.u2.sdk.domain.InitResult;
import com.u2.sdk.domain.ResultCode;
import com.u2.sdk.domain.RoleData;
import com.u2.sdk.domain.U2UserInfo;
import com.u2.sdk.emulator.U2XEmulator;
import com.u2.sdk.floatwindow.FloatViewImpl;
import com.u2.sdk.fytapi.QyFanyiFloatView;
import com.u2.sdk.fytapi.QyFloatState;
import com.u2.sdk.net.U2HttpApi;
import com.u2.sdk.util.Logger;
import com.u2.sdk.util.NumUtil;
import com.u2.sdk.util.SaveUserInfoManager;
import com.u2.sdk.util.U2Task;
import com.u2.sdk.util.U2TaskCore;
import com.u2.sdk.view.QyGmtBoxFloatView;
import com.u2.sdk.view.topUpView;

import org.json.JSONException;
import org.json.JSONObject;

import third.fastkv.FastKV;
import third.toast.U2Toast;

/**
 * The SDK as its channel calls it: init, login, pay, role report, exit and the game's lifecycle.
 */
public class U2SDKDelegate {
    /**
     * Built eagerly, so get() never returns null and every caller shares one application and one
     * callback.
     */
    private static final U2SDKDelegate instance = new U2SDKDelegate();
    private Application application;
    /**
     * Called with no null check by init, login and logout, so it must be registered before any of
     * these runs.
     */
    private U2Callback callback;

    public static U2SDKDelegate get() {
        return instance;
    }

    public void onApplicationCreate(Application application) {
        this.application = application;
        GmLifecycleUtils.application = application;
    }

    /**
     * The game's application, null before it was created.
     */
    public Application getApplication() {
        return application;
    }

    public void registerCallback(U2Callback callback) {
        this.callback = callback;
    }

    public void requestInit(Activity activity, U2InitParams params, boolean reserved) {
        U2SDKCore.getInstance(activity);
        U2SDKService.gameId = String.valueOf(params.gameId);
        U2SDKService.appId = String.valueOf(params.appId);
        // login copies imeil and deviceinfo from this object, so it must exist before the player
        // logs in. The permission result builds it again.
        U2SDKService.dm = new DeviceMsg(activity);
        new U2Task<InitResult>(new U2TaskCore<InitResult>() {
            @Override
            public InitResult doInBackground() {
                return U2HttpApi.getInstance(activity).init(new U2UserInfo().deviceInfoToJson());
            }

            @Override
            public void onPostExecute(InitResult result) {
                onInitResult(activity, result);
            }
        }).execute();
    }

    /**
     * Three outcomes: no reply fails with a fixed network message, and a reply that fails
     * checkValied fails with the server's message. Anything else succeeds with the server's
     * message, even when the reply carries no data.
     */
    private void onInitResult(Activity activity, InitResult result) {
        if (result == null) {
            callback.init(false, "网络错误");
            return;
        }
        if (!result.checkValied()) {
            callback.init(false, result.getMsg());
            return;
        }
        InitResult.InitData data = result.getData();
        if (data != null) {
            // Only an Open_translation of exactly 1 turns translation on; 0 or any other value
            // turns it off.
            QyFloatState.isFYOPEN = 1 == data.getOpen_translation();
            // The server's out-of-China flag, inverted: true there leaves IS_CHINA_MAINLAND false.
            U2SDKService.IS_CHINA_MAINLAND = !data.isOutOfChina();
            // A phone whose hardware passes is still checked against the server's package lists.
            U2XEmulator.doCheck(activity, isEmulator -> U2SDKService.isEmulator = isEmulator
                    || U2XEmulator.checkSoftware2(activity, data.getMobilePackageNameList(), data.getEmulatorPackageNameList()));
            // Requires a gameinfo block with gmt_box equal to 1; otherwise the uid is not loaded
            // and isGmtBoxInit is left as it was.
            if (data.getGameinfo() != null && 1 == data.getGameinfo().getGmt_box()) {
                DeviceConfig.loadUid(activity, () -> {
                    // Set inside the callback, so it turns true only once DeviceConfig has loaded
                    // the uid, possibly after init was reported.
                    U2SDKService.isGmtBoxInit = true;
                    // A float made before the uid came shows the box float now, as its setting says.
                    FloatViewImpl floatView = FloatViewImpl.getInstance();
                    if (floatView != null) {
                        QyFloatState.resumeGmtBox(activity);
                        if (QyFloatState.gmtOPEN) {
                            floatView.showGmtBoxFloat();
                        }
                    }
                });
            }
        }
        // Reached whether or not data was present, while the emulator check and the uid load may
        // still be running.
        callback.init(true, result.getMsg());
    }

    /**
     * Asks for the player's consent on first use, then shows the login view.
     */
    public void requestLogin(Activity activity) {
        U2SDKCore.getInstance(activity);
        // A missing isprivacy key reads as true, so a first run always gets the consent dialog.
        FastKV kv = new FastKV.Builder(activity, "user_setting").build();
        if (kv.getBoolean("isprivacy", true)) {
            // The login view is created in the dialog's callback rather than here, so it appears
            // only when PrivacyDialog runs that callback.
            PrivacyDialog privacyDialog = new PrivacyDialog(activity, () -> new LoginDialog(activity).show());
            // The back key cannot dismiss the consent dialog, so the player has to answer it.
            privacyDialog.setCancelable(false);
            privacyDialog.show();
        } else {
            new LoginDialog(activity).show();
        }
    }

    /**
     * Logs the player in, after making the account first when register is set. On success the
     * login view closes; otherwise it stays open and shows the server's message.
     */
    public void login(Dialog loginView, String username, String password, boolean register) {
        // Uses whichever activity was stored last, not necessarily the one showing the login view.
        Activity activity = U2SDKCore.getInstance(null).activity;
        U2UserInfo userInfo = new U2UserInfo();
        userInfo.username = username;
        userInfo.password = password;
        userInfo.imeil = U2SDKService.dm.imeil;
        userInfo.agent = U2SDKService.agentId;
        userInfo.deviceinfo = U2SDKService.dm.deviceinfo;
        new U2Task<ResultCode>(new U2TaskCore<ResultCode>() {
            @Override
            public ResultCode doInBackground() {
                U2HttpApi api = U2HttpApi.getInstance(activity);
                // Registers first, then logs in with the same fields. A registration reply whose
                // code is not 1 is returned as is, so login is not tried. For example, a
                // registration reply with code 0 is what the toast then shows.
                if (register) {
                    ResultCode registered = api.register(userInfo.buildRegisterJson());
                    if (1 != registered.code) {
                        return registered;
                    }
                }
                return api.login(userInfo.buildJson(activity));
            }

            @Override
            public void onPostExecute(ResultCode resultCode) {
                // Any code other than 1 is a failure: the server's message is toasted, an empty
                // uid, time and sign are reported, and the view stays open for another try.
                if (1 != resultCode.code) {
                    new U2Toast().showShort(resultCode.msg);
                    callback.login(false, "", "", "", resultCode.msg);
                    return;
                }
                loginView.dismiss();
                onLoginSuccess(activity, userInfo, resultCode);
            }
        }).execute();
    }

    private void onLoginSuccess(Activity activity, U2UserInfo userInfo, ResultCode resultCode) {
        // U2CloudTool holds the token from the last login reply, so this copy only makes sense
        // after api.login has returned.
        userInfo.token = U2CloudTool.token;
        U2SDKService.userinfo = userInfo;
        U2SDKService.isLogin = true;
        // logout later uses this context as the Activity whose floats it clears and as the context
        // that stops the service.
        U2SDKService.context = activity;
        // The reply's nrz, frz and rz strings are kept as ints.
        U2SDKService.RealNameType = NumUtil.stringToInt(resultCode.nrz);
        U2SDKService.RealNameForce = NumUtil.stringToInt(resultCode.frz);
        U2SDKService.RealNameState = NumUtil.stringToInt(resultCode.rz);
        // Started here with "login_success"; logout stops it again.
        U2SDKService.startService(activity, "login_success");
        // Creates the float for this activity. Resume, stop and init's gmt-box callback act on the
        // float only once it exists.
        FloatViewImpl.getInstance(activity);
        callback.login(true, resultCode.username, String.valueOf(resultCode.logintime), resultCode.sign, "");
    }

    /**
     * Logout from the SDK's panel: the record goes with the next login, the floats and the
     * service end, and the channel is told.
     */
    public void logout() {
        // The context stored at login is cast to an Activity below, so logout expects a completed
        // login.
        Context context = U2SDKService.context;
        JSONObject record = new JSONObject();
        try {
            record.put("username", U2SDKService.userinfo.username);
            // Stored in seconds: the millisecond clock divided by 1000, so 1234567 ms becomes
            // 1234.
            record.put("time", System.currentTimeMillis() / 1000);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SaveUserInfoManager.getInstance(context).save("logout_time", record.toString());
        ViewGroup decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView();
        // Walks backwards so that removing a child does not shift the children still to be
        // visited; a forward walk would skip the child after each one removed.
        for (int i = decorView.getChildCount() - 1; i >= 0; i--) {
            View child = decorView.getChildAt(i);
            if (child instanceof QyFanyiFloatView || child instanceof QyGmtBoxFloatView) {
                decorView.removeView(child);
            }
        }
        // Cleared so that these floats can be added again after the next login.
        QyFanyiFloatView.isAddGameFloat = false;
        QyGmtBoxFloatView.isAddGameFloat = false;
        FloatViewImpl.removeFloat();
        context.stopService(new Intent(context, U2SDKService.class));
        // With isLogin false, requestPay refuses until the player logs in again.
        U2SDKService.isLogin = false;
        U2SDKService.userinfo = null;
        callback.logout("logout");
    }

    public void requestPay(Activity activity, U2PayParams params) {
        U2SDKCore.getInstance(activity);
        // When no one is logged in, the player gets a toast and the callback receives no pay
        // result.
        if (!U2SDKService.isLogin) {
            new U2Toast().showShort("请先登录");
            return;
        }
        new topUpView(activity, params).show();
    }

    /**
     * Keeps the role the game reports and sends it to the server.
     */
    public void updateRoleInfo(Activity activity, String roleId, String roleName, String roleLevel, String serverId,
                               String serverName, String combatNum, JSONObject ext) {
        // Stored before the request and kept whatever the server replies.
        U2SDKService.roleData = new RoleData(roleId, roleName, roleLevel, serverId, serverName, combatNum, ext);
        U2SDKService.serverId = serverId;
        JSONObject body = new JSONObject();
        try {
            // Empty when no one is logged in, so a role can be reported before login.
            body.put("z", U2SDKService.userinfo == null ? "" : U2SDKService.userinfo.username);
            body.put("x", U2SDKService.appId);
            body.put("d", U2SDKService.gameId);
            body.put("roleId", roleId);
            body.put("roleName", roleName);
            body.put("roleLevel", roleLevel);
            body.put("serverId", serverId);
            body.put("serverName", serverName);
            body.put("combatNum", combatNum);
            // Per org.json, a null ext removes the key, so the body then has no ext.
            body.put("ext", ext);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new U2Task<ResultCode>(new U2TaskCore<ResultCode>() {
            @Override
            public ResultCode doInBackground() {
                return U2HttpApi.getInstance(activity).role(body);
            }

            @Override
            public void onPostExecute(ResultCode resultCode) {
                // The outcome is only logged; neither the game nor the callback hears of it.
                Logger.msg("role report: " + resultCode.code + " " + resultCode.msg);
            }
        }).execute();
    }

    /**
     * Asks the player, and ends the game on yes.
     */
    public void doExit() {
        // Builds the dialog on the last stored activity.
        Activity activity = U2SDKCore.getInstance(null).activity;
        new AlertDialog.Builder(activity)
                .setMessage("确定退出游戏吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("退出", (dialog, which) -> {
                    activity.finish();
                    // finish alone would leave the process running; killing the process ends the
                    // game at once.
                    android.os.Process.killProcess(android.os.Process.myPid());
                })
                .show();
    }

    public void onActivityCreate(Activity activity) {
        U2SDKCore.getInstance(activity);
    }

    public void onActivityResume(Activity activity) {
        U2SDKCore.getInstance(activity);
        // Brings the float back only if login has created one.
        FloatViewImpl floatView = FloatViewImpl.getInstance();
        if (floatView != null) {
            floatView.floatResume();
        }
    }

    public void onActivityRestart(Activity activity) {
        U2SDKCore.getInstance(activity);
    }

    /**
     * Takes no activity, so the stored one stays unchanged; it only hides the float while the game
     * is stopped.
     */
    public void onActivityStop() {
        FloatViewImpl floatView = FloatViewImpl.getInstance();
        if (floatView != null) {
            floatView.floatHideShort();
        }
    }
}
