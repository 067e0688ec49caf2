/*
 * Builds the coin recharge panel. The constructor inflates the layout, wires the pay-method rows,
 * the submit button and a custom amount field, lays out six preset amount tiles in a 3x2 grid, and
 * starts an async fetch of the pay channels. Selection state lives in selected, an index into data
 * where slot 6 is the typed amount, and in isWx. On submit the order fields are filled from that
 * state and from U2SDKService's static user and device info. Then wxpay or Alipay posts the order
 * in a background task and, on success, closes the panel and opens a web page or passes the
 * returned string to the Alipay SDK.
 */
package com.u2.sdk.sideview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.u2.sdk.core.U2SDKCore;
import com.u2.sdk.core.U2SDKService;
import com.u2.sdk.domain.HamePageMessage;
import com.u2.sdk.domain.PtbPayWay;
import com.u2.sdk.net.U2HttpApi;
import com.u2.sdk.util.MResource;
import com.u2.sdk.util.NumUtil;
import com.u2.sdk.util.ThreadPoolManager;
import com.u2.sdk.util.U2Task;
import com.u2.sdk.util.U2TaskCore;
import com.u2.sdk.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import third.toast.U2Toast;

public class WindowChargePtb implements View.OnClickListener {
    /**
     * These order fields are written together on submit and read by the background request in
     * wxpay or Alipay.
     */
    private String payType;
    private String amount;
    private String username;
    private String platform;
    private String outTradeNo;
    private String imei;
    private String appId;
    private String agentId;
    private String serverId;
    private String goodsName;
    private GridLayout grid;
    private TextView submit;
    private ImageView select_wx;
    private ImageView select_zfb;
    private LinearLayout lin_wx;
    private LinearLayout lin_zfb;
    private EditText edit_ptb;
    private final TextView close;
    private final ImageView back;
    private static LinearLayout containerView;
    /**
     * Holds only the six preset tiles, so index 6, the custom amount slot, has no view. select
     * guards every access with that in mind.
     */
    private final List<TextView> amountViews = new ArrayList<>();
    /**
     * Starts at 0, matching tile 0, which createText highlights.
     */
    private int selected;
    /**
     * Slots 0 to 5 hold the preset amounts set in init, and slot 6 holds the amount typed into
     * edit_ptb.
     */
    private final int[] data = new int[7];
    /**
     * WeChat is the default pay method. The lin_wx and lin_zfb clicks toggle it and swap the check
     * icons.
     */
    private boolean isWx = true;
    private final LayoutInflater inflater;
    private final Context mContext;
    private final HamePageMessage hamePageMessage;
    private PtbPayWay ptbPayWay;

    private static WindowChargePtb windowChargePtb;

    /**
     * Each call builds a new panel, and the constructor's assignment of the static containerView
     * is what gets returned. Every call therefore also starts a new pay channel request.
     */
    public static LinearLayout getInstance(Context context, HamePageMessage hamePageMessage) {
        if (null == containerView) {
            windowChargePtb = new WindowChargePtb(context, hamePageMessage);
        } else {
            windowChargePtb = null;
            containerView = null;
            windowChargePtb = new WindowChargePtb(context, hamePageMessage);
        }
        return containerView;
    }

    /**
     * The layout must be inflated before any view lookup. init then creates the tiles and starts
     * getPayWay.
     */
    WindowChargePtb(Context mContext, HamePageMessage hamePageMessage) {
        this.mContext = mContext;
        this.hamePageMessage = hamePageMessage;
        inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        containerView = (LinearLayout) inflater.inflate(MResource.getIdByName(mContext, "layout", "window_charge_ptb"), null);
        close = containerView.findViewById(MResource.getIdByName(mContext, "id", "close"));
        close.setOnClickListener(this);
        back = containerView.findViewById(MResource.getIdByName(mContext, "id", "back"));
        back.setOnClickListener(this);
        init();
    }

