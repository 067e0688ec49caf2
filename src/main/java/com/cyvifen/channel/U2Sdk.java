/*
 * Adapts the U2 channel SDK to the BaseChannelSdk contract. Game-side calls for init, login, pay,
 * role reporting and exit are forwarded to the U2SDKDelegate. registerSDKListener translates U2
 * callbacks into CyvifenSDK result codes 1 to 5, plus onInitResult, onLoginResult and onLogout,
 * and forwards selected activity lifecycle events to the delegate. getInstance keeps one object in
 * the inherited static field, and U2Pay and U2User both use that object.
 */
package com.cyvifen.channel;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.cyvifen.sdk.defaultSdk.ActivityCallBack;
import com.cyvifen.sdk.interfaces.IActivityCallback;
import com.cyvifen.sdk.open.BaseChannelSdk;
import com.cyvifen.sdk.open.InitResult;
import com.cyvifen.sdk.open.CyvifenLog;
import com.cyvifen.sdk.open.CyvifenOrderInfo;
import com.cyvifen.sdk.open.CyvifenParams;
import com.cyvifen.sdk.open.CyvifenRoleInfo;
import com.cyvifen.sdk.open.CyvifenSDK;
import com.u2.sdk.core.U2Callback;
import com.u2.sdk.core.U2SDKDelegate;
import com.u2.sdk.core.model.U2InitParams;
import com.u2.sdk.core.model.U2PayParams;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class U2Sdk extends BaseChannelSdk {
    private static final String TAG = "U2 Sdk";

    private U2SDKDelegate mU2SDKDelegate;

    /**
     * The first call creates the object; later calls return the same one, whichever adapter asks
     * first.
     */
    public static BaseChannelSdk getInstance() {
        if (instance == null) {
            instance = new U2Sdk();
        }
        return instance;
    }

    public U2Sdk() {
        super();
        mU2SDKDelegate = U2SDKDelegate.get();
    }


    /**
     * 退出游戏
     */
    @Override
    public void exit() {
        mU2SDKDelegate.doExit();
    }


    /**
     * 初始化渠道sdk
     */
    @Override
    public void initSDK(Activity activity, CyvifenParams params) {
        CyvifenLog.dLog(TAG, "initSDK();");

        // GameId and AppId are read as ints from the channel parameters and passed to U2 with the
        // init request.
        int gameId = params.getInt("GameId");
        int appId = params.getInt("AppId");
        U2InitParams initParams = new U2InitParams(gameId, appId);
        mU2SDKDelegate.requestInit(activity, initParams, false);
    }

    @Override
    public void login() {
        CyvifenLog.dLog(TAG, "login start");
        // Relies on the inherited mActivity, which must be set before login is called.
        mU2SDKDelegate.requestLogin(mActivity);
    }


    @Override
    public void logout() {
        // Reports code 5 and notifies logout locally without calling into U2; this is the same
        // reporting the U2 logout callback performs.
        CyvifenSDK.getInstance().onResult(5, "U2 SDK logout success");
        CyvifenSDK.getInstance().onLogout();

    }


    /**
     * 渠道sdk支付，其中支付回调没有对接
     */
    @Override
    public void pay(CyvifenOrderInfo orderInfo) {
        CyvifenLog.dLog(TAG, "原始参数：" + orderInfo.toString());
        String roleId = orderInfo.getRoleId();
        String serverId = orderInfo.getServerId();
        String price = orderInfo.getPrice();
        String productName = orderInfo.getProductName();
        String productDesc = orderInfo.getProductDesc();
        String orderId = orderInfo.getOrderID();

        // The argument order here (role, price, server, name, description, order id) differs from
        // the getter order above, so it must keep matching the U2PayParams constructor.
        U2PayParams params = new U2PayParams(roleId, price, serverId, productName, productDesc, orderId);
        U2SDKDelegate.get().requestPay(mActivity, params);
    }

    /**
     * 处理渠道sdk相关回调
     */
    @Override
    public void registerSDKListener() {
        mU2SDKDelegate.registerCallback(new U2Callback() {
            @Override
            public void init(boolean result, String s) {
                CyvifenLog.dLog(TAG, "init(); Result = " + result + " Message = " + s);
                // Success reports code 1 and then onInitResult; failure reports code 2 with the U2
                // message appended.
                if (result) {
                    CyvifenSDK.getInstance().onResult(1, "U2 SDK init success");
                    InitResult data = new InitResult(false);
                    CyvifenSDK.getInstance().onInitResult(data);
                } else {
                    CyvifenSDK.getInstance().onResult(2, "U2 SDK init failed " + s);
                }
            }

            @Override
            public void login(boolean b, String uid, String loginTime, String sign, String errorMsg) {
                if (b) {
                    // Success reports code 3; the U2 uid is passed on as both uid and username,
                    // and the sign value is not forwarded.
                    CyvifenSDK.getInstance().onResult(3, "U2 SDK login success");
                    // 登陆结果需要处理的透传参数
                    HashMap<String, String> map = new HashMap<String, String>() {
                        {
                            put("uid", uid);
                            put("username", uid);
                            put("logintime", loginTime);
                        }
                    };
                    CyvifenSDK.getInstance().onLoginResult(map);
                } else {
                    // Failure reports code 4 with the U2 error message.
                    CyvifenSDK.getInstance().onResult(4, "U2 SDK login fail " + errorMsg);
                }

            }

            @Override
            public void logout(String s) {
                CyvifenSDK.getInstance().onResult(5, "U2 SDK logout success");
                CyvifenSDK.getInstance().onLogout();
            }

            // Payment results from U2 are received but not reported to CyvifenSDK.
            @Override
            public void pay(boolean b, String errorMsg) {

            }

        });

        // Only create, resume, stop and restart are forwarded to the delegate; the other lifecycle
        // hooks do nothing.
        ActivityCallBack.getInstance().registerActivityCallBack(new IActivityCallback() {
            @Override
            public void onCreate(Activity activity) {
                mU2SDKDelegate.onActivityCreate(activity);
            }

            @Override
            public void onStart(Activity activity) {

            }

            @Override
            public void onResume(Activity activity) {
                mU2SDKDelegate.onActivityResume(activity);
            }

            @Override
            public void onPause(Activity activity) {

            }

            @Override
            public void onStop(Activity activity) {
                mU2SDKDelegate.onActivityStop();
            }

            @Override
            public void onDestroy(Activity activity) {

            }

            @Override
            public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

            }

            @Override
            public void onConfigurationChanged(Activity activity, Configuration newConfig) {

            }

            @Override
            public void onRestart(Activity activity) {
                mU2SDKDelegate.onActivityRestart(activity);
            }

            @Override
            public void onNewIntent(Activity activity, Intent intent) {

            }

            @Override
            public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

            }

            @Override
            public void onBackPressed(Activity activity) {

            }
        });
    }


    /**
     * 上报角色信息
     */
    @Override
    public boolean submitExtraData(CyvifenRoleInfo roleInfo) {

        CyvifenLog.dLog("submitExtraData()", roleInfo.toString());

        try {

            String roleId = roleInfo.getRoleID();
            String roleName = roleInfo.getRoleName();
            String roleLevel = roleInfo.getRoleLevel();
            String serverId = roleInfo.getServerID();
            String serverName = roleInfo.getServerName();
            String combatNum = roleInfo.getPower();

            JSONObject extRoleCreateInfo = new JSONObject();
            // Only the creation time goes into the extra JSON; a JSONException skips the U2
            // update, yet the method still returns true.
            extRoleCreateInfo.put("role_create_time", roleInfo.getCreateTime());
            U2SDKDelegate.get().updateRoleInfo(mActivity, roleId, roleName, roleLevel, serverId, serverName, combatNum, extRoleCreateInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return true;
    }
}
