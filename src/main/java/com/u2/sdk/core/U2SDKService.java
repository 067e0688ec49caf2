/*
 * Runs a started Android service that reacts to the start reason passed in the "login_success"
 * extra. A "payResult" start polls the pay-way endpoint in the background. A "login_success" start
 * may ask for real-name verification, fetches the ttb value and starts a single heartbeat loop
 * that calls sendtime at intervals. Almost all state lives in public static fields shared with the
 * rest of the SDK, so these loops read and write the same flags that callers set. Background work
 * runs on the ThreadPoolManager pool and network calls go through U2Task. UI results are posted to
 * a main-looper handler that shows the identify or stop dialog.
 */
package com.u2.sdk.core;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.view.WindowManager;
import android.widget.EditText;

import com.u2.sdk.domain.DeviceMsg;
import com.u2.sdk.domain.ResultCode;
import com.u2.sdk.domain.RoleData;
import com.u2.sdk.domain.U2UserInfo;
import com.u2.sdk.net.U2HttpApi;
import com.u2.sdk.ui.StopDialog;
import com.u2.sdk.util.Logger;
import com.u2.sdk.util.NumUtil;
import com.u2.sdk.util.ThreadPoolManager;
import com.u2.sdk.util.U2Task;
import com.u2.sdk.util.U2TaskCore;
import com.u2.sdk.view.IdentifyDialog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import third.toast.U2Toast;

public class U2SDKService extends Service {
    public static String goneAUTH = "0";
    /**
     * Only the heartbeat loop writes timeStart and timeNow: timeStart marks the last send, and
     * timeNow holds the latest sample.
     */
    public static double timeStart = 0;
    public static double timeNow = 0;
    public static double timeEnd = 0;
    public static DeviceMsg dm = null;
    public static String service_tel;
    public static String HUM_ID;
    public static boolean isEmulator = false;//是否启用了模拟器运行
    public static boolean isVeGameEngine = false;//是否启用虚拟引擎
    public static String service_qq;
    public static String service_wx;
    public static String service_wx1;
    public static String notice;
    public static double startCoin = 0;
    /**
     * True while the heartbeat loop should keep running; clearing it ends the loop at its next
     * check, up to 10 s later.
     */
    public static boolean isReadSend = false;
    public static U2UserInfo userinfo;
    public static String cfrom = "raw";
    public static String channel = "";
    public static int capp = 0;
    public static int ttbrate = 0;
    public static double ttb = 0;
    public static double djq = 0;
    public static int isgift = 1;
    public static String agentId = "cps001";
    public static String appId = "0";
    public static String gameId = "0";
    public static String serverId;
    public static String lastOrderId = null;
    public static int registerLimit = 5; // 注册次数限制
    public static int selectNumber = 0; // 支付轮询请求次数
    public static boolean PaySure = false; // 支付轮询请求开关
    public static int PayResult = 0; // 支付轮询结果
    public static RoleData roleData;
    public static int floatType = 0;
    public static boolean isLogin = false;  // 是否登陆
    /**
     * Counts heartbeat loops started: login_success starts one only while this is 0, and onDestroy
     * lowers it but never below 0.
     */
    public static int isRunNumber = 0; // 是否在正常运行
    public static int flb = 0;
    public static long ctime = 0;
    public static int RealNameType =0;
    public static int RealNameForce =0;
    public static int RealNameState =0;
    public static boolean isOpenFloat = true;
    public static boolean appIsLandscape = true;
    public static boolean sms_flag = true;
    public static boolean isGmtBoxInit =false;

    public static Boolean IS_CHINA_MAINLAND = true;
    public static boolean isQuickLogin = true;//开启一键登陆

    public static boolean isCloseQuick = false; //是否关闭一键登陆


