/*
 * Drives login, registration, the heartbeat service, real-name binding, logout and role reporting
 * through the SDK's dialogs as a player would, against the server that GameTestBase provides.
 * Helpers find views by resource name, fill and submit the login form, and wait for toasts,
 * because the SDK answers from network callbacks. After a login the SDK starts U2SDKService with a
 * login_success extra. runService takes that intent and runs the service by hand, so its heartbeat
 * and real-name checks can be seen. Several tests set static fields of U2SDKService to steer the
 * next pass.
 */
package com.u2.sdk.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvifen.sdk.open.CyvifenRoleInfo;
import com.u2.sdk.GameTestBase;
import com.u2.sdk.dialog.LoginDialog;
import com.u2.sdk.dialog.PrivacyDialog;
import com.u2.sdk.floatwindow.FloatWebActivity;
import com.u2.sdk.net.U2Constants;
import com.u2.sdk.net.U2HttpApi;
import com.u2.sdk.ui.StopDialog;
import com.u2.sdk.util.MResource;
import com.u2.sdk.view.IdentifyDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import third.fastkv.FastKV;

public class LoginTest extends GameTestBase {

    /**
     * Ids are looked up by name through MResource. This works on both a Dialog and the
     * FloatWebActivity page.
     */
    private View view(Object window, String id) {
        int res = MResource.getIdByName(game, "id", id);
        return window instanceof Dialog ? ((Dialog) window).findViewById(res) : ((FloatWebActivity) window).findViewById(res);
    }

    private void type(Dialog dialog, String field, String text) {
        ((EditText) view(dialog, field)).setText(text);
    }

    private void submit(Dialog dialog, String name, String password, String button) {
        type(dialog, "et_username", name);
        type(dialog, "et_password", password);
        view(dialog, button).performClick();
    }