    private void init() {
        edit_ptb = containerView.findViewById(MResource.getIdByName(mContext, "id", "edit_ptb"));
        lin_wx = containerView.findViewById(MResource.getIdByName(mContext, "id", "lin_wx"));
        lin_zfb = containerView.findViewById(MResource.getIdByName(mContext, "id", "lin_zfb"));
        grid = containerView.findViewById(MResource.getIdByName(mContext, "id", "grid"));
        submit = containerView.findViewById(MResource.getIdByName(mContext, "id", "sumbit"));
        select_wx = containerView.findViewById(MResource.getIdByName(mContext, "id", "select_wx"));
        select_zfb = containerView.findViewById(MResource.getIdByName(mContext, "id", "select_zfb"));
        lin_wx.setOnClickListener(this);
        lin_zfb.setOnClickListener(this);
        submit.setOnClickListener(this);
        edit_ptb.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field falls back to the first preset. Any text is parsed into slot
                // 6 and selects it, so the typed value is what submit charges.
                if (edit_ptb.getText().toString().isEmpty()) {
                    select(0);
                } else {
                    // a custom amount takes the extra slot 6
                    data[6] = NumUtil.stringToInt(edit_ptb.getText().toString());
                    select(6);
                }
            }
        });
        // The preset values must be in place before createText, which writes them onto the tiles.
        data[0] = 100;
        data[1] = 200;
        data[2] = 500;
        data[3] = 1000;
        data[4] = 2000;
        data[5] = 5000;
        createText();
        getPayWay();
    }

    private void createText() {
        float density = mContext.getResources().getDisplayMetrics().density;
        // Tile i goes to column i % 3 and to row 0 when i < 3, else row 1. For example, i = 4
        // lands in column 1 of row 1 and, being in the middle column, gets 10dp side margins.
        for (int i = 0; i < 6; i++) {
            TextView textView = new TextView(mContext);
            grid.addView(textView);
            GridLayout.LayoutParams params = (GridLayout.LayoutParams) textView.getLayoutParams();
            int column = i % 3;
            // A weight of 1 on every column spreads the three tiles evenly across the grid width.
            params.columnSpec = GridLayout.spec(column, 1, 1f);
            if (3 > i) {
                params.rowSpec = GridLayout.spec(0, 1, 1f);
            } else {
                params.rowSpec = GridLayout.spec(1, 1, 1f);
            }
            if (1 == column) {
                params.leftMargin = (int) (10 * density);
                params.rightMargin = (int) (10 * density);
            }
            params.topMargin = (int) (5 * density);
            params.bottomMargin = (int) (5 * density);
            params.height = (int) (30 * density);
            textView.setText(data[i] + "");
            textView.setGravity(Gravity.CENTER);
            params.setGravity(Gravity.FILL);
            textView.setLayoutParams(params);
            textView.setTextColor(Color.parseColor("#2598ff"));
            textView.setBackgroundResource(MResource.getIdByName(mContext, "drawable", "u2_white3"));
            amountViews.add(textView);
            int finalI = i;
            // finalI is a captured copy of the loop index, so each tile selects its own slot.
            textView.setOnClickListener(view -> select(finalI));
        }
        // Highlights the default tile 0 to match selected's initial value. The tint needs API 21
        // or newer, hence the version check.
        amountViews.get(0).setTextColor(Color.parseColor("#ffffff"));
        if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) {
            amountViews.get(0).setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#2598ff")));
        }
    }

    @Override
    public void onClick(View v) {
        if (back.getId() == v.getId()) {
            WindowHomePage.remove();
        }
        if (close.getId() == v.getId()) {
            WindowHomePage.GoneViewshowFloat();
        }
        if (submit.getId() == v.getId()) {
            // No pay way yet: its request is still out or has failed.
            if (null == ptbPayWay) {
                U2Toast toast = new U2Toast();
                toast.showLong("获取支付渠道失败");
                return;
            }
            // preventDoubleClick is applied before any order fields are built.
            Util.preventDoubleClick(v);
            this.payType = isWx ? "wx" : "zfb";
            // Amounts are in tenths of the paid sum. For example, 500 becomes "50.0" and 1000
            // becomes "100.0".
            this.amount = data[selected] / 10.0 + "";
            this.username = U2SDKService.userinfo.username;
            this.platform = "an";
            // A fresh order number is generated for each submit.
            this.outTradeNo = getOutTradeNo();
            this.imei = U2SDKService.dm.imeil;
            this.appId = U2SDKService.appId;
            this.agentId = U2SDKService.agentId;
            this.serverId = U2SDKService.serverId;
            this.goodsName = "金币:" + data[selected];
            if (isWx) {
                this.wxpay();
            } else {
                this.Alipay();
            }
        }
        // Tapping the already selected method returns early and leaves the icons unchanged.
        if (lin_wx.getId() == v.getId()) {
            if (isWx) {
                return;
            }
            isWx = true;
            select_wx.setImageResource(MResource.getIdByName(mContext, "drawable", "recharge_selection"));
            select_zfb.setImageResource(MResource.getIdByName(mContext, "drawable", "recharge_unchecked"));
        }
        if (lin_zfb.getId() == v.getId()) {
            if (!isWx) {
                return;
            }
            isWx = false;
            select_wx.setImageResource(MResource.getIdByName(mContext, "drawable", "recharge_unchecked"));
            select_zfb.setImageResource(MResource.getIdByName(mContext, "drawable", "recharge_selection"));
        }
    }

    /**
     * The previous tile is reset only when it is a preset (selected != 6), since slot 6 has no
     * view. For example, going from 2 to 6 clears tile 2 and highlights nothing. Going from 6 to 1
     * skips the reset and highlights tile 1.
     */
    public void select(int index) {
        if (6 == index) {
            if (6 != selected) {
                amountViews.get(selected).setTextColor(Color.parseColor("#2598ff"));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    amountViews.get(selected).setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#ffffff")));
                }
            }
            selected = 6;
        } else {
            if (6 != selected) {
                amountViews.get(selected).setTextColor(Color.parseColor("#2598ff"));
                if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) {
                    amountViews.get(selected).setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#ffffff")));
                }
            }
            selected = index;
            amountViews.get(index).setTextColor(Color.parseColor("#ffffff"));
            if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) {
                amountViews.get(selected).setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#2598ff")));
            }
        }
    }

    /**
     * nextInt(9999) gives 0 to 9998, % 9000 maps that to 0 to 8999, and + 1000 gives a four-digit
     * 1000 to 9999. For example, 9500 gives 500 and then 1500, appended after the current
     * milliseconds.
     */
    private String getOutTradeNo() {
        Random random = new Random();
        int ran = random.nextInt(9999) % 9000 + 1000;
        return "" + System.currentTimeMillis() + ran;
    }

    /**
     * The channel value from ptbPayWay is sent with the order fields. The request runs in
     * doInBackground, and its string result is handled in onPostExecute.
     */
    private void Alipay() {
        new U2Task<String>(new U2TaskCore<String>() {
            @Override
            public String doInBackground() {
                return U2HttpApi.getInstance(mContext).PtbAlipay(ptbPayWay.getC().getZfb(),
                        payType, amount, username, serverId, imei, platform, agentId, goodsName, appId, outTradeNo);
            }

            @Override
            public void onPostExecute(String s) {
                if (null != s) {
                    try {
                        JSONObject object = new JSONObject(s);
                        // On success, back.performClick runs this panel's back branch, which
                        // removes the panel. Then the "c" string is handed to payTask. Any other
                        // "z" shows the "b" text as a toast.
                        if ("1".equals(object.optString("z"))) {
                            back.performClick();
                            payTask(object.optString("c"));
                        } else {
                            U2Toast toast = new U2Toast();
                            toast.showShort(object.optString("b"));
                        }
                    } catch (JSONException e) {
                        U2Toast toast = new U2Toast();
                        toast.showLong("支付失败" + e);
                    }
                }
            }
        }).execute();
    }

    /**
     * Alipay's payV2 blocks until the payment flow ends, so it runs on a pool thread. The catch
     * covers only errors while queueing the task, not errors thrown inside the lambda.
     */
    private void payTask(String payinfo) {
        try {
            ThreadPoolManager.getInstance().addTask(() -> {
                PayTask alipay = new PayTask(U2SDKCore.getInstance(null).activity);
                // The PayTask is built on the activity held by U2SDKCore, since the Alipay SDK
                // needs an Activity to show its UI.
                alipay.payV2(payinfo, true);
            });
        } catch (Exception e) {
            e.printStackTrace();
            U2Toast toast = new U2Toast();
            toast.showLong("支付失败" + e);
        }
    }

    private void wxpay() {
        new U2Task<String>(new U2TaskCore<String>() {
            @Override
            public String doInBackground() {
                return U2HttpApi.getInstance(mContext).PtbWxpay(ptbPayWay.getC().getWx(),
                        payType, amount, username, serverId, imei, platform, agentId, goodsName, appId, outTradeNo);
            }

            @Override
            public void onPostExecute(String s) {
                if (null != s) {
                    try {
                        JSONObject object = new JSONObject(s);
                        if ("1".equals(object.optString("z"))) {
                            back.performClick();
                            // The web page is opened with mode 3 when the channel's wx value is 3,
                            // and with mode 1 for any other value.
                            if (3 == ptbPayWay.getC().getWx()) {
                                WindowHomePage.addView(WindowWeb.getInstance(mContext, "微信支付", object.optString("c"), true, 3));
                            } else {
                                WindowHomePage.addView(WindowWeb.getInstance(mContext, "微信支付", object.optString("c"), true, 1));
                            }
                        } else {

                            U2Toast toast = new U2Toast();
                            toast.showLong(object.optString("b"));
                        }
                    } catch (JSONException e) {
                        U2Toast toast = new U2Toast();
                        toast.showLong("支付失败" + e);
                    }
                }
            }
        }).execute();
    }

    /**
     * Only a non-null response whose z is "1" is stored, so submit stays blocked with a toast
     * while the request is pending or after it fails. The callback parameter shadows the field,
     * hence WindowChargePtb.this.
     */
    public void getPayWay() {
        new U2Task<PtbPayWay>(new U2TaskCore<PtbPayWay>() {
            @Override
            public PtbPayWay doInBackground() {
                return U2HttpApi.getInstance(mContext).PtbChargeWay();
            }

            @Override
            public void onPostExecute(PtbPayWay ptbPayWay) {
                if (null != ptbPayWay && "1".equals(ptbPayWay.getZ())) {
                    WindowChargePtb.this.ptbPayWay = ptbPayWay;
                } else {
                    U2Toast toast = new U2Toast();
                    toast.showLong("获取支付渠道失败");
                }
            }
        }).execute();
    }
}
