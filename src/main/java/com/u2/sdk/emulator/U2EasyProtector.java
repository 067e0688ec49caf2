/*
 * Decides whether the device is rooted or is an emulator by reading Build fields, probing fixed
 * file paths and asking for a light sensor. checkIsRoot returns at the first sign it finds.
 * checkIsRunningInEmulator runs every test, counts the features it finds and reports each one.
 * Both checks are static and hold no state.
 */
package com.u2.sdk.emulator;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;

import java.io.File;

/**
 * Root and emulator checks from the device's build properties, files and sensors.
 */
public final class U2EasyProtector {
    /**
     * Each path is checked in order with File.exists, and the first one present decides.
     */
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
            "/system/sbin/su", "/vendor/bin/su", "/su/bin/su", "/data/local/xbin/su", "/data/local/bin/su"};
    /**
     * Each name is matched as a substring of the lower-cased Build.HARDWARE.
     */
    private static final String[] EMULATOR_HARDWARE = {"goldfish", "ranchu", "vbox86", "nox", "ttvm"};
    private static final String[] EMULATOR_FILES = {"/dev/qemu_pipe", "/dev/socket/qemud",
            "/system/lib/libc_malloc_debug_qemu.so", "/system/bin/nox-prop", "/system/bin/ttVM-prop"};

    private U2EasyProtector() {
    }

    /**
     * A su binary on the usual paths, or a build signed with test keys.
     */
    public static boolean checkIsRoot() {
        String tags = Build.TAGS;
        // A test-key build returns here, before any file is probed.
        if (tags != null && tags.contains("test-keys")) {
            return true;
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Two or more emulator features make an emulator; each one found is reported to the callback.
     */
    public static boolean checkIsRunningInEmulator(Context context, U2ECheckCallback callback) {
        int found = 0;
        // A null field becomes empty, so the contains tests just fail; lower-casing lets "Ranchu"
        // match "ranchu".
        String hardware = Build.HARDWARE == null ? "" : Build.HARDWARE.toLowerCase();
        for (String name : EMULATOR_HARDWARE) {
            if (hardware.contains(name)) {
                found++;
                callback.findEmulator("hardware=" + Build.HARDWARE);
                // The break caps this test at one feature, even if several names match.
                break;
            }
        }
        String fingerprint = Build.FINGERPRINT == null ? "" : Build.FINGERPRINT;
        if (fingerprint.startsWith("generic") || fingerprint.contains("emulator") || fingerprint.contains("sdk_gphone")) {
            found++;
            callback.findEmulator("fingerprint=" + fingerprint);
        }
        String model = Build.MODEL == null ? "" : Build.MODEL;
        // The model tests are case-sensitive, unlike the hardware test.
        if (model.contains("Emulator") || model.contains("Android SDK built for")) {
            found++;
            callback.findEmulator("model=" + model);
        }
        for (String path : EMULATOR_FILES) {
            if (new File(path).exists()) {
                found++;
                callback.findEmulator("file=" + path);
                // Only the first existing file is counted and reported.
                break;
            }
        }
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // A missing sensor service counts the same as a missing light sensor.
        if (sensorManager == null || sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT) == null) {
            found++;
            callback.findEmulator("no light sensor");
        }
        // Five tests give at most five features. Hardware "ranchu" plus no light sensor makes 2
        // and returns true; a phone that lacks only the sensor makes 1 and returns false.
        return found >= 2;
    }
}
