/*
 * A two-choice chooser built from one shared layout, showing a left and a right item that each
 * have an icon and a label. The type passed in picks the labels and icons: exit, login, pay, or
 * login for any unknown value. The constructor shows the dialog itself, so the factory methods
 * return a visible dialog. Item taps and the back key are reported as tags to OnItemClick, and the
 * dialog never dismisses itself on a tap.
 */
package com.brireren.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brireren.sdk.utils.ResourceUtil;

public class CommonDialog extends BaseDialog implements View.OnClickListener {
    private static final String LAYOUT_ID = "xm_dialog_common";
    private static final String ID_DIALOG_ITEM_LEFT = "xm_ly_dialog_left";
    private static final String ID_DIALOG_ITEM_RIGHT = "xm_ly_dialog_right";
    private static final String ID_ITEM_IMG = "xm_img_dialog_item";
    private static final String ID_ITEM_TEXT = "xm_tv_dialog_item";

    public static final int TYPE_LOGIN = 99;
    /**
     * TYPE_PAY is private, so outside callers reach the pay layout only by passing 88 to the
     * public constructor.
     */
    private static final int TYPE_PAY = 88;
    private static final int TYPE_EXIT = 77;

    // 左边
    public static final int TAG_LEFT_CLICK = 1;
    // 右边
    public static final int TAG_RIGHT_CLICK = 2;
    // 返回按钮
    public static final int TAG_BACK_CLICK = 3;

    private OnItemClick onItemClick;

    private LinearLayout leftItem;
    private LinearLayout rightItem;
    private String leftStr;
    private String rightStr;
    private String leftImgResName;
    private String rightImgResName;

    public static CommonDialog getLoginDialog(Activity context, OnItemClick onItemClick) {
        return new CommonDialog(context, TYPE_LOGIN, onItemClick);
    }

    public static CommonDialog getExitDialog(Activity context, OnItemClick onItemClick) {
        return new CommonDialog(context, TYPE_EXIT, onItemClick);
    }

    public CommonDialog(Activity context, int dialogType, OnItemClick onItemClick) {
        super(context);
        this.onItemClick = onItemClick;
        this.setTitle(null);
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(false);
        // setDialogType must run before initView(), because initView reads the label and icon
        // fields it fills.
        this.setContentView(ResourceUtil.getLayoutId(LAYOUT_ID));

        setDialogType(dialogType);
        initView();

        // The dialog is shown only when the activity is alive and the dialog is not already
        // visible, which avoids a window error on a finishing activity.
        if(context != null && !context.isFinishing() && !isShowing()){
            show();
        }
    }

    private void setDialogType(int dialogType) {
        switch (dialogType) {
            case TYPE_EXIT:
                leftStr = "退出游戏";
                leftImgResName = "xm_icon_exit";

                rightStr = "继续游戏";
                rightImgResName = "xm_icon_back";
                break;

            case TYPE_LOGIN:
                // 登录
                leftStr = "tap登录";
                leftImgResName = "xm_icon_tap_login";

                rightStr = "账号登录";
                rightImgResName = "xm_icon_login_account";
                break;

            case TYPE_PAY:
                leftStr = "微信支付";
                leftImgResName = "";

                rightStr = "支付宝";
                rightImgResName = "";
                break;
            // Any value that is not a known type falls back to the login layout.
            default:
                // 登录
                leftStr = "tap登录";
                leftImgResName = "xm_icon_tap_login";

                rightStr = "账号登录";
                rightImgResName = "xm_icon_login_account";
                break;
        }
    }

    public interface OnItemClick {
        void onItemClick(Dialog dialog, int tag);
    }

    @Override
    public void onBackPressed() {
        // The listener hears TAG_BACK_CLICK before super.onBackPressed(), which cancels the dialog
        // because it is cancelable.
        setClickCallback(TAG_BACK_CLICK);

        super.onBackPressed();
    }

    private void initView() {

        //左边 -------------------------------------
        leftItem = getViewByName(ID_DIALOG_ITEM_LEFT);
        // Both items use the same child ids, so each lookup is scoped to its own LinearLayout to
        // get the right half's text and image.
        TextView leftTextView = leftItem.findViewById(getViewId(ID_ITEM_TEXT));
        ImageView leftImg = leftItem.findViewById(getViewId(ID_ITEM_IMG));

        leftTextView.setText(leftStr);
        leftImg.setBackgroundResource(ResourceUtil.getResDraw(leftImgResName));

        //右边 -------------------------------------
        rightItem = getViewByName(ID_DIALOG_ITEM_RIGHT);
        TextView rightTextView = rightItem.findViewById(getViewId(ID_ITEM_TEXT));
        ImageView rightImg = rightItem.findViewById(getViewId(ID_ITEM_IMG));

        rightTextView.setText(rightStr);
        rightImg.setBackgroundResource(ResourceUtil.getResDraw(rightImgResName));

        // 点击 --------------------------------
        leftItem.setOnClickListener(this);
        rightItem.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == leftItem) {
            setClickCallback(TAG_LEFT_CLICK);
        } else if (v == rightItem) {
            setClickCallback(TAG_RIGHT_CLICK);
        }
    }

    private void setClickCallback(int tag) {
        if (onItemClick != null) {
            onItemClick.onItemClick(this, tag);
        }
    }

    /**
     * The dialog is dismissed only when the owner activity is known and not finishing and the
     * dialog is showing. Otherwise the call does nothing.
     */
    public void dismissIfShowing(){
        if(getOwnerActivity() != null && !getOwnerActivity().isFinishing() && isShowing()){
            dismiss();
        }
    }
}
