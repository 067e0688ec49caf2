/*
 * Gathers device facts once, in the constructor: an id from QyDevice, screen density, model, a
 * readable manufacturer-model-release line, network type and operator name. Nothing here refreshes
 * the public fields, so seeing a change needs a new DeviceMsg.
 */
package com.u2.sdk.domain;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.u2.sdk.util.QyDevice;

/**
 * What the login and order bodies tell the server of this device, read once from the device.
 */
public class DeviceMsg {
    public String imeil;
    /**
     * Fixed at 2 for every device; no code here changes it.
     */
    public int device = 2;
    public String dpi;
    public String devicename;
    public String net_type;
    public String ProvidersName;
    public String deviceinfo;

    @SuppressWarnings("deprecation")
    public DeviceMsg(Context context) {
        imeil = QyDevice.getDeviceId();
        dpi = String.valueOf(context.getResources().getDisplayMetrics().densityDpi);
        devicename = Build.MODEL;
        // For example, manufacturer M, model X and release 12 give "M X Android 12".
        deviceinfo = Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
        // Stays "none" without a connected active network, becomes "wifi" or "mobile" when one is
        // found, and becomes "unknown" when reading it throws SecurityException.
        net_type = "none";
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                net_type = info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
            }
        } catch (SecurityException e) {
            net_type = "unknown";
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Empty when there is no telephony service.
        ProvidersName = tm == null ? "" : tm.getNetworkOperatorName();
    }
}
