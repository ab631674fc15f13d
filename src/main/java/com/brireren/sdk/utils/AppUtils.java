/*
 * Exposes the application context saved by XMApplication and reads the app's version name through
 * PackageManager.
 */
package com.brireren.sdk.utils;

import android.content.Context;

import com.brireren.sdk.XMApplication;

/**
 * 应用信息
 */
public class AppUtils {

    /**
     * Returns null until XMApplication.onCreate has run, and helpers that dereference it would
     * then throw.
     */
    public static Context getContext() {
        return XMApplication.getContext();
    }

    /**
     * 取不到时返回空字符串
     */
    public static String getVersionName() {
        try {
            Context context = getContext();
            // A null context or an unknown package throws into the catch, so the caller gets an
            // empty string.
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            LogUtils.e("getVersionName error: " + e.getMessage());
            return "";
        }
    }
}
