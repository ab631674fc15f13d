/*
 * Sizes dialogs from the screen and opens a chat intent for a given number, showing a toast when
 * no app can handle it.
 */
package com.brireren.sdk.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * 通用方法
 */
public class CommonUtils {

    /**
     * 弹框宽度：屏幕短边的 90%，横竖屏一致
     */
    public static int getWidth() {
        int shortSide = Math.min(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());
        // Example: a 1080x2340 screen has a short side of 1080, giving 972 px; the cast drops any
        // fraction.
        return (int) (shortSide * 0.9f);
    }

    /**
     * 打开 QQ 与该号码的会话，未安装 QQ 时提示
     */
    public static void openQQ(Context context, String qq) {
        if (TextUtils.isEmpty(qq)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qq));
        // The context passed in may be a non-activity context, and starting an activity from one
        // needs the new-task flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // resolveActivity returns null when no app handles the URI, so startActivity is only
        // called when a handler exists.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            ToastUtil.showShort("请先安装QQ");
        }
    }
}
