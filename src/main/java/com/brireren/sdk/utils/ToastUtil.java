/*
 * Shows short toasts through the application context. On the main thread it shows them directly;
 * from any other thread it posts them there.
 */
package com.brireren.sdk.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toast 提示，任意线程可调用，总在主线程显示。
 */
public class ToastUtil {
    /**
     * Bound to the main looper when the class loads, so posted work always runs on the UI thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void showShort(final String msg) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(AppUtils.getContext(), msg, Toast.LENGTH_SHORT).show();
        } else {
            // msg is final so that the anonymous Runnable can capture it.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(AppUtils.getContext(), msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
