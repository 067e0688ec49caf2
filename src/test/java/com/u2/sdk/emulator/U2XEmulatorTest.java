/*
 * Runs U2XEmulator's checks on a Robolectric device, changing installed packages, build
 * fingerprint and screen density between calls. doCheck reports through a callback, so the helper
 * completes a CompletableFuture from it and waits at most five seconds.
 */
package com.u2.sdk.emulator;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class U2XEmulatorTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void install(String... packages) {
        for (String pkg : packages) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
    }

    private boolean doCheck() throws Exception {
        CompletableFuture<Boolean> result = new CompletableFuture<>();
        U2XEmulator.doCheck(app, result::complete);
        return result.get(5, TimeUnit.SECONDS);
    }

    @Test
    public void doCheckDecidesFromHardwareScreenAndPackages() throws Exception {
        // A plain xhdpi device is not an emulator, and three installed packages make it one.
        // Adding com.android.stk turns it back, so some packages count against the verdict. An
        // emulator-style fingerprint then makes it true again.
        assertFalse(doCheck());
        install("com.android.camera2", "com.mumu.acc", "com.microvirt.tools");
        assertTrue(doCheck());
        install("com.android.stk");
        assertFalse(doCheck());
        ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic_x86:11/RSR1/1:userdebug/dev-keys");
        assertTrue(doCheck());
    }

    @Test
    @Config(qualifiers = "hdpi")
    public void aLowDensityScreenCountsAsAnEmulator() throws Exception {
        // The same device at hdpi: the lower density alone makes doCheck report true.
        assertTrue(doCheck());
    }

    @Test
    public void checkSoftware2WeighsTheGivenPackageListsWithTheDefaults() {
        // A null context gives false.
        assertFalse(U2XEmulator.checkSoftware2(null, null, null));
        install("com.mumu.acc", "com.mumu.store", "com.vendor.emu");
        // With three packages installed, an empty extra list gives false. Naming one of them in
        // the third argument makes it true, and once camera2 is installed the built-in lists alone
        // suffice.
        assertFalse(U2XEmulator.checkSoftware2(app, null, Collections.emptyList()));
        assertTrue(U2XEmulator.checkSoftware2(app, null, Collections.singletonList("com.vendor.emu")));
        install("com.android.camera2");
        assertTrue(U2XEmulator.checkSoftware2(app, null, null));
        // Four more packages, one of them named in the second list, turn the result false even
        // with the extra list. With an empty second list and one more package it stays false, so
        // the second list and these packages weigh against the verdict.
        install("com.qualcomm.location", "org.codeaurora.ims", "com.vendor.modem");
        assertFalse(U2XEmulator.checkSoftware2(app, Arrays.asList("com.vendor.modem"), Arrays.asList("com.vendor.emu")));
        install("com.qualcomm.timeservice");
        assertFalse(U2XEmulator.checkSoftware2(app, Collections.emptyList(), Arrays.asList("com.vendor.emu")));
    }
}