    public static boolean isServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningServices = manager.getRunningServices(Integer.MAX_VALUE);
        if (runningServices == null || runningServices.isEmpty()) {
            return false;
        }
        for (int i = 0; i < runningServices.size(); i++) {
            U2SDKService.class.getName();
        }
        return false;
    }

    /**
     * The running check never finds the service, so every start is sent. isReadSend is cleared
     * only while no heartbeat loop is counted, so a pay poll's start leaves the loop running.
     */
    public static void startService(Context context, String loginSuccess) {
        if (!isServiceRunning(context)) {
            Intent intent = new Intent(context, U2SDKService.class);
            intent.putExtra("login_success", loginSuccess);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startService(intent);
            if (0 == isRunNumber) {
                isReadSend = false;
            }
        }else{
            Logger.msg("startService:::U2服务在运行");
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        Logger.msg("U2服务：：：：：onDestroy");
        // The guard keeps the counter from going below 0 when the service is destroyed before any
        // loop was started.
        if (isRunNumber > 0) {
            isRunNumber--;
        }
        // Clearing the flag makes a running heartbeat loop leave its while at the next check after
        // the service is destroyed.
        isReadSend = false;
        super.onDestroy();
    }

    public static Context context;
    /**
     * Set when the server answers a heartbeat with -2; it belongs to this service instance and
     * stops later login_success starts from launching another loop.
     */
    private boolean isStop;

    /**
     * After a START_STICKY restart the intent can be null; the catch then leaves startReason as
     * "" and neither branch runs.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.msg("U2服务：：：：：onStartCommand");
        String startReason = "";
        try {
            startReason = intent.getStringExtra("login_success");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if ("payResult".equals(startReason)) {
            // Polls at most six times: after a 2 s wait, requests go out about every 7 s, so the
            // sixth is sent near 37 s and the loop ends after its sleep near 44 s. PaySure and
            // selectNumber are static, so a second payResult start resets the count shared with a
            // loop that is already running.
            ThreadPoolManager.getInstance().addTask(() -> {
                PaySure = true;
                selectNumber = 0;
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                while (PaySure) {
                    selectNumber++;
                    if (6 == selectNumber) {
                        // Reaching 6 only stops further rounds; this round's request is still sent
                        // below.
                        PaySure = false;
                    }
                    Logger.msg("aaapay : " + "123");
                    new U2Task<ResultCode>(new U2TaskCore<ResultCode>() {
                        @Override
                        public ResultCode doInBackground() {
                            try {
                                // Any exception yields null, which onPostExecute treats like an
                                // answer that is not a success.
                                return U2HttpApi.getInstance(U2SDKService.this).GetPayWay();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return null;
                        }

                        @Override
                        public void onPostExecute(ResultCode resultCode) {
                            if (null != resultCode) {
                                if (1 == resultCode.code) {
                                    // A code of 1 records success and stops the poll; the loop
                                    // sees this after its current 7 s sleep ends.
                                    PayResult = 1;
                                    PaySure = false;
                                }
                            }

                        }
                    }).execute();
                    try {
                        Thread.sleep(7000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        if ("login_success".equals(startReason)) {
            Logger.msg("succ  ==  login_success");
            // Real-name verification is required and not done yet: ask for it.
            if (1 == RealNameForce && 0 == RealNameState) {
                handler.sendEmptyMessage(1);
            }
            // Fetches ttb off the main thread, with appId under key z and the user name under key
            // b; any failure, including a null userinfo, is caught and ttb keeps its old value.
            ThreadPoolManager.getInstance().addTask(() -> {
                try {
                    JSONObject msg = new JSONObject();
                    msg.put("z", appId);
                    msg.put("b", userinfo.username);
                    ttb = U2HttpApi.getInstance(U2SDKService.this).getTTB(msg.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            // At most one heartbeat loop may run: the counter blocks a second one, and isStop
            // blocks a restart after the server sent -2.
            if (0 == isRunNumber && !isStop) {

                // Incremented on the calling thread before the task runs, so a quick second start
                // already sees 1.
                isRunNumber++;
                ThreadPoolManager.getInstance().addTask(new Runnable() {
                    @Override
                    public void run() {
                        isReadSend = true;
                        timeNow = System.currentTimeMillis();
                        timeStart = timeNow;
                        // timeNow is sampled before each 10 s sleep, so the elapsed time grows in
                        // 10 s steps: 0, 10, and so on up to 130 s. The first value above 120 s is
                        // 130, so sendtime goes out about 140 s after the start and then about
                        // every 130 s.
                        while (isReadSend) {
                            timeNow = System.currentTimeMillis();
                            try {
                                Thread.sleep(1000 * 10);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            double timeAll = timeNow - timeStart;
                            if (1000 * 120 < timeAll) {
                                timeStart = timeNow; //重新记录开始时间
                                new U2Task<ResultCode>(new U2TaskCore<ResultCode>() {
                                    @Override
                                    public ResultCode doInBackground() {
                                        return U2HttpApi.getInstance(context).sendtime();
                                    }

                                    @Override
                                    public void onPostExecute(ResultCode resultCode) {
                                        // A code of -2 shows the stop dialog, ends this loop and
                                        // sets isStop, so this service instance does not start
                                        // another loop.
                                        if (-2 == resultCode.code) {
                                            Message msgs = new Message();
                                            msgs.what = 2;
                                            handler.sendMessage(msgs);
                                            isReadSend = false;
                                            isStop =true;
                                        }
                                    }
                                }).execute();
                            }
                        }
                    }
                });
            }
        }
        return START_STICKY;
    }

    /**
     * Runs on the main looper, so dialogs are shown on the UI thread whichever thread posts the
     * message. It builds them from the static context field, which must hold a context able to
     * show dialogs before a message is sent. what 1 shows the identify dialog and what 2 the stop
     * dialog.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    final IdentifyDialog identifyDialog = new IdentifyDialog(context);
                    identifyDialog.setCanceledOnTouchOutside(false);
                    // Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog's text fields bring up the
                    // soft keyboard.
                    identifyDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                    final EditText editText = new EditText(context);
                    identifyDialog.setView(editText);
                    // Neither the back key nor a touch outside closes it.
                    identifyDialog.setCancelable(false);
                    identifyDialog.show();
                    identifyDialog.setClicklistener(new IdentifyDialog.ClickListenerInterface() {
                        @Override
                        public void doCancel() {
                            identifyDialog.dismiss();

                        }

                        @Override
                        public void doBind(String username, String id) {
                            // An empty name or id shows a toast and returns before any request is
                            // sent, and the dialog stays open.
                            if ("".equals(username)) {
                                U2Toast t = new U2Toast();
                                t.showLong("请填写真实姓名");
                                return;
                            }
                            if ("".equals(id)) {
                                U2Toast t = new U2Toast();
                                t.showLong("请填写身份证号");
                                return;
                            }
                            new U2Task<ResultCode>(new U2TaskCore<ResultCode>() {
                                @Override
                                public ResultCode doInBackground() {
                                    // Body keys are i for the user name, r for the entered name,
                                    // id for the entered id and g for gameId; a JSONException
                                    // skips the remaining keys but the request is still sent.
                                    JSONObject body = new JSONObject();
                                    try {
                                        body.put("i", userinfo.username);
                                        body.put("r", username);
                                        body.put("id", id);
                                        body.put("g",gameId);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    return U2HttpApi.getInstance(context).identify(body.toString());
                                }

                                @Override
                                public void onPostExecute(ResultCode resultCode) {
                                    // On code 1, the nrz field is parsed into RealNameType through
                                    // NumUtil.stringToInt.
                                    if (1 == resultCode.code) {
                                        RealNameType = NumUtil.stringToInt(resultCode.nrz);
                                    }
                                }
                            }).execute();

                        }
                    });
                    break;
                case 2:
                    StopDialog stopDialog = new StopDialog(context);
                    stopDialog.setCanceledOnTouchOutside(false);
                    stopDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                    // Neither the back key nor a touch outside closes the stop dialog.
                    stopDialog.setCancelable(false);
                    stopDialog.show();
                    break;
            }
        }
    };
}
