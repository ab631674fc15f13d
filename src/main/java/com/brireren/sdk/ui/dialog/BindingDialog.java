/*
 * A form for binding or unbinding a phone number with an SMS code. The mode is fixed at
 * construction and decides which RequestHelper call each button makes. After a code request
 * succeeds, a 60 second timer disables the send button. A successful bind or unbind reports
 * TAG_BINDING_SUCCESS to the shared CommonDialog.OnItemClick listener and then updates the phone
 * state in LoginImpl. Dismissing cancels the timer.
 */
package com.brireren.sdk.ui.dialog;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brireren.sdk.callback.HttpCallback;
import com.brireren.sdk.http.RequestHelper;
import com.brireren.sdk.impl.LoginImpl;
import com.brireren.sdk.utils.ResourceUtil;
import com.brireren.sdk.utils.ToastUtil;

public class BindingDialog extends BaseDialog implements View.OnClickListener {
    private static final String BG_CAN_CLICK = "xm_shape_corners_origin";
    private static final String BG_UN_CLICK = "xm_shape_corners_gray";

    private static final String ID_IMG_BACK = "xm_tv_back";
    private static final String ID_TV_TITLE = "xm_tv_title";
    private static final String ID_EDIT_PHONE = "xm_edit_phone";
    private static final String ID_EDIT_CODE = "xm_edit_code";
    private static final String ID_TV_SEND_CODE = "xm_tv_send_code";
    private static final String ID_TV_BINDING = "xm_tv_binding";

    /**
     * Values 4 and 5 differ from CommonDialog's tags 1 to 3, so one OnItemClick listener can serve
     * both dialogs and still tell the tags apart.
     */
    public static final int TAG_BACK_CLICK = 4;
    public static final int TAG_BINDING_SUCCESS = 5;

    private CommonDialog.OnItemClick onItemClick;

    private static final String LAYOUT_ID = "xm_dialog_binding_phone";
    private Activity activity;

    private TextView tvTitle;
    private ImageView imgBack;
    private EditText editPhone;
    private EditText editCode;
    private TextView tvSendCode;
    private TextView tvBinding;

    private CountDownTimer countDownTimer;

    // 绑定
    public static int type_bind = 0;
    // 解绑
    public static int type_unBind = 1;
    // true:绑定 false:解绑
    private boolean isBindType = true;


    public BindingDialog(Activity context, int type, CommonDialog.OnItemClick onItemClick) {
        super(context);
        activity =   context;
        this.onItemClick = onItemClick;
        // Only type_bind (0) selects binding. Any other value, such as 1 or 7, puts the dialog in
        // unbind mode.
        isBindType = type == type_bind ? true:false;
        init();
    }

    /**
     * This constructor always uses bind mode.
     */
    public BindingDialog(Activity context, CommonDialog.OnItemClick onItemClick) {
        super(context);
        this.activity = context;
        this.onItemClick = onItemClick;
        this.isBindType = true;

        init();
    }

    /**
     * The content view must be set before initView(), because getViewByName searches that layout.
     */
    private void init() {
        this.setTitle(null);
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        this.setContentView(ResourceUtil.getLayoutId(LAYOUT_ID));

        initView();
        initData();
    }

    private void initView() {
        imgBack = getViewByName(ID_IMG_BACK);
        tvTitle = getViewByName(ID_TV_TITLE);
        editPhone = getViewByName(ID_EDIT_PHONE);
        editCode = getViewByName(ID_EDIT_CODE);
        tvSendCode = getViewByName(ID_TV_SEND_CODE);
        tvBinding = getViewByName(ID_TV_BINDING);

        imgBack.setOnClickListener(this);
        tvSendCode.setOnClickListener(this);
        tvBinding.setOnClickListener(this);
    }

    private void initData() {
        // In unbind mode the phone field is filled from LoginImpl and locked, so the code is sent
        // to and checked against the stored number.
        if(isBindType == false){
            //解绑 标识，标题，手机号, 输入框不可操作
            tvTitle.setText("手机解绑");
            tvBinding.setText("解除绑定");
            String phone = LoginImpl.getInstance().getPhone();
            editPhone.setText(phone);
            editPhone.setEnabled(false);
        }else{
            editPhone.setEnabled(true);
            tvTitle.setText("绑定手机");
            tvBinding.setText("立即绑定");
        }
    }

    @Override
    public void onClick(View v) {
        if(v == imgBack){
            // The back tap only notifies the listener and does not dismiss the dialog here.
            setClickCallback(TAG_BACK_CLICK);
        }else if(v == tvSendCode){
            if(isBindType){
                getCode();
            }else{
                getUnbindCode();
            }
        }else if(v == tvBinding){
            if(isBindType){
                binding();
            }else{
                unbinding();
            }
        }

    }

