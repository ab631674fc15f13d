/*
 * Runs a password reset in a dialog that cannot be cancelled. The send-code button asks for a
 * verification code for the typed phone number. When that succeeds, a 60-second countdown starts
 * and disables the button. The reset button sends phone, code and new password in one request. On
 * success the user_name and password from the JSON response are shown in a SaveAccountDialog and
 * this dialog is dismissed, so the callback gets TAG_RESET_PASSWORD_SUCCESS only after that second
 * dialog is confirmed. The back button only reports TAG_BACK_CLICK and does not dismiss anything
 * here.
 */
package com.brireren.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brireren.sdk.callback.HttpCallback;
import com.brireren.sdk.http.RequestHelper;
import com.brireren.sdk.utils.JsonUtils;
import com.brireren.sdk.utils.ResourceUtil;
import com.brireren.sdk.utils.ToastUtil;

public class ResetPasswordDialog extends BaseDialog implements View.OnClickListener {

    private static final String LAYOUT_ID = "xm_dialog_forget_password";
    private static final String ID_TV_TITLE = "xm_tv_title";
    private static final String ID_IMG_BACK = "xm_tv_back";
    private static final String BG_CAN_CLICK = "xm_shape_corners_origin";
    private static final String BG_UN_CLICK = "xm_shape_corners_gray";
    private static final String ID_EDIT_PHONE = "xm_edit_phone";
    private static final String ID_EDIT_CODE = "xm_edit_code";
    private static final String ID_EDIT_PASSWORD = "xm_edit_password";
    private static final String ID_TV_SEND_CODE = "xm_tv_send_code";
    private static final String ID_TV_RESET = "xm_tv_reset";
    /**
     * Created lazily by setTimer and reused for every resend; dismiss cancels it and sets it back
     * to null.
     */
    private CountDownTimer countDownTimer;
    private EditText editPhone;
    private EditText editCode;
    private EditText editPassword;
    private TextView tvSendCode;
    private TextView tvReset;
    /**
     * May be null, in which case setClickCallback does nothing.
     */
    private CommonDialog.OnItemClick onItemClick;
    private ImageView imgBack;
    private TextView tvTitle;
    /**
     * Tags passed to the callback; TAG_BACK_CLICK has the same value, 0x04, as
     * SaveAccountDialog.TAG_BACK_CLICK.
     */
    public static final int TAG_BACK_CLICK = 0x04;
    public static final int TAG_RESET_PASSWORD_SUCCESS = 0x05;




    /**
     * The order matters: the content view must be set before initView looks up views, and initData
     * writes into the tvTitle found there.
     */
    public ResetPasswordDialog(Activity context, CommonDialog.OnItemClick clickCallback) {
        super(context);
        this.onItemClick=clickCallback;
        setTitle(null);
        // The back key and outside taps cannot close the dialog, so it closes only through dismiss
        // calls.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(ResourceUtil.getLayoutId(LAYOUT_ID));
        initView();
        initData();
    }

    private void initView(){
        imgBack=getViewByName(ID_IMG_BACK);
        tvTitle=getViewByName(ID_TV_TITLE);
        editPhone =getViewByName(ID_EDIT_PHONE);
        editCode =getViewByName(ID_EDIT_CODE);
        editPassword =getViewByName(ID_EDIT_PASSWORD);
        tvSendCode =getViewByName(ID_TV_SEND_CODE);
        tvReset =getViewByName(ID_TV_RESET);
        editPassword.setHint("请输入新密码");
        imgBack.setOnClickListener(this);
        tvSendCode.setOnClickListener(this);
        tvReset.setOnClickListener(this);
    }
    private void initData(){
        tvTitle.setText("忘记密码");
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the fields set in initView; any other view is
        // ignored.
        if (v==imgBack){
            setClickCallback(TAG_BACK_CLICK);
        }else if (v==tvSendCode){
            getCode();
        }else if (v==tvReset){
            resetPassword();
        }
    }

