/*
 * Shows the signed-in player's account details in a dialog that cannot be cancelled, and routes
 * taps on it to follow-up dialogs. The constructor inflates the layout by resource name, looks up
 * the views, and then fills them from the LoginImpl singleton: the user name, an optional VIP QQ
 * line, the bound phone, and whether the bind button reads bind or unbind. A tap on the QQ line
 * opens QQ and leaves this dialog open. Every other registered tap dismisses it first and may then
 * open a binding or reset-password dialog, which is created lazily and cached for later taps.
 */
package com.brireren.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brireren.sdk.impl.LoginImpl;
import com.brireren.sdk.utils.CommonUtils;
import com.brireren.sdk.utils.ResourceUtil;

public class FloatAccountDialog extends BaseDialog implements View.OnClickListener {
    private static final String LAYOUT_ID = "xm_dialog_float_account";

    private static final String ID_TV_MSG = "xm_tv_float_account";

    private static final String ID_TV_BINDING_PHONE = "xm_tv_float_account_binding_phone";

    private static final String ID_TV_FORGET_PASSWORD = "xm_tv_float_account_forget_password";
    //vip 群信息
    private static final String ID_TV_QQ_INFO = "xm_tv_float_qq";
    private static final String ID_TV_PHONE_INFO = "xm_tv_float_phone";
    private static final String ID_IMG_BACK = "xm_img_back";

    private Activity activity;
    private ImageView imgBack;
    private TextView tvMsg, tvBindingPhone, tvForgetPassword, tvPhoneInfo, tvQQInfo;
    private BindingDialog bindingDialog;
    private ResetPasswordDialog resetPasswordDialog;
    /**
     * Kept so that onClick passes openQQ the same value that initData displayed.
     */
    private String qqInfo;

    public static final int TAG_BACK_CLICK = 0x04;  // 点击后退
    public static final int TAG_RESET_PASSWORD_SUCCESS = 0x05;     // 重置密码成功

    public FloatAccountDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        setTitle(null);
        // The back key and outside touches cannot close this dialog. The back image can, because
        // onClick dismisses for every registered view except the QQ line.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(ResourceUtil.getLayoutId(LAYOUT_ID));
        // initView must run before initData, because initData writes into the view fields that
        // initView assigns.
        initView();
        initData();
    }


    private void initView() {
        imgBack = getViewByName(ID_IMG_BACK);
        tvMsg = getViewByName(ID_TV_MSG);
        tvBindingPhone = getViewByName(ID_TV_BINDING_PHONE);
        tvForgetPassword = getViewByName(ID_TV_FORGET_PASSWORD);
        tvPhoneInfo = getViewByName(ID_TV_PHONE_INFO);
        tvQQInfo = getViewByName(ID_TV_QQ_INFO);

        imgBack.setOnClickListener(this);
        tvBindingPhone.setOnClickListener(this);
        tvQQInfo.setOnClickListener(this);
        tvForgetPassword.setOnClickListener(this);
    }

    private void initData() {
        String msg = "账号信息：" + LoginImpl.getInstance().getUserName();
        qqInfo = LoginImpl.getInstance().getVipQQ();
        if (!TextUtils.isEmpty(qqInfo)) {
            tvQQInfo.setVisibility(View.VISIBLE);
            tvQQInfo.setText("vip_qq：" + qqInfo);
        }
        tvMsg.setText(msg);
        // This only picks the label. onClick reads phoneBinding again at tap time to choose
        // between bind and unbind.
        if (!LoginImpl.getInstance().phoneBinding()) {
            tvBindingPhone.setText("绑定手机");
        } else {
            String phone = LoginImpl.getInstance().getPhone();
            if (!TextUtils.isEmpty(phone)) {
                tvPhoneInfo.setVisibility(View.VISIBLE);
                tvPhoneInfo.setText("已绑手机：" + phone);
            } else {
                tvPhoneInfo.setVisibility(View.GONE);
            }
            tvBindingPhone.setText("解绑手机");
        }

        // INVISIBLE keeps both buttons' space in the layout while hiding them, and hidden views
        // receive no taps.
        if (LoginImpl.getInstance().isAutoTap()) {
            tvBindingPhone.setVisibility(View.INVISIBLE);
            tvForgetPassword.setVisibility(View.INVISIBLE);
        } else {
            tvBindingPhone.setVisibility(View.VISIBLE);
            tvForgetPassword.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {

        // Returns before dismiss, so opening QQ leaves the account dialog on screen.
        if (view == tvQQInfo) {
            CommonUtils.openQQ(context, qqInfo);
            return;
        }

        // Dismissing before the branch means the back image just closes the dialog, while bind,
        // unbind and reset close it and show their own dialog in its place.
        dismiss();
        if (view == tvBindingPhone) {
            if (LoginImpl.getInstance().phoneBinding()) {
                unBindingPhone();
            } else {
                bindingPhone();
            }
        } else if (view == tvForgetPassword) {
            getPassWordBack();
        }
    }

    /**
     * 解绑手机
     */
    private void unBindingPhone() {
        // Built once and reused on later taps. Its callback closes the child dialog for any tag
        // and does nothing else.
        if (bindingDialog == null) {
            bindingDialog = new BindingDialog(activity, BindingDialog.type_unBind, new CommonDialog.OnItemClick() {
                @Override
                public void onItemClick(Dialog dialog, int tag) {
                    dialog.dismiss();
                }
            });
        }
        bindingDialog.show();
    }

    /**
     * 绑定手机
     */
    private void bindingPhone() {
        // Shares the bindingDialog field with unBindingPhone, so whichever method creates it first
        // fixes the instance that later taps of either kind show.
        if (bindingDialog == null) {
            bindingDialog = new BindingDialog(activity, new CommonDialog.OnItemClick() {
                @Override
                public void onItemClick(Dialog dialog, int tag) {
                    dialog.dismiss();
                }
            });
        }
        bindingDialog.show();
    }

    private void getPassWordBack() {
        // Created lazily like the binding dialog. Any tag from it simply dismisses it.
        if (resetPasswordDialog == null) {
            resetPasswordDialog = new ResetPasswordDialog(activity, new CommonDialog.OnItemClick() {
                @Override
                public void onItemClick(Dialog dialog, int tag) {
                    dialog.dismiss();
                }
            });
        }
        resetPasswordDialog.show();
    }
}
