/*
 * Blocking progress dialog with a single message line, styled by "xm_style_dialog". Neither the
 * back key nor an outside touch closes it, so callers must dismiss it themselves.
 */
package com.brireren.sdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.brireren.sdk.utils.ResourceUtil;

public class LoadingDialog extends Dialog {

    private static final String LAYOUT_ID = "xm_dialog_loading";
    private static final String ID_TV_MSG = "tv_xm_loading_msg";

    private TextView tvMsg;

    public LoadingDialog(Context context) {
        super(context, ResourceUtil.getResStyle("xm_style_dialog"));
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(ResourceUtil.getLayoutId(LAYOUT_ID));
        tvMsg = findViewById(ResourceUtil.getResId(ID_TV_MSG));
    }

    public void setLoadingMsg(String msg) {
        // findViewById returns null if the layout lacks this id, so the guard makes setLoadingMsg
        // a no-op in that case.
        if (tvMsg != null) {
            tvMsg.setText(msg);
        }
    }
}