    private void getCode(){
        // The phone number is read at click time and passed unchanged to the request.
        String phone= editPhone.getText().toString();
        RequestHelper.getResetPasswordCode(context, phone, new HttpCallback() {
            @Override
            public void onHttpStart() {
                super.onHttpStart();
                // onHttpStart and onHttpEnd bracket the request with the loading indicator; the
                // super calls keep the base callback's handling.
                showLoading("获取验证码...");
            }

            @Override
            public void onHttpEnd() {
                super.onHttpEnd();
                dismissLoading();
            }

            @Override
            public void onHttpSuccess(String response) {
                ToastUtil.showShort("验证码发送成功，请注意查收！");
                // The countdown starts only after the server reports success, so a failed request
                // leaves the button enabled for another try.
                setTimer();
            }

            @Override
            public void onHttpError(String error) {
                ToastUtil.showShort(error);
            }




        });
    }

    private void resetPassword(){
        // All three fields are read at click time and sent together in one request.
        String phone= editPhone.getText().toString();
        String code= editCode.getText().toString();
        String newPassword= editPassword.getText().toString();
        RequestHelper.resetPassword(context, phone, code, newPassword, new HttpCallback() {

            @Override
            public void onHttpStart() {
                super.onHttpStart();
                showLoading("正在找回");
            }

            @Override
            public void onHttpEnd() {
                super.onHttpEnd();
                dismissLoading();
            }

            @Override
            public void onHttpSuccess(String response) {
                resetSuccess(response);
            }

            @Override
            public void onHttpError(String error) {
                ToastUtil.showShort(error);
            }

        });

    }

    private void resetSuccess(String response){
        // The account name and password to display are taken from the response's JSON keys
        // user_name and password.
        String userName= JsonUtils.getStringValue(response,"user_name");
        String password= JsonUtils.getStringValue(response,"password");
        // Uses the overload that takes a title. Its listener dismisses the save dialog first and
        // then reports success, so the callback fires only after the user confirms.
        new SaveAccountDialog(context, "密码已重置", userName, password, new CommonDialog.OnItemClick() {
            @Override
            public void onItemClick(Dialog dialog, int tag) {
                dialog.dismiss();
                setClickCallback(TAG_RESET_PASSWORD_SUCCESS);
            }
        }).show();
        // This dialog closes right after the save dialog is shown, which also cancels any running
        // countdown.
        dismiss();
    }

    /**
     * Always passes this reset dialog as the Dialog argument, even when called from the save
     * dialog's listener, where that dialog is already dismissed.
     */
    private void setClickCallback(int tag){
        if (onItemClick!=null){
            onItemClick.onItemClick(this,tag);
        }
    }

    @Override
    public void dismiss() {
        // Cancelling stops onTick from writing to the send-code button after the dialog is gone.
        // Nulling the field lets the next setTimer build a fresh timer.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.dismiss();
    }

    /**
     * Counts 60 seconds in 1-second ticks.
     */
    private void setTimer() {
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(60 * 1000, 1000) { // 时间间隔为1秒
                @Override
                public void onTick(long millisUntilFinished) {
                    // Worked example: a tick with about 60000 ms left rounds to 60, and the minus
                    // one shows 59s. A tick with about 1000 ms left shows 0s.
                    long second = Math.round(millisUntilFinished / 1000.0);//四舍五入
                    second=second-1;
                    tvSendCode.setText("重新发送(" + second + "s)");
                    tvSendCode.setEnabled(false);
                    // The button stays disabled with the gray background until onFinish restores
                    // its text, enabled state and clickable background.
                    tvSendCode.setBackgroundResource(ResourceUtil.getResDraw(BG_UN_CLICK));
                }

                @Override
                public void onFinish() {
                    tvSendCode.setText("获取验证码");
                    tvSendCode.setEnabled(true);
                    tvSendCode.setBackgroundResource(ResourceUtil.getResDraw(BG_CAN_CLICK));
                }
            };
        }
        // Cancelling before start makes a second successful send restart the full 60 seconds on
        // the same timer.
        countDownTimer.cancel();
        countDownTimer.start();
    }





}
