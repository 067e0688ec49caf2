/*
 * Robolectric tests of the game helper box. They cover how the device uid is made, stored and read
 * back, when the box float appears on the game's decor view, and what the box panel's buttons do.
 * Each test starts from the base class's reset plus the reset here, drives the example game
 * through startGame and loginAs, and taps views found by resource name. Whether
 * WRITE_EXTERNAL_STORAGE is granted before start decides when the uid arrives: during box init
 * before login, or after login through the fallback.
 */
package com.cydator;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.cydator.device.DeviceConfig;
import com.cydator.device.UidCipher;
import com.cydator.speed.SpeedController;
import com.cydator.ui.ViewFinder;
import com.u2.sdk.GameTestBase;
import com.u2.sdk.core.U2SDKService;
import com.u2.sdk.view.QyGmtBoxFloatView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class GameHelperTest extends GameTestBase {

    @Before
    public void resetHelper() {
        // Clears the cached uid and every file left in the config folder, so each test makes or
        // reads the uid afresh. The null check covers a folder that does not exist yet, where
        // listFiles returns null.
        DeviceConfig.uid = "";
        File[] made = new File(DeviceConfig.configDir).listFiles();
        for (int i = 0; made != null && i < made.length; i++) {
            made[i].delete();
        }
        app.gmtBox = 1;
    }

    private QyGmtBoxFloatView boxFloat() {
        return onDecorView(QyGmtBoxFloatView.class);
    }

    private Dialog openBox() {
        QyGmtBoxFloatView box = boxFloat();
        // Taps a quarter of the way down plus 10 px, 10 px from the left; for a float 200 px tall
        // that is y = 60. Down and up come at the same point and time, with no move between them.
        int y = box.getHeight() / 4 + 10;
        box.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        box.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, y, 0));
        // The panel is taken as the last dialog shown, so the tap must have opened one.
        return ShadowDialog.getLatestDialog();
    }

    private static View find(Dialog dialog, String name) {
        return ViewFinder.findView(name, dialog.getWindow().getDecorView());
    }

    @Test
    public void uidArrivesBeforeLoginAndTheBoxFloatOpensThePanel() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        startGame();
        await(() -> U2SDKService.isGmtBoxInit);
        // A new uid starts with "1" and has 36 characters. The copy in the sg_config preferences
        // is encrypted and must decrypt to the same value.
        assertTrue(DeviceConfig.uid.startsWith("1"));
        assertEquals(36, DeviceConfig.uid.length());
        String stored = game.getSharedPreferences("sg_config", 0).getString("uid", "");
        assertEquals(DeviceConfig.uid, UidCipher.decrypt(stored, ""));
        loginAs("boxer");
        // A freshly built float is visible once the player is logged in.
        assertEquals(View.VISIBLE, new QyGmtBoxFloatView(game, null, true).getVisibility());
        // The bitmap given is 104 wide and 110 high, yet the stored one is 104 high, so setBitmap
        // changes its size.
        boxFloat().setBitmap(Bitmap.createBitmap(104, 110, Bitmap.Config.ARGB_8888));
        assertEquals(104, ((Bitmap) ReflectionHelpers.getField(boxFloat(), "mBitmap")).getHeight());
        Dialog panel = openBox();
        assertTrue(panel.isShowing());
        assertEquals(View.VISIBLE, find(panel, "gamehelper_box_pip").getVisibility());
        assertEquals(View.VISIBLE, find(panel, "gamehelper_box_speed").getVisibility());
    }

    @Test
    public void uidArrivingAfterLoginThroughTheFallbackShowsTheBoxFloat() {
        startGame();
        loginAs("late");
        // Without the permission, login shows a fragment tagged sg_permission, and no float is on
        // the decor view yet.
        assertNotNull(game.getFragmentManager().findFragmentByTag("sg_permission"));
        assertNull(boxFloat());
        // Fifteen seconds of main looper time let the fallback run. After that, box init is done
        // and the float has been added.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertTrue(U2SDKService.isGmtBoxInit);
        assertNotNull(boxFloat());
    }

    @Test
    public void boxPanelOpensPipAndSetsTheSpeed() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // loginAs starts the game itself, since none is running yet.
        loginAs("pip");
        Dialog panel = openBox();
        find(panel, "gamehelper_speed_double").performClick();
        assertEquals(2.0f, SpeedController.getInstance().speed, 0f);
        assertFalse(SpeedController.getInstance().defaultState);
        find(panel, "gamehelper_box_pip").performClick();
        // idle runs what the click posted, so the pip dialog is shown before it is read as the
        // latest dialog.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog pip = ShadowDialog.getLatestDialog();
        find(pip, "guide").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The guide button shows a fragment tagged pip_guide. The open button puts the game into
        // picture-in-picture and closes both dialogs.
        assertNotNull(game.getFragmentManager().findFragmentByTag("pip_guide"));
        find(pip, "open").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(game.isInPictureInPictureMode());
        assertTrue(!pip.isShowing() && !panel.isShowing());
    }

    @Test
    public void uidRulesForStoredUnreadableAndMissingValues() throws Exception {
        Application ctx = RuntimeEnvironment.getApplication();
        // Three cases. A uid read twice, or read again after the cache is cleared, is the same. A
        // stored encrypted value that is not a uid ("short") gives 36 '0' characters. With no
        // stored value, unreadable text in the external .uid file gives the same 36 zeros once the
        // game starts.
        String uid = DeviceConfig.getUid(ctx);
        assertEquals(36, uid.length());
        assertEquals(uid, DeviceConfig.getUid(ctx));
        DeviceConfig.uid = "";
        // With the cached value cleared, the same uid is read back from storage.
        assertEquals(uid, DeviceConfig.getUid(ctx));

        ctx.getSharedPreferences("sg_config", 0).edit()
                .putString("uid", UidCipher.encrypt("short")).commit();
        DeviceConfig.uid = "";
        // new String(new char[36]).replace('\0', '0') builds a string of 36 '0' characters.
        assertEquals(new String(new char[36]).replace('\0', '0'), DeviceConfig.getUid(ctx));

        ctx.getSharedPreferences("sg_config", 0).edit().clear().commit();
        DeviceConfig.uid = "";
        shadowOf(ctx).grantPermissions(WRITE_EXTERNAL_STORAGE);
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), ".config/.sg/.uid");
        file.getParentFile().mkdirs();
        // The preferences are cleared and the permission is granted, so the external file is what
        // gets read.
        Files.write(file.toPath(), "not a uid".getBytes(StandardCharsets.UTF_8));
        startGame();
        await(() -> U2SDKService.isGmtBoxInit);
        assertEquals(new String(new char[36]).replace('\0', '0'), DeviceConfig.uid);
    }
}
