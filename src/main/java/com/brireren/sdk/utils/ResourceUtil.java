/*
 * Looks up resource ids by name in the host app's package. Each resource type has one wrapper, and
 * all the wrappers share getId, which logs any name it cannot find.
 */
package com.brireren.sdk.utils;

import android.content.Context;

/**
 * 按名字查资源 id（getIdentifier），找不到返回 0。
 */
public class ResourceUtil {

    private static int getId(String name, String type) {
        Context context = AppUtils.getContext();
        // Searches only the host package, so the SDK's resources must be merged into the app under
        // exactly these names.
        int id = context.getResources().getIdentifier(name, type, context.getPackageName());
        if (id == 0) {
            LogUtils.e("资源不存在: " + type + "/" + name);
        }
        return id;
    }

    public static int getLayoutId(String name) {
        return getId(name, "layout");
    }

    public static int getResId(String name) {
        return getId(name, "id");
    }

    public static int getResDraw(String name) {
        return getId(name, "drawable");
    }

    public static int getResStyle(String name) {
        return getId(name, "style");
    }

    public static int getResStr(String name) {
        return getId(name, "string");
    }
}
