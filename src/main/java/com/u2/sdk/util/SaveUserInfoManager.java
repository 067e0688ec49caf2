package com.u2.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small values of the user kept on the device, such as the pending logout record.
 */
public class SaveUserInfoManager {
    private final SharedPreferences prefs;

    private SaveUserInfoManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("u2_user_info", Context.MODE_PRIVATE);
    }

    public static SaveUserInfoManager getInstance(Context context) {
        return new SaveUserInfoManager(context);
    }

    /**
     * Gives "" for a key that was never saved.
     */
    public String get(String key) {
        return prefs.getString(key, "");
    }

    public void save(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }
}
