package com.cyvifen.sdk.open;

import android.app.Activity;

/**
 * One channel's SDK as the aggregator drives it; a channel overrides each call.
 */
public abstract class BaseChannelSdk {
    protected static BaseChannelSdk instance;
    protected Activity mActivity;

    /**
     * Keeps the game's activity, registers the channel's listeners, then starts the channel with
     * the game's params.
     */
    public void init(Activity activity) {
        mActivity = activity;
        registerSDKListener();
        initSDK(activity, new CyvifenParams(activity));
    }

    public abstract void initSDK(Activity activity, CyvifenParams params);

    public abstract void registerSDKListener();

    public abstract void login();

    public abstract void logout();

    public abstract void exit();

    public abstract void pay(CyvifenOrderInfo orderInfo);

    public abstract boolean submitExtraData(CyvifenRoleInfo roleInfo);
}
