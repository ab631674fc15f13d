package com.brireren.sdk;

import android.app.Application;
import android.content.Context;

import com.brireren.sdk.other.OaidManager;
import com.brireren.sdk.other.TTSDKHelper;

/**
 * SDK 的 Application：保存应用上下文，供 getContext() 全局使用。
 */
public class XMApplication extends Application {
    /**
     * Null until onCreate runs. Every helper that reads getContext() depends on this Application
     * having been created first.
     */
    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // 必须在任何 MdidSdkHelper 调用之前加载 OAID 的 so 库
        OaidManager.getInstance().setApplication();
        TTSDKHelper.init(this);
    }
}
