/*
 * Posts JSON to the platform server and turns each reply into the shape its caller wants. Every
 * request goes through post, which joins SERVER_URL with a path and yields the reply text or null.
 * postJson and postGson then parse that text, and they also yield null on a parse error. Calls
 * that return a ResultCode fill it through one of its parse methods and map null to noReply. init,
 * homePage, PtbChargeWay and the pay calls hand null straight back. Several bodies read the shared
 * static user, appId and last order id from U2SDKService at call time.
 */
package com.u2.sdk.net;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.u2.sdk.core.U2SDKService;
import com.u2.sdk.domain.HamePageMessage;
import com.u2.sdk.domain.InitResult;
import com.u2.sdk.domain.PtbPayWay;
import com.u2.sdk.domain.ResultCode;
import com.u2.sdk.domain.U2UserInfo;
import com.u2.sdk.util.Logger;
import com.u2.sdk.util.NetUtil;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The platform server's calls. Each posts a JSON body and reads the JSON reply; all of them block,
 * so they run off the main thread.
 */
public class U2HttpApi {
    /**
     * This is the content type of every request body; each call serialises its JSONObject with
     * toString.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Created once when the class loads; getInstance returns this same object whatever context is
     * passed.
     */
    private static final U2HttpApi instance = new U2HttpApi();
    /**
     * One Gson object is reused for every postGson mapping.
     */
    private final Gson gson = new Gson();

    public static U2HttpApi getInstance(Context context) {
        return instance;
    }

    /**
     * The reply text, or null when the server could not be reached or answered with an error.
     */
    private String post(String path, JSONObject body) {
        // The full URL is SERVER_URL followed by path, so each path starts with a slash, e.g.
        // /sdk/init.
        Request request = new Request.Builder()
                .url(U2Constants.SERVER_URL + path)
                .post(RequestBody.create(JSON, body.toString()))
                .build();
        // The try-with-resources block closes the response on every path, including the early null
        // return.
        try (Response response = NetUtil.getInstance().getClient().newCall(request).execute()) {
            ResponseBody responseBody = response.body();
            // Any non-2xx status, such as 500, is logged with its code and reported as null, the
            // same as no connection.
            if (!response.isSuccessful() || responseBody == null) {
                Logger.msg(path + " failed: HTTP " + response.code());
                return null;
            }
            return responseBody.string();
        } catch (IOException e) {
            Logger.msg(path + " failed: " + e);
            return null;
        }
    }

    private JSONObject postJson(String path, JSONObject body) {
        String text = post(path, body);
        if (text == null) {
            return null;
        }
        try {
            // Reply text that is not a JSON object fails here and becomes null, even when the
            // status was 200.
            return new JSONObject(text);
        } catch (JSONException e) {
            Logger.msg(path + " bad reply: " + text);
            return null;
        }
    }

    private <T> T postGson(String path, JSONObject body, Class<T> type) {
        String text = post(path, body);
        if (text == null) {
            return null;
        }
        try {
            // Gson fills a new T from the reply's fields, and fields missing from the reply keep
            // their defaults.
            return gson.fromJson(text, type);
        } catch (JsonParseException e) {
            Logger.msg(path + " bad reply: " + text);
            return null;
        }
    }

    /**
     * A reply that never arrived reads as code 0 with this message.
     */
    private static ResultCode noReply() {
        // A fresh object is built on each call, so one caller changing it cannot affect another.
        ResultCode resultCode = new ResultCode();
        resultCode.code = 0;
        resultCode.msg = "网络错误";
        return resultCode;
    }

