/*
 * Collects a name and an ID card number for real-name verification by reusing the account login
 * layout: the account and password fields are relabelled, the icons are hidden and the button
 * becomes a confirm button. Confirm sends both values through RequestHelper.setRealName; success
 * calls the listener's onSuccess and closes the dialog. Errors show a toast and leave the dialog
 * open for another try. When canCancel is false the back icon is hidden and the back key is
 * ignored, so only a successful check closes the dialog.
 */
package com.brireren.sdk.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brireren.sdk.callback.HttpCallback;
import com.brireren.sdk.http.RequestHelper;
import com.brireren.sdk.impl.RealNameImpl;
import com.brireren.sdk.utils.ResourceUtil;
import com.brireren.sdk.utils.ToastUtil;

/**
 * 实名验证弹窗
 *
 */
public class RealNameDialog extends BaseDialog implements View.OnClickListener {

    private static final String LAYOUT_ID = "xm_dialog_login_account";
    private static final String ID_IMG_BACK = "xm_tv_back";
    private static final String ID_TV_TITLE = "xm_tv_title";
    private static final String ID_TV_REGISTER = "xm_tv_register";
    private static final String ID_IMG_MORE_ACCOUNT = "xm_img_more_account";
    private static final String ID_IMG_ACCOUNT = "xm_img_login_account";
    private static final String ID_IMG_PASSWORD = "xm_img_login_password";
    private static final String ID_EDIT_ACCOUNT = "xm_edit_account";
    private static final String ID_EDIT_PASSWORD = "xm_edit_password";
    private static final String ID_TV_LOGIN = "xm_tv_login";

    public static final int TAG_BACK_CLICK = 4;

    private ImageView imgBack;
    private TextView tvTitle;
    private TextView tvRegister;
    private EditText editName;
    private EditText editIdCard;
    private TextView tvLogin;
   private RealNameImpl.RealNameListener realNameListener;
   private boolean canCancel;
    /**
     * canCancel must be stored before setDialog runs, since setDialog and initView read it to set
     * cancelability and back icon visibility.
     */
    public RealNameDialog(Activity activity, boolean canCancel, RealNameImpl.RealNameListener realNameListener) {
        super(activity);
        this.realNameListener = realNameListener;
        this.canCancel = canCancel;
        setDialog();
    }

    private void setDialog() {
        setTitle(null);
        setCancelable(canCancel);
        setCanceledOnTouchOutside(false);
        setContentView(ResourceUtil.getLayoutId(LAYOUT_ID));
      initView();
    }

    private void initView() {
        imgBack = getViewByName(ID_IMG_BACK);
        tvTitle = getViewByName(ID_TV_TITLE);
        editName = getViewByName(ID_EDIT_ACCOUNT);
        // The layout's password field holds the ID card number and its account field holds the
        // name.
        editIdCard = getViewByName(ID_EDIT_PASSWORD);
        tvRegister = getViewByName(ID_TV_REGISTER);
        tvLogin = getViewByName(ID_TV_LOGIN);
        tvTitle.setText("实名认证");
        tvRegister.setText("根据国家相关政策，请进行实名验证");
        tvRegister.setTextSize(14);
        tvLogin.setText("确 定");
        editName.setHint("请输入您的姓名");
        editIdCard.setHint("请输入您的身份证号码");
        ImageView imgMoreAccount = getViewByName(ID_IMG_MORE_ACCOUNT);
        imgMoreAccount.setVisibility(View.GONE);
        ImageView imgAccount = getViewByName(ID_IMG_ACCOUNT);
        imgAccount.setVisibility(View.GONE);
        ImageView imgPassword = getViewByName(ID_IMG_PASSWORD);
        imgPassword.setVisibility(View.GONE);
        imgBack.setVisibility(canCancel?View.VISIBLE:View.GONE);
            tvLogin.setOnClickListener(this);
            imgBack.setOnClickListener(this);
    }



    @Override
    public void onBackPressed() {
        // When cancelling is not allowed the back key is swallowed without calling super, so it
        // neither closes the dialog nor notifies the listener.
        if(canCancel){
            if(realNameListener!=null){
                realNameListener.onCancel();
            }
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == tvLogin) {
            realName();
        } else if (v == imgBack) {
            if (realNameListener != null) {
                realNameListener.onCancel();
            }
            dismiss();
        }
    }

    private void realName() {
        // The text is sent as typed; empty or malformed input is left for the server to reject,
        // which ends in onHttpError.
        String name = editName.getText().toString();
        String idCard = editIdCard.getText().toString();
        RequestHelper.setRealName(context, name, idCard, new HttpCallback() {
            @Override
            public void onHttpStart() {
                super.onHttpStart();
                // The loading indicator shown here is hidden again in onHttpEnd.
                showLoading("正在验证");
            }

            @Override
            public void onHttpEnd() {
                super.onHttpEnd();
                dismissLoading();
            }

            @Override
            public void onHttpSuccess(String data) {
                ToastUtil.showShort("实名认证成功");
                if(realNameListener!=null){
                    realNameListener.onSuccess();
                }
                dismiss();
            }

            @Override
            public void onHttpError(String message) {
                // Only a toast is shown; the dialog stays open with its input so the user can
                // correct it and retry.
                ToastUtil.showShort(message);
            }
        });

    }

}
