/*
 * Builds a notice dialog with a title, a message and an OK button. It cannot be cancelled and
 * hides its back icon. The text views are public, so callers can change them or attach handlers.
 * The class sets no click listeners itself.
 */
package com.brireren.sdk.ui.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brireren.sdk.utils.CommonUtils;
import com.brireren.sdk.utils.ResourceUtil;

public class TipsCommonDialog extends BaseDialog {


    private static final String LAYOUT_ID = "xm_dialog_tips";
    private static final String ID_TV_BACK = "xm_tv_back";
    private static final String ID_TV_TITLE = "xm_tv_title";
    private static final String ID_TV_MSG = "xm_tv_dialog_tips";
    private static final String ID_TV_OK = "xm_tv_dialog_ok";
    public TextView tvTitle;
    public TextView tvMsg;
    public TextView tvOk;

    @Override
    protected void onStart() {
        super.onStart();
        // Each time onStart runs, the window is resized to the width from CommonUtils and as tall
        // as its content.
        int width = CommonUtils.getWidth();
        int height =  ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setLayout(width,height);
    }

    public TipsCommonDialog(Activity context, String msg, String title) {
        super(context);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(ResourceUtil.getLayoutId(LAYOUT_ID));
        //隐藏返回按钮
        ImageView back = findViewById(ResourceUtil.getResId(ID_TV_BACK));
        back.setVisibility(View.GONE);
        tvTitle = findViewById(ResourceUtil.getResId(ID_TV_TITLE));
        // A null or empty title falls back to a default heading.
        if (TextUtils.isEmpty(title)){
            title="提示";
        }
        tvTitle.setText(title);
        tvMsg = findViewById(ResourceUtil.getResId(ID_TV_MSG));
        tvOk =  findViewById(ResourceUtil.getResId(ID_TV_OK));
        // A null or empty msg leaves the layout's own message text in place.
        if (!TextUtils.isEmpty(msg)){
            tvMsg.setText(msg);
        }

    }



}
