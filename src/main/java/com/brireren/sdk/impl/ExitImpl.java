/*
 * Shows at most one exit confirmation dialog at a time and passes the choice to an ExitCallBack.
 * isExitShowing blocks repeat dialogs until the dialog's dismiss listener clears it. A left-button
 * click dismisses the dialog and calls sdkExit.
 */
package com.brireren.sdk.impl;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import com.brireren.sdk.callback.ExitCallBack;
import com.brireren.sdk.ui.dialog.CommonDialog;
import com.brireren.sdk.utils.LogUtils;

public class ExitImpl {
    private boolean isExitShowing = false;
    private ExitCallBack exitCallBack;

    private ExitImpl() {
    }

    public static ExitImpl getInstance() {
        return ExitImpl.Instance.mInstance;
    }

    public void exit(Activity context, ExitCallBack exitCallBack) {
        // The callback is replaced even when a dialog is already showing, so the latest caller
        // receives the result.
        this.exitCallBack = exitCallBack;
        LogUtils.i("退出游戏");
        if (isExitShowing) {
            LogUtils.i("isExitShowing return");
            return;
        }
        isExitShowing = true;
        CommonDialog.getExitDialog(context, new CommonDialog.OnItemClick() {
            @Override
            public void onItemClick(Dialog target, int tag) {
                target.dismiss();
                if (tag == CommonDialog.TAG_LEFT_CLICK) {
                    sdkExit();
                }
            }
        }).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isExitShowing = false;
            }
        });
    }

    public void sdkExit() {
        LogUtils.i("SDK退出");
        // sdkExit and gameExit use the callback stored by exit. Before any exit call it is null.
        exitCallBack.onSdkExit();
    }

    public void gameExit() {
        LogUtils.i("游戏退出");
        exitCallBack.onGameExit();
    }

    private static class Instance {
        /**
         * The holder class creates the single instance on first access to getInstance.
         */
        private static ExitImpl mInstance = new ExitImpl();
    }
}
