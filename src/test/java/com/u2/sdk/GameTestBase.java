package com.u2.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.cyvifen.example.GameActivity;
import com.u2.sdk.core.U2SDKDelegate;
import com.u2.sdk.core.U2SDKService;
import com.u2.sdk.floatwindow.FloatViewImpl;
import com.u2.sdk.fytapi.QyFanyiFloatView;
import com.u2.sdk.fytapi.QyFloatState;
import com.u2.sdk.sideview.WindowHomePage;
import com.u2.sdk.util.MResource;
import com.u2.sdk.view.QyGmtBoxFloatView;
import com.u2.stub.PlatformServer;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

/**
 * The example game against the stand-in server. A phone's screen density, so that the emulator
 * check does not take Robolectric's mdpi screen for an emulator.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public abstract class GameTestBase {
    protected static PlatformServer server;
    protected PlatformServer.App app;
    protected ActivityController<GameActivity> controller;
    protected GameActivity game;

    @BeforeClass
    public static void startServer() {
        server = PlatformServer.shared();
    }

    @Before
    public void resetState() {
        server.reset();
        app = server.addApp(2001, 1001);
        U2SDKService.isLogin = false;
        U2SDKService.userinfo = null;
        U2SDKService.isReadSend = false;
        U2SDKService.PaySure = false;
        U2SDKService.isRunNumber = 0;
        U2SDKService.isEmulator = false;
        U2SDKService.isGmtBoxInit = false;
        U2SDKService.IS_CHINA_MAINLAND = true;
        U2SDKService.RealNameForce = 0;
        U2SDKService.RealNameState = 0;
        QyFloatState.isFYOPEN = false;
        // The float, the side panel and the helper floats are static: none from an earlier test.
        U2SDKService.isOpenFloat = true;
        QyFloatState.fyOPEN = false;
        QyFloatState.gmtOPEN = true;
        QyFloatState.TO = "en";
        QyFanyiFloatView.isAddGameFloat = false;
        QyGmtBoxFloatView.isAddGameFloat = false;
        WindowHomePage.instance = null;
        ReflectionHelpers.setStaticField(FloatViewImpl.class, "instance", null);
    }

    /**
     * Starts the example game, which creates U2User and so inits the SDK, and waits for the
     * init's answer.
     */
    protected GameActivity startGame() {
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        game = controller.get();
        await(() -> !game.results.isEmpty());
        return game;
    }

    /**
     * Registers the player through the SDK's login step and waits until the player is logged in.
     */
    protected void loginAs(String username) {
        if (game == null) {
            startGame();
        }
        U2SDKDelegate.get().login(new Dialog(game), username, "secret1", true);
        await(() -> U2SDKService.isLogin);
    }

    /**
     * The game's view of that type that the SDK put on its decor view, or null.
     */
    protected <T extends View> T onDecorView(Class<T> type) {
        ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (type.isInstance(decor.getChildAt(i))) {
                return type.cast(decor.getChildAt(i));
            }
        }
        return null;
    }

    /**
     * The SDK's window over the game (the float or the side panel) that holds the view of that id.
     */
    protected View inWindow(String id) {
        int resId = MResource.getIdByName(game, "id", id);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews()) {
            if (view.findViewById(resId) != null) {
                return view;
            }
        }
        return null;
    }

    /**
     * Runs the main looper until the condition holds, while the SDK's background work goes on.
     */
    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
