// Stand-in for the TapTap compliance (anti-addiction) SDK: startup reports code 500 with the
// player's age range through the registered callback; payments are not limited and are summed.
// Test hooks: setAgeRange (default 18, adult), setPaymentLimited (default false).
package com.taptap.sdk.compilance;

import android.app.Activity;

import com.taptap.sdk.compilance.bean.CheckPaymentResult;
import com.taptap.sdk.kit.internal.callback.TapTapCallback;

import java.util.HashMap;
import java.util.Map;

public class TapTapCompliance {

    public static final int CODE_LOGIN_SUCCESS = 500;

    private static int configuredAgeRange = 18;
    private static boolean paymentLimited;
    private static TapTapComplianceCallback callback;
    private static String userId;
    private static int submittedAmount;

    /** Test hook: age range reported for the next players (under 18 = minor). */
    public static void setAgeRange(int ageRange) {
        configuredAgeRange = ageRange;
    }

    /** Test hook: checkPaymentLimit answers limited (status false). */
    public static void setPaymentLimited(boolean limited) {
        paymentLimited = limited;
    }

    public static int getSubmittedAmount() {
        return submittedAmount;
    }

    public static void registerComplianceCallback(TapTapComplianceCallback cb) {
        callback = cb;
    }

    public static void startup(Activity activity, String user) {
        userId = user;
        Map<String, Object> extras = new HashMap<>();
        extras.put("age_range", configuredAgeRange);
        System.out.println("taptap compliance: startup " + user + ", age range " + configuredAgeRange);
        if (callback != null) {
            callback.onComplianceResult(CODE_LOGIN_SUCCESS, extras);
        }
    }

    /** The age range of the player started up, -1 when none is. */
    public static int getAgeRange() {
        return userId == null ? -1 : configuredAgeRange;
    }

    public static void exit() {
        userId = null;
    }

    /**
     * The amount is ignored here and only setPaymentLimited decides, unlike the compliance SDK,
     * which checks the amount against the player's limits.
     */
    public static void checkPaymentLimit(Activity activity, int amount, TapTapCallback<CheckPaymentResult> cb) {
        cb.onSuccess(new CheckPaymentResult(!paymentLimited));
    }

    public static void submitPayment(int amount, TapTapCallback<Boolean> cb) {
        submittedAmount += amount;
        if (cb != null) {
            cb.onSuccess(true);
        }
    }
}
