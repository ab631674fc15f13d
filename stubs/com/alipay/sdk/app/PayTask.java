// Stand-in for Alipay's PayTask (billing): no wallet is reached, so payV2 answers "6001" (not
// paid, user left) unless a test sets another result with setResultStatus. No keys are made.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static String resultStatus = "6001";

    private final Activity activity;

    /** Test hook: the resultStatus the next payments answer, e.g. "9000" (paid). */
    public static void setResultStatus(String status) {
        resultStatus = status;
    }

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        String status = resultStatus;
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("memo", "9000".equals(status) ? "" : "用户中途取消");
        result.put("result", "9000".equals(status) ? orderInfo : "");
        System.out.println("alipay: order from " + activity.getPackageName() + " -> " + status);
        return result;
    }
}
