/*
 * Base LinearLayout for the float ball's windows. It fetches the activity's WindowManager and
 * prepares window layout params that subclasses position and size, and it adds shortcuts to the
 * resource and screen-size helpers.
 */
package com.brireren.sdk.floatview;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.brireren.sdk.utils.ResourceUtil;
import com.brireren.sdk.utils.ScreenUtils;

/**
 * des: 悬浮窗View的抽象类
 */
public class FloatBaseView extends LinearLayout {
    protected Activity context;
    protected WindowManager windowManager;
    protected WindowManager.LayoutParams baseLayoutParams;

    public FloatBaseView(Activity context) {
        super(context);
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        initWindowManager();
    }

    private void initWindowManager() {
        if (baseLayoutParams == null) {
            baseLayoutParams = new WindowManager.LayoutParams();
        }
        // An application-type window is tied to the activity's window rather than the system
        // overlay layer.
        baseLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        baseLayoutParams.format = PixelFormat.RGBA_8888;
        // Top-left gravity makes layoutParams.x and y plain pixel offsets from the screen's
        // top-left corner.
        baseLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        // Because the window is not focusable and not touch-modal, key input stays with the app's
        // window and touches outside the view pass through to the windows behind.
        baseLayoutParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
    }

    protected int getResId(String name) {
        return ResourceUtil.getResId(name);
    }

    protected int getLayoutId(String name) {
        return ResourceUtil.getLayoutId(name);
    }

    protected int getStatusBarHeight() {
        return ScreenUtils.getStatusBarHeight();
    }

    protected int getScreenWidth() {
        return ScreenUtils.getScreenWidth();
    }

    protected int getScreenHeight() {
        return ScreenUtils.getScreenHeight();
    }

}
