/*
 * Keeps at most one float logo view in a static field and offers static calls to create it, tear
 * it down, close its menu, and pause or resume its timer. Every call except create does nothing
 * when no view exists.
 */
package com.brireren.sdk.floatview;

import android.app.Activity;

public class FloatManager {
    private static volatile FloatView logoFloatView;

    public static void createLogoFloatView(Activity context) {
        if (logoFloatView == null) {
            logoFloatView = new FloatView(context, new FloatInfo());
        }
    }

    public static void removeLogoFloatView() {
        if (logoFloatView != null) {
            logoFloatView.removeMenu();
            logoFloatView.remove();
            logoFloatView = null;
        }
    }

    /**
     * The timer is cancelled before the menu is removed and started afterwards, so a fresh timer
     * task runs once the menu is gone.
     */
    public static void removeMenuView() {
        if (logoFloatView != null) {
            logoFloatView.cancelTimerTask();
            logoFloatView.removeMenu();
            logoFloatView.startTimerTask();
        }
    }

    public static void stopTimer() {
        if (logoFloatView != null) {
            logoFloatView.cancelTimerTask();
        }
    }

    public static void startTimer() {
        if (logoFloatView != null) {
            logoFloatView.startTimerTask();
        }
    }
}