    private void getCode() {
        String phone = editPhone.getText().toString();
        // The phone text is sent as typed. The resend countdown starts only in onHttpSuccess, so a
        // failed request leaves the button usable.
        RequestHelper.getBindingCode(context, phone, new HttpCallback() {
            // 开始
            @Override
            public void onHttpStart() {
                super.onHttpStart();
                showLoading("获取验证码...");
            }
            // 结束
            @Override
            public void onHttpEnd() {
                super.onHttpEnd();
                // onHttpEnd is where the loading dialog is removed, for both success and error.
                dismissLoading();
            }
            // 成功
            @Override
            public void onHttpSuccess(String msg) {
                ToastUtil.showShort("验证码发送成功，请注意查收！");
                setTimer();
            }
            // 失败
            @Override
            public void onHttpError(String msg) {
                ToastUtil.showShort(msg);
            }
        });
    }
    /**
     * The phone and code are read once at tap time, and the success callback saves that captured
     * phone, not the field's current text.
     */
    private void binding() {
        String phone = editPhone.getText().toString();
        String code = editCode.getText().toString();
        RequestHelper.bindingPhone(context, phone, code, new HttpCallback() {
            // 开始
            @Override
            public void onHttpStart() {
                super.onHttpStart();
                showLoading("正在绑定");
            }
            // 结束
            @Override
            public void onHttpEnd() {
                super.onHttpEnd();
                dismissLoading();
            }
            // 成功
            @Override
            public void onHttpSuccess(String msg) {
                ToastUtil.showShort("手机绑定成功！");
                // The listener is notified before LoginImpl is updated, so code running inside the
                // callback still sees the previous binding state.
                setClickCallback(TAG_BINDING_SUCCESS);
                LoginImpl.getInstance().setPhoneBinding(true);
                LoginImpl.getInstance().setPhone(phone);
            }
            // 失败
            @Override
            public void onHttpError(String msg) {
                ToastUtil.showShort(msg);
            }
        });
    }

    private void getUnbindCode() {
        String phone = editPhone.getText().toString();
        RequestHelper.getUnBindingCode(context, phone, new HttpCallback() {
            // 开始
            @Override
            public void onHttpStart() {
                super.onHttpStart();
                showLoading("获取验证码...");
            }
            // 结束
            @Override
            public void onHttpEnd() {
                super.onHttpEnd();
                dismissLoading();
            }
            // 成功
            @Override
            public void onHttpSuccess(String msg) {
                ToastUtil.showShort("验证码发送成功，请注意查收！");
                setTimer();
            }
            // 失败
            @Override
            public void onHttpError(String msg) {
                ToastUtil.showShort(msg);
            }
        });
    }
    /**
     * Unbinding uses the same success tag as binding. Listeners cannot tell the two apart by tag
     * and must know the mode they opened.
     */
    private void unbinding() {
        String phone = editPhone.getText().toString();
        String code = editCode.getText().toString();
        RequestHelper.unBindingPhone(context, phone, code, new HttpCallback() {
            // 开始
            @Override
            public void onHttpStart() {
                super.onHttpStart();
                showLoading("正在解绑");
            }
            // 结束
            @Override
            public void onHttpEnd() {
                super.onHttpEnd();
                dismissLoading();
            }
            // 成功
            @Override
            public void onHttpSuccess(String msg) {
                ToastUtil.showShort("手机解绑成功！");
                // 回调
                setClickCallback(TAG_BINDING_SUCCESS);
                LoginImpl.getInstance().setPhoneBinding(false);
                // On unbind the stored phone becomes an empty string rather than null.
                LoginImpl.getInstance().setPhone("");
            }
            // 失败
            @Override
            public void onHttpError(String msg) {
                ToastUtil.showShort(msg);
            }
        });
    }
    private void setClickCallback(int tag) {
        if (onItemClick != null) {
            onItemClick.onItemClick(this, tag);
        }
    }

    /**
     * Cancelling and clearing the timer means a reopened flow builds a fresh timer, and no tick
     * runs after the dialog is gone.
     */
    @Override
    public void dismiss() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        super.dismiss();
    }

    /**
     * One timer instance is reused. Calling cancel() before start() restarts the full 60 seconds
     * if a code is requested again during a running countdown.
     */
    private void setTimer(){
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(60000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    // A tick with 59999 ms left gives round(59.999) - 1 = 59, so the label shows
                    // 59s.
                    long second = Math.round((double) (millisUntilFinished) / 1000) - 1;
                    tvSendCode.setText("重新发送(" + second + "s)");
                    // Disabling the button on every tick stops repeated code requests until
                    // onFinish turns it back on.
                    tvSendCode.setEnabled(false);
                    tvSendCode.setBackgroundResource(ResourceUtil
                            .getResDraw(BG_UN_CLICK));
                }

                @Override
                public void onFinish() {
                    tvSendCode.setText("获取验证码");
                    tvSendCode.setEnabled(true);
                    tvSendCode.setBackgroundResource(ResourceUtil
                            .getResDraw(BG_CAN_CLICK));
                }

            };
        }

        countDownTimer.cancel();
        countDownTimer.start();
    }
}
