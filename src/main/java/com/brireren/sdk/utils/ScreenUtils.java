/*
 * Reads screen size and status bar height in pixels from the application context's resources.
 */
package com.brireren.sdk.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸（像素）
 */
public class ScreenUtils {

    private static DisplayMetrics getMetrics() {
        return AppUtils.getContext().getResources().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        // Width and height follow the current orientation, which is why CommonUtils takes the
        // shorter of the two.
        return getMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return getMetrics().heightPixels;
    }

    public static int getStatusBarHeight() {
        Resources resources = AppUtils.getContext().getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        // If the system dimen is missing, the height is 0 rather than a failed lookup.
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
