/*
 * Logs each permission result passed in, one line per permission, and does nothing else with it.
 */
package com.brireren.sdk.utils;

import android.content.pm.PackageManager;

/**
 * 权限申请结果处理。SDK 自身不申请权限，这里只记录游戏转发来的结果。
 */
public class PermissionHelper {

    public static void requestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (permissions == null || grantResults == null) {
            return;
        }
        // Walks only the shorter of the two arrays, so arrays of different lengths never index out
        // of bounds.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
            LogUtils.i("permission " + requestCode + " " + permissions[i] + (granted ? " granted" : " denied"));
        }
    }
}