    /**
     * This body is shared by calls keyed by app and player: z carries the appId, and b carries the
     * username, or "" before login.
     */
    private static JSONObject userBody() {
        JSONObject body = new JSONObject();
        try {
            body.put("z", U2SDKService.appId);
            body.put("b", U2SDKService.userinfo == null ? "" : U2SDKService.userinfo.username);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body;
    }

    /**
     * Null when the server could not be reached.
     */
    public InitResult init(JSONObject body) {
        return postGson("/sdk/init", body, InitResult.class);
    }

    public ResultCode login(JSONObject body) {
        // An unreachable server and an unparseable reply both arrive as null and so come back as
        // noReply.
        JSONObject reply = postJson("/sdk/login", body);
        if (reply == null) {
            return noReply();
        }
        ResultCode resultCode = new ResultCode();
        // Each endpoint uses its own ResultCode parser: parseLoginJson here, regJson for register,
        // and loginoutJson for role and the heartbeat.
        resultCode.parseLoginJson(reply);
        return resultCode;
    }

    public ResultCode register(JSONObject body) {
        JSONObject reply = postJson("/sdk/register", body);
        if (reply == null) {
            return noReply();
        }
        ResultCode resultCode = new ResultCode();
        resultCode.regJson(reply);
        return resultCode;
    }

    public ResultCode role(JSONObject body) {
        JSONObject reply = postJson("/sdk/role", body);
        if (reply == null) {
            return noReply();
        }
        ResultCode resultCode = new ResultCode();
        resultCode.loginoutJson(reply);
        return resultCode;
    }

    /**
     * The player's home page data; null when the server could not be reached.
     */
    public HamePageMessage homePage(JSONObject body) {
        return postGson("/sdk/home", body, HamePageMessage.class);
    }

    /**
     * Places a game order; the reply text, or null when the server could not be reached.
     */
    public String payOrder(JSONObject body) {
        // Unlike the ResultCode calls, this returns the raw reply text unparsed, for the caller to
        // read.
        return post("/sdk/order", body);
    }

    /**
     * Whether the last order is paid: code 1 once it is.
     */
    public ResultCode GetPayWay() {
        JSONObject body = new JSONObject();
        try {
            // The request is keyed by the static lastOrderId, so it only asks about the most
            // recent order placed.
            body.put("z", U2SDKService.lastOrderId);
            body.put("b", U2SDKService.userinfo == null ? "" : U2SDKService.userinfo.username);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject reply = postJson("/sdk/order/status", body);
        if (reply == null) {
            return noReply();
        }
        ResultCode resultCode = new ResultCode();
        resultCode.parseOrderidJson(reply);
        return resultCode;
    }

    /**
     * The player's platform-coin balance.
     *
     * @throws IOException when no balance came back
     */
    public double getTTB(String body) throws IOException {
        try {
            // A body that is not valid JSON throws a JSONException, which is rethrown below as an
            // IOException.
            JSONObject reply = postJson("/sdk/ttb", new JSONObject(body));
            // Success needs z equal to 1. {"z":1,"b":12.5} yields 12.5 and {"z":1} yields 0.
            // {"z":0}, or no reply at all, throws with the reply in the message, which reads null
            // when nothing came back.
            if (reply == null || reply.optInt("z", 0) != 1) {
                // This IOException is not a JSONException, so it passes the catch below unchanged.
                throw new IOException("no balance: " + reply);
            }
            return reply.optDouble("b", 0);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /**
     * The heartbeat of a logged-in player; code -2 means the account was stopped.
     */
    public ResultCode sendtime() {
        U2UserInfo user = U2SDKService.userinfo;
        // Without a logged-in user no request is sent, and the result is noReply's code 0.
        if (user == null) {
            return noReply();
        }
        JSONObject reply = postJson("/sdk/heartbeat", user.outInfoToJson());
        if (reply == null) {
            return noReply();
        }
        ResultCode resultCode = new ResultCode();
        resultCode.loginoutJson(reply);
        return resultCode;
    }

    /**
     * Real-name verification; nrz holds the new real-name type on success.
     */
    public ResultCode identify(String body) {
        JSONObject reply;
        try {
            reply = postJson("/sdk/identify", new JSONObject(body));
        } catch (JSONException e) {
            reply = null;
        }
        if (reply == null) {
            return noReply();
        }
        ResultCode resultCode = new ResultCode();
        resultCode.parseTTBTwoJson(reply);
        return resultCode;
    }

    /**
     * The pay ways of platform-coin recharge; null when the server could not be reached.
     */
    public PtbPayWay PtbChargeWay() {
        // Sends the shared app-and-user body, and the reply maps onto PtbPayWay.
        return postGson("/sdk/ptb/way", userBody(), PtbPayWay.class);
    }

    /**
     * PtbWxpay and PtbAlipay build the same request; only the way and payType values the caller
     * passes tell them apart.
     */
    public String PtbWxpay(int way, String payType, String amount, String username, String serverId, String imei,
                           String platform, String agentId, String goodsName, String appId, String outTradeNo) {
        return ptbPay(way, payType, amount, username, serverId, imei, platform, agentId, goodsName, appId, outTradeNo);
    }

    public String PtbAlipay(int way, String payType, String amount, String username, String serverId, String imei,
                            String platform, String agentId, String goodsName, String appId, String outTradeNo) {
        return ptbPay(way, payType, amount, username, serverId, imei, platform, agentId, goodsName, appId, outTradeNo);
    }

    private String ptbPay(int way, String payType, String amount, String username, String serverId, String imei,
                          String platform, String agentId, String goodsName, String appId, String outTradeNo) {
        JSONObject body = new JSONObject();
        try {
            // Each value goes into the body under its own name; way stays an int, and amount stays
            // a string.
            body.put("way", way);
            body.put("payType", payType);
            body.put("amount", amount);
            body.put("username", username);
            body.put("serverId", serverId);
            body.put("imei", imei);
            body.put("platform", platform);
            body.put("agentId", agentId);
            body.put("goodsName", goodsName);
            body.put("appId", appId);
            body.put("outTradeNo", outTradeNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return post("/sdk/ptb/pay", body);
    }
}
