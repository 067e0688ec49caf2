// Plain stand-in for the Alipay pay SDK (billing, not served here): it shows no pay page and
// answers that the player did not pay ("6001", cancelled). Only a test's own call of
// answerPaid(true) makes it answer paid ("9000").
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile boolean answerPaid = false;
    private static volatile String lastOrderInfo;

    public PayTask(Activity activity) {
    }

    /**
     * For tests only.
     */
    public static void answerPaid(boolean paid) {
        answerPaid = paid;
    }

    /**
     * The order info of the last payV2 call, for tests.
     */
    public static String lastOrderInfo() {
        return lastOrderInfo;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        lastOrderInfo = orderInfo;
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", answerPaid ? "9000" : "6001");
        result.put("memo", answerPaid ? "" : "用户取消");
        result.put("result", "");
        return result;
    }
}
