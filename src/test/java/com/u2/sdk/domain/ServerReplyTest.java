/*
 * Parses server replies and builds request bodies directly, without a running game. ResultCode's
 * login and register parsing writes the session into U2CloudTool's static fields. Gson maps init
 * and home-page replies onto InitResult and MainfragmentResult. U2UserInfo builds the login body
 * from U2SDKService.dm, appId and a logout record kept in SaveUserInfoManager.
 */
package com.u2.sdk.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.Gson;
import com.u2.sdk.core.U2CloudTool;
import com.u2.sdk.core.U2SDKService;
import com.u2.sdk.util.SaveUserInfoManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServerReplyTest {

    @Test
    public void loginAndRegisterRepliesFillTheSession() throws Exception {
        ResultCode login = new ResultCode();
        // The first reply fills code 1, user p1, token, login time 1700000000 and message ok. The
        // second has no b, an empty e and the token under its long key. It shows that a missing
        // user becomes "" and an empty time becomes 0.
        login.parseLoginJson(new JSONObject("{\"z\":1,\"b\":\"p1\",\"c\":\"pw-token\",\"e\":\"1700000000\",\"x\":\"ok\",\"nrz\":\"1\"}"));
        assertEquals(1, login.code);
        assertEquals("p1", U2CloudTool.username);
        assertEquals("pw-token", U2CloudTool.token);
        assertEquals(1700000000L, login.logintime);
        assertEquals("ok", login.msg);
        login.parseLoginJson(new JSONObject("{\"z\":0,\"token\":\"t2\",\"e\":\"\"}"));
        assertEquals("", U2CloudTool.username);
        assertEquals("t2", U2CloudTool.token);
        assertEquals(0L, login.logintime);

        ResultCode reg = new ResultCode();
        // A register reply whose time is the non-numeric x also gives logintime 0, and its message
        // comes from d.
        reg.regJson(new JSONObject("{\"z\":0,\"d\":\"用户名已存在\",\"e\":\"x\"}"));
        assertEquals("用户名已存在", reg.msg);
        assertEquals(0L, reg.logintime);
    }

    @Test
    public void initReplyIsValidOnlyWithStateOk() {
        Gson gson = new Gson();
        // state ok is valid, but the check is case-sensitive, so OK fails. ip_area 2 counts as out
        // of China and 1 does not. A missing msg reads as err(unknow).
        InitResult ok = gson.fromJson("{\"state\":\"ok\",\"data\":{\"ip_area\":2,\"gameinfo\":{\"gmt_box\":1}}}", InitResult.class);
        assertTrue(ok.checkValied());
        assertTrue(ok.getData().isOutOfChina());
        assertEquals(1, ok.getData().getGameinfo().getGmt_box());
        assertEquals("err(unknow)", ok.getMsg());
        InitResult upper = gson.fromJson("{\"state\":\"OK\",\"msg\":\"m\",\"data\":{\"ip_area\":1}}", InitResult.class);
        assertFalse(upper.checkValied());
        assertFalse(upper.getData().isOutOfChina());
        assertEquals("m", upper.getMsg());
    }

    @Test
    public void homePageNewsKeepBothListsAndPreferTheSecondThumb() {
        // The HamePageMessage is stored in a MainfragmentResult variable, so it is a
        // MainfragmentResult. Only platform_news is given, so getNews is null.
        MainfragmentResult home = new Gson().fromJson("{\"state\":\"ok\",\"data\":{\"platform_news\":["
                + "{\"post_title\":\"a\",\"smeta\":{\"thumb\":\"1.png\",\"thumb2\":\"2.png\"}},"
                + "{\"post_title\":\"b\",\"smeta\":{\"thumb\":\"3.png\",\"thumb2\":\"\"}}]}}", HamePageMessage.class);
        assertNull(home.getData().getNews());
        MainfragmentResult.CBean.NewsBean first = home.getData().getPlatform_news().get(0);
        assertEquals("a", first.getPost_title());
        // getThumb prefers thumb2 and falls back to thumb when thumb2 is empty. That gives 2.png
        // for the first item and 3.png for the second.
        assertEquals("2.png", home.getData().getPlatform_news().get(0).getSmeta().getThumb());
        assertEquals("3.png", home.getData().getPlatform_news().get(1).getSmeta().getThumb());
    }

    @Test
    public void loginBodyCarriesTheLogoutRecordOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        U2SDKService.dm = new DeviceMsg(app);
        U2SDKService.appId = "2001";
        // A saved logout record for p1 goes into the first login body as t and u, with appId under
        // x. The next body has no t, so the record is used up once sent.
        SaveUserInfoManager.getInstance(app).save("logout_time", "{\"username\":\"p1\",\"time\":17}");
        U2UserInfo info = new U2UserInfo();
        info.username = "p1";
        JSONObject first = info.buildJson(app);
        assertEquals("p1", first.get("t"));
        assertEquals(17, first.get("u"));
        assertEquals("2001", first.get("x"));
        assertFalse(info.buildJson(app).has("t"));

        // A record without a username is not sent and stays stored exactly as it was.
        SaveUserInfoManager.getInstance(app).save("logout_time", "{\"time\":17}");
        assertFalse(info.buildJson(app).has("t"));
        assertEquals("{\"time\":17}", SaveUserInfoManager.getInstance(app).get("logout_time"));

        // The register body has neither b nor sid.
        JSONObject register = info.buildRegisterJson();
        assertFalse(register.has("b"));
        assertFalse(register.has("sid"));
    }
}
