/*
 * onCreate fills in the product and price from the pay params and wires the close and submit
 * buttons to onClick. Submit reads the chosen pay way and hands the order data, taken from the
 * params and from U2SDKService's static state, to a PayRunnable on the shared pool. placeOrder
 * builds the JSON body, sends it through U2HttpApi and reads the reply with the ResultCode parser
 * that matches the way. Only a reply with code 1 goes on: the order id is kept in
 * U2SDKService.lastOrderId, then the main thread dismisses the view and starts the service with
 * "payResult".
 */
package com.u2.sdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.u2.sdk.core.U2SDKService;
import com.u2.sdk.core.model.U2PayParams;
import com.u2.sdk.domain.ResultCode;
import com.u2.sdk.floatwindow.FloatWebActivity;
import com.u2.sdk.net.U2HttpApi;
import com.u2.sdk.util.Logger;
import com.u2.sdk.util.MResource;
import com.u2.sdk.util.NumUtil;
import com.u2.sdk.util.ThreadPoolManager;
import com.u2.sdk.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

import third.dm.utils.HttpUtils;
import third.toast.U2Toast;

/**
 * The pay view of a game purchase: the product, its price and the pay way. Paying places the
 * order on the server, hands it on to Alipay or to WeChat's pay page, and starts the service's
 * pay status poll.
 */
public class topUpView extends Dialog implements View.OnClickListener {
    /**
     * Pay way codes. pay only ever picks one of the two; placeOrder reads any way other than
     * Alipay with the WeChat parser.
     */
    private static final int PAY_WX = 1;
    private static final int PAY_ZFB = 2;

    private final Activity activity;
    private final U2PayParams params;
    private View close;
    private View submit;
    private RadioGroup payWay;

    public topUpView(Activity activity, U2PayParams params) {
        super(activity, MResource.getIdByName(activity, "style", "MyDialogPriva"));
        this.activity = activity;
        this.params = params;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(activity, "layout", "u2_top_up"));
        // Touching outside does not close the view. The close button and an accepted order both
        // call dismiss.
        setCanceledOnTouchOutside(false);
        TextView product = findViewById(id("pay_product"));
        TextView price = findViewById(id("pay_price"));
        // Both strings are used as format strings, with productName or price as the argument.
        product.setText(activity.getString(MResource.getIdByName(activity, "string", "u2_pay_product"), params.productName));
        price.setText(activity.getString(MResource.getIdByName(activity, "string", "u2_pay_price"), params.price));
        payWay = findViewById(id("pay_way"));
        close = findViewById(id("pay_close"));
        submit = findViewById(id("pay_submit"));
        close.setOnClickListener(this);
        submit.setOnClickListener(this);
    }

    private int id(String name) {
        return MResource.getIdByName(activity, "id", name);
    }

    @Override
    public void onClick(View v) {
        if (close.getId() == v.getId()) {
            dismiss();
        }
        if (submit.getId() == v.getId()) {
            // Submit is disabled for one second first, so a quick second tap places no second
            // order.
            Util.preventDoubleClick(v);
            pay();
        }
    }

    private void pay() {
        // Any checked id other than rb_zfb pays by WeChat, including -1 when nothing is checked.
        int way = id("rb_zfb") == payWay.getCheckedRadioButtonId() ? PAY_ZFB : PAY_WX;
        // The order data is gathered on the main thread and the work runs on the pool, where the
        // network call and Alipay's payV2 may block. appId text that is not a number becomes 0.
        // U2SDKService.userinfo must already be set, as it is after login.
        ThreadPoolManager.getInstance().addTask(new PayRunnable(this, way, PAY_ZFB == way ? "zfb" : "wx",
                NumUtil.stringToInt(U2SDKService.appId), U2SDKService.userinfo.username, stringToPrice(params.price),
                U2SDKService.gameId, U2SDKService.agentId, U2SDKService.dm.imeil, U2SDKService.ttb, U2SDKService.djq,
                params.orderId, params.roleId, params.serverId, params.productName, params.productDesc));
    }

    /**
     * Text that is not a number gives 0, which the server refuses.
     */
    private static double stringToPrice(String price) {
        try {
            // Trims first, so " 6.00 " reads as 6.0.
            return Double.parseDouble(price.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Runs on the thread pool: places the order, then hands it on. A refused order leaves the view
     * open and shows the server's message.
     */
    public void placeOrder(int way, String payType, int appId, String username, double price,
                           String gameId, String agentId, String imei, double ttb, double djq,
                           String orderId, String roleId, String serverId, String productName,
                           String productDesc) {
        Logger.msg("下单：" + orderId + " " + payType + " " + price + " " + productName);
        JSONObject body = new JSONObject();
        // JSONObject.put throws only for a non-finite double, so price, ttb and djq must be
        // finite. A throw leaves the remaining keys out of the body.
        try {
            body.put("z", username);
            body.put("x", appId);
            body.put("d", gameId);
            body.put("orderid", orderId);
            body.put("payType", payType);
            body.put("price", price);
            body.put("roleId", roleId);
            body.put("serverId", serverId);
            body.put("productName", productName);
            body.put("productDesc", productDesc);
            body.put("agentId", agentId);
            body.put("imei", imei);
            body.put("ttb", ttb);
            body.put("djq", djq);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String reply = U2HttpApi.getInstance(activity).payOrder(body);
        // Without a reply that parses, the code stays 0 and this message is shown.
        ResultCode resultCode = new ResultCode();
        resultCode.msg = activity.getString(MResource.getIdByName(activity, "string", "u2_pay_no_reply"));
        if (null != reply) {
            try {
                JSONObject json = new JSONObject(reply);
                // Each parser fills the code, msg and data used below. A JSON error leaves the
                // no-reply message in place.
                if (PAY_ZFB == way) {
                    resultCode.parseAlipayJson(json);
                } else {
                    resultCode.parseWXJson(json);
                }
            } catch (JSONException e) {
                Logger.msg("pay order bad reply: " + reply);
            }
        }
        // Any code but 1 shows the message and returns, with the view still open and no order id
        // kept.
        if (1 != resultCode.code) {
            new U2Toast().showShort(resultCode.msg);
            return;
        }
        // Recorded only for an order the server accepted.
        U2SDKService.lastOrderId = orderId;
        if (PAY_ZFB == way) {
            // For Alipay, data is the order string. payV2 blocks this pool thread while Alipay's
            // pay screen runs; true asks it to show its loading view.
            new PayTask(activity).payV2(resultCode.data, true);
        }
        // The rest touches views and starts activities, so it moves to the main thread. For
        // WeChat, data is the pay page URL, opened in FloatWebActivity.
        HttpUtils.runOnUiThread(() -> {
            if (PAY_WX == way) {
                Intent intent = new Intent(activity, FloatWebActivity.class);
                intent.putExtra("title", activity.getString(MResource.getIdByName(activity, "string", "u2_pay_wx")));
                intent.putExtra("url", resultCode.data);
                activity.startActivity(intent);
            }
            dismiss();
            // Starts the pay result check for either way, after the view closes and after any
            // Alipay call has returned.
            U2SDKService.startService(activity, "payResult");
        });
    }
}
