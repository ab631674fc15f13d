/*
 * Tracks setup through one static flag that applicationOnCreate sets when a TT app id is
 * configured. register, login, logout and pay then only write a prefixed log line, and each
 * returns silently while the flag is unset.
 */
package com.brireren.sdk.other;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.brireren.sdk.config.MetaManager;
import com.brireren.sdk.utils.LogUtils;

public class JRTTSdkHelper {
    public static void applicationOnCreate(Context context) {
        // A repeated call returns early, so the flag is set at most once; with an empty id it
        // stays false and every event method stays inert.
        if (TextUtils.isEmpty(MetaManager.instance().getTtAppId()) || isInit) {
            return;
        }
        
        isInit = true;
    }
    
    private static void setLog(String msg) {
        LogUtils.i("tt --> " + msg);
    }
    
    public static void onResume(Activity activity) {
    }
    
    public static void onPause(Activity activity) {
    }
    
    public static void register() {
        if (!isInit) return;
        setLog("register!");
    }
    
    public static void login(String userId) {
        if (!isInit || TextUtils.isEmpty(userId)) return;
        setLog("login : " + userId);
    }
    
    public static void logout() {
        if (!isInit) return;
        setLog("logout");
    }
    
    public static void pay(int amount) {
        if (!isInit || amount == 0) return;
        setLog("pay : " + amount);
    }
    
    public static String getChannelId(Context context) {
        return "";
    }
    
    private static boolean isInit;
}
