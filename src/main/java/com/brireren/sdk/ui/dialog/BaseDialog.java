/*
 * Base class for the SDK dialogs. Every dialog uses the xm_style_dialog theme and, on start,
 * stretches to the width reported by CommonUtils.getWidth(). It also keeps one lazily created
 * loading dialog and looks up views and strings by resource name through ResourceUtil. Subclasses
 * call setContentView before using getViewByName.
 */
package com.brireren.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.brireren.sdk.utils.CommonUtils;
import com.brireren.sdk.utils.ResourceUtil;

/**
 * 弹出Dialog基类，提供一些基础方法
 */
public class BaseDialog extends Dialog {
    public Activity context;
    private LoadingDialog dialogLoading;

    /**
     * The loading dialog is created once and reused. An empty msg keeps the previous text, and
     * nothing is shown while the host activity is finishing.
     */
    public void showLoading(String msg) {
        if (dialogLoading == null) {
            dialogLoading = new LoadingDialog(context);
        }
        if (!TextUtils.isEmpty(msg)) {
            dialogLoading.setLoadingMsg(msg);
        }

        if(!context.isFinishing()){
            dialogLoading.show();
        }
    }

    public void dismissLoading() {
        if (dialogLoading != null) {
            dialogLoading.dismiss();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        int screenWidthPx = CommonUtils.getWidth();
        // The layout is applied in onStart, because window parameters set before the dialog is
        // shown can be reset.
        getWindow().setLayout(screenWidthPx, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public BaseDialog(Activity context) {
        super(context, ResourceUtil.getResStyle("xm_style_dialog"));
        this.context = context;
    }

    /**
     * The return type is inferred from the assignment, so a view of another type fails with a cast
     * error where the result is stored. An empty name returns null.
     */
    public <T extends View> T getViewByName(String resName) {
        if (TextUtils.isEmpty(resName)) {
            return null;
        } else {
            int resId = ResourceUtil.getResId(resName);
            return this.findViewById(resId);
        }
    }

    public int getViewId(String resName) {
        return ResourceUtil.getResId(resName);
    }

    /**
     * An empty name returns an empty string without touching resources.
     */
    public String getResString(String resName) {
        if (TextUtils.isEmpty(resName)) {
            return "";
        } else {
            int resStrId = ResourceUtil.getResStr(resName);
            return this.getContext().getResources().getString(resStrId);
        }
    }
}