    private void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Takes the next service intent the SDK started, which must be the one sent after login. It
     * then builds U2SDKService and delivers that intent to onStartCommand.
     */
    private void runService() {
        Intent intent = shadowOf(game.getApplication()).getNextStartedService();
        assertEquals("login_success", intent.getStringExtra("login_success"));
        Robolectric.buildService(U2SDKService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void loginGoesThroughThePrivacyDialogAndTheLoginView() {
        startGame();
        game.user.login();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy instanceof PrivacyDialog);
        TextView text = (TextView) view(privacy, "detailes");
        Spanned spanned = (Spanned) text.getText();
        // The privacy text holds four clickable spans in this order: service agreement, privacy
        // policy, child protection and third-party list. Each must cover a bracketed title and
        // open an activity whose url extra is its constant.
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        String[] names = {"服务协议", "隐私政策", "儿童", "第三方"};
        String[] urls = {U2Constants.URL_SERVICE_AGREEMENT, U2Constants.URL_PRIVACY_POLICY,
                U2Constants.URL_CHILD_PROTECTION, U2Constants.URL_THIRD_PARTY_LIST};
        Intent page = null;
        for (int i = 0; i < 4; i++) {
            String linked = spanned.subSequence(spanned.getSpanStart(links[i]), spanned.getSpanEnd(links[i])).toString();
            assertTrue(linked, linked.startsWith("《") && linked.endsWith("》") && linked.contains(names[i]));
            links[i].onClick(text);
            page = shadowOf(game.getApplication()).getNextStartedActivity();
            assertEquals(urls[i], page.getStringExtra("url"));
        }
        // The last page opened, the third-party list, is built for real. The test checks its
        // title, the URL its WebView loaded, and that back finishes it.
        FloatWebActivity web = Robolectric.buildActivity(FloatWebActivity.class, page).setup().get();
        assertEquals("第三方服务共享清单", ((TextView) view(web, "title")).getText().toString());
        assertEquals(U2Constants.URL_THIRD_PARTY_LIST, shadowOf((WebView) view(web, "webview")).getLastLoadedUrl());
        view(web, "back").performClick();
        assertTrue(web.isFinishing());

        // Closing the privacy dialog leads on to the login dialog.
        view(privacy, "close").performClick();
        Dialog login = ShadowDialog.getLatestDialog();
        assertTrue(login instanceof LoginDialog);
        // Registering a new name logs in at once. The dialog closes, the result carries uid and
        // username newbie and logintime 1, and the service is started.
        submit(login, "newbie", "pw1", "btn_register");
        await(() -> U2SDKService.isLogin);
        assertFalse(login.isShowing());
        assertTrue(game.results.contains("onResult 3 U2 SDK login success"));
        String result = game.results.get(game.results.size() - 1);
        assertTrue(result, result.matches("onLoginResult \\{.*") && result.contains("uid=newbie") && result.contains("username=newbie")
                && result.contains("logintime=1"));
        assertEquals("login_success", shadowOf(game.getApplication()).getNextStartedService().getStringExtra("login_success"));
        // A second login goes straight to the login view, with no privacy dialog first.
        game.user.login();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
    }

    @Test
    public void loginViewRefusesEmptyFieldsAndReportsTheServersRefusal() {
        startGame();
        new FastKV.Builder(game, "user_setting").build().putBoolean("isprivacy", false);
        game.user.login();
        Dialog login = ShadowDialog.getLatestDialog();
        // An empty user name or password is caught locally with a toast. The sum of zero requests
        // shows that neither the login nor the register endpoint was called.
        submit(login, "", "pw", "btn_login");
        awaitToast("请输入用户名");
        submit(login, "someone", "", "btn_register");
        awaitToast("请输入密码");
        assertEquals(0, server.requestCount("/sdk/login") + server.requestCount("/sdk/register"));

        // loginAs makes the account exist, so a wrong password fails login and registering the
        // name again fails as a duplicate. Each failure adds one onResult 4 line, and the dialog
        // stays open. The count of 2 logins is the one made by loginAs plus the wrong-password
        // attempt, since the count was 0 before.
        loginAs("taken");
        // Marks where this step's callbacks start, so results from loginAs are skipped.
        int lines = game.results.size();
        submit(login, "taken", "wrong", "btn_login");
        await(() -> game.results.size() > lines);
        assertEquals("onResult 4 U2 SDK login fail 用户名或密码错误", game.results.get(lines));
        awaitToast("用户名或密码错误");
        submit(login, "taken", "pw", "btn_register");
        await(() -> game.results.size() > lines + 1);
        assertEquals("onResult 4 U2 SDK login fail 用户名已存在", game.results.get(lines + 1));
        assertEquals(2, server.requestCount("/sdk/login"));
        assertTrue(login.isShowing());
    }

    @Test
    public void stoppedAccountGetsStopDialogFromTheHeartbeat() {
        loginAs("banned");
        server.ban("banned");
        // ttb and timeStart are static fields of U2SDKService. The test sets ttb to -1, then waits
        // until the service's pass has put it back to 0 and stamped timeStart after the run began.
        // timeStart is zeroed before the stop dialog is expected.
        U2SDKService.ttb = -1;
        double begun = System.currentTimeMillis();
        runService();
        await(() -> U2SDKService.ttb == 0 && U2SDKService.timeStart >= begun);
        U2SDKService.timeStart = 0;
        // The stop dialog's positive button must end the game.
        await(() -> ShadowDialog.getLatestDialog() instanceof StopDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(game::isFinishing);
    }

    @Test
    public void forcedRealNameAsksForTheIdentity() {
        // With real-name forced by the server and isRunNumber at 1, the service's pass opens
        // IdentifyDialog.
        app.realNameForced = true;
        loginAs("anon");
        U2SDKService.isRunNumber = 1;
        runService();
        await(() -> ShadowDialog.getLatestDialog() instanceof IdentifyDialog);
        Dialog identify = ShadowDialog.getLatestDialog();
        // Bind checks the name first, then the ID number, with one toast each. No identify request
        // is sent until both are filled, and a valid pair sets RealNameType to 1.
        view(identify, "btn_bind").performClick();
        awaitToast("请填写真实姓名");
        type(identify, "et_name", "张三");
        view(identify, "btn_bind").performClick();
        awaitToast("请填写身份证号");
        assertEquals(0, server.requestCount("/sdk/identify"));
        type(identify, "et_idcard", "11010519491231002X");
        view(identify, "btn_bind").performClick();
        await(() -> U2SDKService.RealNameType == 1);
        view(identify, "btn_cancel").performClick();
        assertFalse(identify.isShowing());
    }

    @Test
    public void logoutIsReportedAndItsRecordGoesWithTheNextLoginOnce() {
        loginAs("leaver");
        // Logout through the game API puts onLogout last and adds a logout result. The delegate's
        // own logout then clears isLogin.
        game.user.logout();
        assertEquals("onLogout", game.results.get(game.results.size() - 1));
        assertTrue(game.results.contains("onResult 5 U2 SDK logout success"));
        U2SDKDelegate.get().logout();
        assertFalse(U2SDKService.isLogin);
        // The first login after logout must carry the logout record as the name, @ and ten digits.
        // The second must carry none, so the record goes out once.
        for (int i = 0; i < 2; i++) {
            // Cleared by hand so that the await waits for this login and not the previous one.
            U2SDKService.isLogin = false;
            U2SDKDelegate.get().login(new Dialog(game), "leaver", "secret1", false);
            await(() -> U2SDKService.isLogin);
            String record = server.lastLogoutOf("leaver");
            assertTrue(String.valueOf(record), i == 0 ? record.matches("leaver@\\d{10}") : record == null);
        }
    }

    @Test
    public void heartbeatThatWakesAfterAPanelLogoutSendsNothing() {
        loginAs("sleeper");
        U2SDKDelegate.get().logout();
        // Once logged out, sendtime returns code 0 and no heartbeat request reaches the server.
        assertEquals(0, U2HttpApi.getInstance(game).sendtime().code);
        assertEquals(0, server.requestCount("/sdk/heartbeat"));
    }

    @Test
    public void roleReportIsKeptAndSent() throws Exception {
        loginAs("hero");
        CyvifenRoleInfo role = new CyvifenRoleInfo();
        role.setRoleID("r1");
        role.setRoleName("Ann");
        role.setRoleLevel("7");
        role.setServerID("s9");
        role.setServerName("一区");
        role.setPower("1200");
        role.setCreateTime(1700000000L);
        // submitExtraData stores the server id and role on U2SDKService at once, then sends the
        // role. The sent JSON holds the role fields, power as combatNum, app id 2001 under x, and
        // the creation time under ext.
        game.user.submitExtraData(role);
        assertEquals("s9", U2SDKService.serverId);
        assertEquals("Ann", U2SDKService.roleData.roleName);
        await(() -> server.lastRoleOf("hero") != null);
        JSONObject sent = server.lastRoleOf("hero");
        assertEquals("r1 7 s9 一区 1200 2001", sent.getString("roleId") + " " + sent.getString("roleLevel") + " "
                + sent.getString("serverId") + " " + sent.getString("serverName") + " " + sent.getString("combatNum")
                + " " + sent.getString("x"));
        assertEquals(1700000000L, sent.getJSONObject("ext").getLong("role_create_time"));
    }
}
