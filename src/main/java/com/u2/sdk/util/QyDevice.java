/*
 * Gives two device identifiers, both read through the application that U2SDKDelegate holds: the
 * Android id from secure settings, and an MD5 of the app's first signing certificate. Both return
 * "" rather than null when the application is not set yet or the value is missing, so callers
 * always get text.
 */
package com.u2.sdk.util;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.provider.Settings;

import com.u2.sdk.core.U2SDKDelegate;

public class QyDevice {

    /**
     * The Android id of this device and app signer, "" before the application has started.
     */
    @SuppressLint("HardwareIds")
    public static String getDeviceId() {
        Application app = U2SDKDelegate.get().getApplication();
        if (app == null) {
            return "";
        }
        String id = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * MD5 of the app's first signing certificate, "" when it has none.
     */
    @SuppressWarnings("deprecation")
    public static String getSignatureId() {
        Application app = U2SDKDelegate.get().getApplication();
        if (app == null) {
            return "";
        }
        try {
            // GET_SIGNATURES fills info.signatures. The MD5 runs over the certificate's hex text
            // from toCharsString, not over its raw bytes.
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            return Md5Util.md5(signatures[0].toCharsString());
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
