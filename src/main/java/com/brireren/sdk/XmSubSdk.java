/*
 * Static hooks that XmSdk forwards each activity lifecycle event to, and every lifecycle method
 * here only writes a log line. init and login report success straight away to InitImpl and
 * LoginImpl with no further work, and setRoleInfo is an instance method with an empty body.
 */
package com.brireren.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.brireren.sdk.bean.RoleInfo;
import com.brireren.sdk.impl.InitImpl;
import com.brireren.sdk.impl.LoginImpl;
import com.brireren.sdk.utils.LogUtils;

public class XmSubSdk {

    /**
     * Reports init success to InitImpl at once; the activity argument is not used.
     */
    public static void init(Activity activity) {
        LogUtils.i("sdk 初始化 ");
        InitImpl.getInstance().initSuccess();
    }

    /**
     * Reports a login success to LoginImpl with null as its argument, so no user data is passed
     * on.
     */
    public static void login(Activity activity) {
        LoginImpl.getInstance().loginSuccess(null);
    }

    /**
     * 设置游戏角色信息
     *
     * @param type     角色信息类型
     * @param roleInfo 角色信息
     */
    public void setRoleInfo(String type, RoleInfo roleInfo) {

    }

    public static void onCreate(Activity activity) {
        LogUtils.i("onCreate");
    }

    public static void onStart(Activity activity) {
        LogUtils.i("onStart");
    }

    public static void onRestart(Activity activity) {
        LogUtils.i("onRestart");
    }

    public static void onResume(Activity activity) {
        LogUtils.i("onResume");
    }

    public static void onPause(Activity activity) {
        LogUtils.i("onPause");
    }

    public static void onStop(Activity activity) {
        LogUtils.i("onStop");
    }

    public static void onDestroy(Activity activity) {
        LogUtils.i("onDestroy");
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.i("onActivityResult");
    }

    public static void onNewIntent(Intent intent) {
        LogUtils.i("onNewIntent");
    }

    public static void onSaveInstanceState(Bundle outState) {
        LogUtils.i("onSaveInstanceState");
    }

    public static void onRestoreInstanceState(Bundle savedInstanceState) {
        LogUtils.i("onRestoreInstanceState");
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        LogUtils.i("onConfigurationChanged");
    }

    public static void onBackPressed() {
        LogUtils.i("onBackPressed");
    }

    /**
     * Only logs; XmSdk has already passed the same result to PermissionHelper before calling this.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogUtils.i("onRequestPermissionsResult");
    }
}
