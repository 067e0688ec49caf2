/*
 * Plays one full session of the SDK as a player would. It adds game and platform news to the
 * server's app, starts GameActivity, logs in or registers, reports a role, pays by Alipay, opens
 * the floating button and its side panel, exits, and then runs WebGame. Each step finds the SDK's
 * dialogs and window views by resource name through find, text and click. It then pumps the main
 * looper with await until the expected effect shows or time runs out. lastToast is shared by await
 * and toastChanged, so each new toast is printed once and can also end a wait. The run stops early
 * if the first callback is not onResult 1 or if login does not succeed.
 */
package com.cyvifen.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.cyvifen.sdk.open.CyvifenOrderInfo;
import com.cyvifen.sdk.open.CyvifenParams;
import com.cyvifen.sdk.open.CyvifenRoleInfo;
import com.u2.sdk.core.U2SDKService;
import com.u2.sdk.domain.MainfragmentResult;
import com.u2.sdk.util.MResource;
import com.u2.stub.PlatformServer;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The start: the example game played once, as a player would, under Robolectric with
 * CyvifenApplication against the stand-in platform server. Options: -Dplayer, -Dpassword and
 * -Dregister=false (log in to an account instead of registering it).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class ExampleGameStart {
    /**
     * The Robolectric application: every resource id is looked up against it, and its shadow
     * records the service the SDK starts after login.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private GameActivity game;
    private String lastToast;

    @Test
    public void play() throws Exception {
        PlatformServer server = PlatformServer.shared();
        CyvifenParams params = new CyvifenParams(app);
        // The app is registered under the same AppId and GameId that CyvifenParams reads for this
        // application.
        PlatformServer.App platform = server.addApp(params.getInt("AppId"), params.getInt("GameId"));
        platform.news.add(new PlatformServer.News(1, "开服公告", "一区今日10点开服，欢迎各位少侠。"));
        platform.news.add(new PlatformServer.News(2, "维护公告", "周三凌晨2点至4点停服维护。"));
        platform.platformNews.add(new PlatformServer.News(101, "平台周年庆", "活动期间充值平台币返利10%。"));
        platform.platformNews.add(new PlatformServer.News(102, "新游预约", "预约新游即可领取礼包。"));
        say("the platform server (stand-in) runs at " + server.baseUrl());

        // setup() runs create, start and resume, so GameActivity has set its listener and passed
        // onCreate to the SDK before the first wait.
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        game = controller.get();
        // Waits up to 10 s for the first SDK callback; unless it begins with "onResult 1", the run
        // returns quietly without logging in.
        await(() -> !game.results.isEmpty());
        if (!game.results.get(0).startsWith("onResult 1")) {
            return;
        }

        // The default name is "player" plus the current millis modulo 100000, e.g. 1700000012345
        // gives player12345, so repeated runs usually use a new name.
        String player = System.getProperty("player", "player" + System.currentTimeMillis() % 100000);
        String password = System.getProperty("password", "secret1");
        // Only the exact string "false" switches to logging in; an absent or any other value
        // registers.
        boolean register = !"false".equals(System.getProperty("register"));
        game.user.login();
        // login() shows the privacy dialog first; after close is clicked, the login dialog is the
        // latest one, which the next lookup takes.
        Dialog privacy = ShadowDialog.getLatestDialog();
        say("privacy dialog: " + text(privacy, "detailes"));
        click(privacy, "close");
        Dialog login = ShadowDialog.getLatestDialog();
        say("login view: " + (register ? "registers " : "logs in ") + player + " with password '" + password + "'");
        ((EditText) find(login, "et_username")).setText(player);
        ((EditText) find(login, "et_password")).setText(password);
        // The count before the click lets a callback of any kind end the wait below.
        int before = game.results.size();
        click(login, register ? "btn_register" : "btn_login");
        // Ends on login, a new callback or a new toast, or after 15 s; only U2SDKService.isLogin
        // decides whether the run goes on.
        await(() -> U2SDKService.isLogin || game.results.size() > before || toastChanged(), 15000);
        if (!U2SDKService.isLogin) {
            say("still on the login view; not logged in");
            return;
        }

        // Robolectric only records the started service's intent, so the service is built and its
        // command run here. The looper then runs for 1 s before ttb is read.
        Intent service = shadowOf(app).getNextStartedService();
        Robolectric.buildService(U2SDKService.class, service).create().startCommand(0, 1);
        // A condition that never holds makes await pump the looper for the whole time.
        await(() -> false, 1000);
        say("platform coins: " + U2SDKService.ttb);

        CyvifenRoleInfo role = new CyvifenRoleInfo();
        role.setRoleID("r1");
        role.setRoleName("剑客");
        role.setRoleLevel("12");
        role.setServerID("s1");
        role.setServerName("一区");
        role.setPower("3200");
        role.setCreateTime(System.currentTimeMillis() / 1000);
        game.user.submitExtraData(role);
        // Waits until the server holds a role for this player name; the role is matched by player,
        // not by role id.
        await(() -> server.lastRoleOf(player) != null);
        say("role reported: " + server.lastRoleOf(player));

        CyvifenOrderInfo order = new CyvifenOrderInfo();
        order.setRoleId("r1");
        order.setServerId("s1");
        order.setPrice("6");
        order.setProductName("月卡");
        order.setProductDesc("30天每日领取元宝");
        order.setOrderID("G" + System.currentTimeMillis());
        // pay() shows the SDK's pay dialog. rb_zfb picks Alipay and pay_submit sends the order;
        // the wait ends when the dialog closes or a toast shows.
        game.pay.pay(order);
        Dialog pay = ShadowDialog.getLatestDialog();
        say("pay view: " + text(pay, "pay_product") + ", " + text(pay, "pay_price") + "; chooses Alipay");
        click(pay, "rb_zfb");
        click(pay, "pay_submit");
        await(() -> !pay.isShowing() || toastChanged());
        say("Alipay (stand-in, answers unpaid) got: " + PayTask.lastOrderInfo());
        say("order " + U2SDKService.lastOrderId + " paid on the server: " + server.isPaid(order.getOrderID()));

        // The floating button and the side panel are views added to the WindowManager, not
        // dialogs, so windowView finds them by an id they contain.
        View floatLayout = windowView("iv_float");
        say("floating button shown: " + (floatLayout != null && floatLayout.getVisibility() == View.VISIBLE));
        find(floatLayout, "iv_float").performClick();
        // Waits until the panel exists and its tv_ptb text contains the full-width colon "：".
        await(() -> windowView("tv_ptb") != null && text(windowView("tv_ptb"), "tv_ptb").contains("："));
        View panel = windowView("tv_ptb");
        say("side panel: " + text(panel, "tv_name") + ", " + text(panel, "tv_ptb"));
        find(panel, "tv_news").performClick();
        ListView news = (ListView) find(windowView("activity_list"), "activity_list");
        // Each adapter item is cast to NewsBean, so the list must hold only those.
        for (int i = 0; i < news.getAdapter().getCount(); i++) {
            say("game news: " + ((MainfragmentResult.CBean.NewsBean) news.getAdapter().getItem(i)).getPost_title());
        }
        find(panel, "close").performClick();

        // Exit shows an AlertDialog; its positive button finishes the activity, which
        // await(game::isFinishing) checks.
        game.user.logout();
        game.user.exit();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        say("exit dialog: " + shadowOf(exit).getMessage() + " -> yes");
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(game::isFinishing);
        say("the game ended");

        // The finished activity is still used as the WebView's context.
        WebGame.run(game);
    }

    private static void say(String line) {
        System.out.println("[player] " + line);
    }

    /**
     * Only the text is compared, so the same text shown twice in a row counts once; a null text
     * never counts.
     */
    private boolean toastChanged() {
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) {
            lastToast = toast;
            say("toast: " + toast);
            return true;
        }
        return false;
    }

    /**
     * The id is resolved by name through MResource; a root that is neither a Dialog nor a View
     * throws ClassCastException.
     */
    private View find(Object root, String id) {
        int resId = MResource.getIdByName(app, "id", id);
        return root instanceof Dialog ? ((Dialog) root).findViewById(resId) : ((View) root).findViewById(resId);
    }

    /**
     * Throws NullPointerException when no view has the id, and ClassCastException when the view is
     * not a TextView.
     */
    private String text(Object root, String id) {
        return ((TextView) find(root, id)).getText().toString();
    }

    private void click(Dialog dialog, String id) {
        find(dialog, id).performClick();
        // 200 ms of looper time lets the click's handlers run, and any dialog they open show,
        // before the next lookup.
        await(() -> false, 200);
    }

    /**
     * The SDK's window (float or side panel) that holds the view of that id.
     */
    private View windowView(String id) {
        // Searches each root view held by the shadow window manager in turn; the first one
        // containing the id is returned, and null if none does.
        WindowManager wm = (WindowManager) game.getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (find(view, id) != null) {
                return view;
            }
        }
        return null;
    }

    private void await(BooleanSupplier condition) {
        // The default wait is 10 s.
        await(condition, 10000);
    }

    /**
     * Runs the main looper for at most that long, or until the condition holds, while the SDK's
     * background work goes on; any new toast is printed as it shows.
     */
    private void await(BooleanSupplier condition, long millis) {
        // do-while runs the looper at least once, even for 0 ms. The condition is checked right
        // after each idle, so work just posted is seen. An interrupt ends the wait early.
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            toastChanged();
            try {
                // The 20 ms sleep gives the SDK's background threads time between looper runs.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        } while (System.currentTimeMillis() < end);
    }
}
