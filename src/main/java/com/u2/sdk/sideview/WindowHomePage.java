package com.u2.sdk.sideview;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.u2.sdk.core.U2SDKDelegate;
import com.u2.sdk.core.U2SDKService;
import com.u2.sdk.dialog.SettingsDialog;
import com.u2.sdk.domain.HamePageMessage;
import com.u2.sdk.domain.MainfragmentResult;
import com.u2.sdk.net.U2HttpApi;
import com.u2.sdk.util.MResource;
import com.u2.sdk.util.SizeUtils;
import com.u2.sdk.util.U2Task;
import com.u2.sdk.util.U2TaskCore;

import org.json.JSONException;
import org.json.JSONObject;

import third.toast.U2Toast;

/**
 * The side panel that the float opens: a window of its own over the game, like the float. It shows
 * the player's home page (name, platform coins and the ways into news, recharge, settings and
 * logout); a sub page takes the home page's place until it goes back.
 */
public class WindowHomePage implements View.OnClickListener {
    public static WindowHomePage instance;

    private final Context mContext;
    private final CloseListener closeListener;
    private final WindowManager mWindowManager;
    private final FrameLayout containerView;
    private final LinearLayout homeView;
    private LinearLayout subView;
    private final TextView close;
    private final TextView tv_name;
    private final TextView tv_ptb;
    private final TextView tv_news;
    private final TextView tv_charge;
    private final TextView tv_settings;
    private final TextView tv_logout;
    private HamePageMessage homeData;

    public interface CloseListener {
        void onClose(boolean isClose);
    }

    /**
     * Opens the panel; while one is open, that one is handed back.
     */
    public static WindowHomePage getInstance(Context context, CloseListener listener) {
        if (instance == null) {
            instance = new WindowHomePage(context, listener);
        }
        return instance;
    }

    WindowHomePage(Context context, CloseListener listener) {
        mContext = context;
        closeListener = listener;
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        containerView = new FrameLayout(context);
        homeView = (LinearLayout) LayoutInflater.from(context)
                .inflate(MResource.getIdByName(context, "layout", "window_home_page"), containerView, false);
        containerView.addView(homeView);
        close = homeView.findViewById(MResource.getIdByName(context, "id", "close"));
        tv_name = homeView.findViewById(MResource.getIdByName(context, "id", "tv_name"));
        tv_ptb = homeView.findViewById(MResource.getIdByName(context, "id", "tv_ptb"));
        tv_news = homeView.findViewById(MResource.getIdByName(context, "id", "tv_news"));
        tv_charge = homeView.findViewById(MResource.getIdByName(context, "id", "tv_charge"));
        tv_settings = homeView.findViewById(MResource.getIdByName(context, "id", "tv_settings"));
        tv_logout = homeView.findViewById(MResource.getIdByName(context, "id", "tv_logout"));
        close.setOnClickListener(this);
        tv_settings.setOnClickListener(this);
        tv_logout.setOnClickListener(this);

        // A sub-window of the game's activity along its left side; focusable, so the recharge
        // page's amount can be typed.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        params.format = PixelFormat.RGBA_8888;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.width = SizeUtils.dp2px(context, 360);
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        mWindowManager.addView(containerView, params);
        loadHomeData();
    }

    private void loadHomeData() {
        JSONObject body = new JSONObject();
        try {
            body.put("z", U2SDKService.userinfo.username);
            body.put("x", U2SDKService.appId);
            body.put("token", U2SDKService.userinfo.token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new U2Task<HamePageMessage>(new U2TaskCore<HamePageMessage>() {
            @Override
            public HamePageMessage doInBackground() {
                return U2HttpApi.getInstance(mContext).homePage(body);
            }

            @Override
            public void onPostExecute(HamePageMessage result) {
                if (result == null) {
                    new U2Toast().showShort("网络错误");
                } else if (!"ok".equals(result.getState()) || result.getData() == null) {
                    new U2Toast().showShort(result.getMsg());
                } else {
                    showHomeData(result);
                }
            }
        }).execute();
    }

    /**
     * The news and recharge ways open once the data they show is in.
     */
    private void showHomeData(HamePageMessage result) {
        homeData = result;
        MainfragmentResult.CBean.UinfoBean uinfo = result.getData().getUinfo();
        tv_name.setText(uinfo.getNicename());
        tv_ptb.setText(mContext.getString(MResource.getIdByName(mContext, "string", "u2_panel_ptb"), uinfo.getMoney()));
        tv_news.setOnClickListener(this);
        tv_charge.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (close.getId() == v.getId()) {
            GoneViewshowFloat();
        }
        if (tv_news.getId() == v.getId()) {
            addView(WindowActivity.getInstance(mContext, homeData.getData().getNews(), homeData.getData().getPlatform_news()));
        }
        if (tv_charge.getId() == v.getId()) {
            addView(WindowChargePtb.getInstance(mContext, homeData));
        }
        if (tv_settings.getId() == v.getId()) {
            new SettingsDialog(mContext).show();
        }
        if (tv_logout.getId() == v.getId()) {
            // The float comes back first: the logout takes it out of the window manager.
            GoneViewshowFloat();
            U2SDKDelegate.get().logout();
        }
    }

    /**
     * Closes the panel without the close callback; whoever calls this puts the float back.
     * With no panel open (a pay reply may come back after the player closed it) there is nothing
     * to do, here and in the calls below.
     */
    public static void GoneView() {
        if (instance == null) {
            return;
        }
        instance.mWindowManager.removeView(instance.containerView);
        instance = null;
    }

    /**
     * Closes the panel and tells the listener, which brings the float back.
     */
    public static void GoneViewshowFloat() {
        if (instance == null) {
            return;
        }
        CloseListener listener = instance.closeListener;
        GoneView();
        listener.onClose(true);
    }

    /**
     * Shows a sub page in the panel in place of the home page (or of the sub page shown before).
     */
    public static void addView(LinearLayout view) {
        if (instance == null) {
            return;
        }
        if (instance.subView != null) {
            instance.containerView.removeView(instance.subView);
        }
        instance.subView = view;
        instance.homeView.setVisibility(View.GONE);
        instance.containerView.addView(view, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Goes back from the sub page to the home page.
     */
    public static void remove() {
        if (instance == null) {
            return;
        }
        if (instance.subView != null) {
            instance.containerView.removeView(instance.subView);
            instance.subView = null;
        }
        instance.homeView.setVisibility(View.VISIBLE);
    }
}
