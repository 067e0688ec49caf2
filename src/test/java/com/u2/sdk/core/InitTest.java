/*
 * Checks SDK start-up under Robolectric. It covers the application object reaching the delegate,
 * init reading the game's ids and server settings, init failing for an app the server lacks, the
 * activity lifecycle hiding and showing the float, and exit closing the game after a dialog. Each
 * test drives the game through GameTestBase helpers and checks the callbacks the game records in
 * game.results, in order.
 */
package com.u2.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.view.View;

import com.cyvifen.sdk.open.CyvifenApplication;
import com.u2.sdk.GameTestBase;
import com.u2.sdk.fytapi.QyFloatState;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class InitTest extends GameTestBase {

    @Test
    public void appStartHandsTheApplicationToTheSdk() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof CyvifenApplication);
        assertSame(RuntimeEnvironment.getApplication(), U2SDKDelegate.get().getApplication());
    }

    @Test
    public void initReadsTheGameParamsAndAppliesTheServerSettings() {
        // With translation on, ip_area 2 and one emulator package listed, init should turn the
        // translation float flag on and leave IS_CHINA_MAINLAND false.
        app.openTranslation = 1;
        app.ipArea = 2;
        app.emulatorPackages.add("com.example.emulator.tools");
        // The listed package and two more are installed so that the emulator check finds enough.
        // Its answer arrives later than init's callbacks, so isEmulator is awaited rather than
        // asserted.
        for (String pkg : new String[]{"com.example.emulator.tools", "com.mumu.acc", "com.mumu.store"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        startGame();
        assertEquals("onResult 1 U2 SDK init success", game.results.get(0));
        assertEquals("onInitResult false", game.results.get(1));
        assertEquals("1001", U2SDKService.gameId);
        assertEquals("2001", U2SDKService.appId);
        assertTrue(QyFloatState.isFYOPEN);
        assertFalse(U2SDKService.IS_CHINA_MAINLAND);
        await(() -> U2SDKService.isEmulator);
    }

    @Test
    public void initWithAnAppTheServerDoesNotKnowFails() {
        // With the server's records cleared, init for app 2001 gets an unknown-game reply. The
        // failure is the only callback, with no onInitResult after it.
        server.reset();
        startGame();
        assertEquals("onResult 2 U2 SDK init failed 游戏不存在: 2001", game.results.get(0));
        assertEquals(1, game.results.size());
    }

    @Test
    public void lifecycleReachesTheSdkThroughActivityCallBack() {
        loginAs("player1");
        assertSame(game, U2SDKCore.getInstance(null).activity);
        // Pausing and stopping must hide the float, and restarting and resuming must show it
        // again. This proves the lifecycle reaches the SDK.
        controller.pause().stop();
        assertFloatVisible(false);
        controller.restart().start().resume();
        assertFloatVisible(true);
    }

    @Test
    public void exitAsksThePlayerAndEndsTheGameOnYes() {
        startGame();
        game.user.exit();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The positive button confirms the exit. Finishing is awaited because it need not happen
        // inside the click itself.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(game::isFinishing);
    }

    private void assertFloatVisible(boolean visible) {
        assertEquals(visible, inWindow("iv_float").getVisibility() == View.VISIBLE);
    }
}
