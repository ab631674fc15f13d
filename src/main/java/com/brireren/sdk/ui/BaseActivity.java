/*
 * Gives subclasses a single loading dialog, created on first use, that they can show with an
 * optional message and dismiss when they are done.
 */
package com.brireren.sdk.ui;

import android.app.Activity;
import android.text.TextUtils;

import com.brireren.sdk.ui.dialog.LoadingDialog;

/**
 * 基本的Activity，用于全局修改
 * 
 */
public class BaseActivity extends Activity {

    private LoadingDialog dialogLoading;

    /**
     * 显示加载框
     * 
     * @param msg
     */
    public void showLoading(String msg) {
        if (dialogLoading == null)
            dialogLoading = new LoadingDialog(this);
        if (!TextUtils.isEmpty(msg))
            dialogLoading.setLoadingMsg(msg);
        // The dialog is not shown while the activity is finishing, since its window is going away.
        if (!isFinishing())
            dialogLoading.show();
    }

    /**
     * 关闭加载框
     */
    public void dismissLoading() {
        if (dialogLoading != null)
            dialogLoading.dismiss();
    }

}
