/*
 * Writes info and error lines to logcat under one fixed tag.
 */
package com.brireren.sdk.utils;

import android.util.Log;

/**
 * SDK 日志，统一 tag。
 */
public class LogUtils {
    private static final String TAG = "XmSdk";

    public static void i(String msg) {
        // String.valueOf turns a null message into the text null, so Log never receives null.
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    /**
     * 打一条分隔线，便于在日志里区分一组上报
     */
    public static void line() {
        Log.i(TAG, "----------------------------------------");
    }
}
