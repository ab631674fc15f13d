/*
 * Forwards SDK lifecycle events to JRTTSdkHelper, unwrapping the beans into the plain values that
 * helper takes.
 */
package com.brireren.sdk.utils;

import android.content.Context;

import com.brireren.sdk.bean.PayInfo;
import com.brireren.sdk.bean.User;
import com.brireren.sdk.other.JRTTSdkHelper;

/**
 * 统计事件，转交给 JRTTSdkHelper。
 */
public class EventCountUtils {

    public static void applicationOnCreate(Context context) {
        JRTTSdkHelper.applicationOnCreate(context);
    }

    public static void register(User user) {
        JRTTSdkHelper.register();
    }

    public static void login(User user) {
        // A null user is passed on as a null id rather than skipped.
        JRTTSdkHelper.login(user == null ? null : user.getUser_id());
    }

    public static void logout() {
        JRTTSdkHelper.logout();
    }

    public static void pay(PayInfo payInfo) {
        // A null payment reports nothing; otherwise the amount goes through getAmount, so an unset
        // amount is sent as 0.
        if (payInfo == null) {
            return;
        }
        JRTTSdkHelper.pay(payInfo.getAmount());
    }
}
