/*
 * Registers a new account from a username and password, reusing the account login layout with the
 * register link and the account picker hidden. On a successful response it closes itself and opens
 * a SaveAccountDialog. When that dialog reports a click, the pair is added to the account history
 * and the server response is posted to the login activity's handler as a login success. The back
 * icon does not close this dialog itself; it passes TAG_BACK_CLICK to the caller's OnItemClick,
 * which decides what happens next.
 */
package com.brireren.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brireren.sdk.callback.HttpCallback;
import com.brireren.sdk.http.RequestHelper;
import com.brireren.sdk.impl.HistoryAccountImpl;
import com.brireren.sdk.ui.XMLoginActivity;
import com.brireren.sdk.utils.ResourceUtil;
import com.brireren.sdk.utils.ToastUtil;

public class RegisterDialog extends BaseDialog implements View.OnClickListener {

    private static final String LAYOUT_ID = "xm_dialog_login_account";
    private static final String ID_IMG_BACK = "xm_tv_back";
    private static final String ID_TV_TITLE = "xm_tv_title";
    private static final String ID_TV_REGISTER = "xm_tv_register";
    private static final String ID_IMG_MORE_ACCOUNT = "xm_img_more_account";
    private static final String ID_EDIT_ACCOUNT = "xm_edit_account";
    private static final String ID_EDIT_PASSWORD = "xm_edit_password";
    private static final String ID_TV_LOGIN = "xm_tv_login";

    /**
     * Passed as the which argument to the caller's OnItemClick when the back icon is tapped.
     */
    public static final int TAG_BACK_CLICK = 4;
    private Activity activity;
    private ImageView imgBack;
    private TextView tvTitle;
    private TextView tvRegister;
    private EditText editAccount;
    private EditText editPassWord;
    private TextView tvLogin;
    private CommonDialog.OnItemClick onItemClick;

    public RegisterDialog(Activity activity, CommonDialog.OnItemClick onItemClick) {
        super(activity);
        this.activity = activity;
        this.onItemClick = onItemClick;
        setTitle(null);
        // Back key and outside touch are disabled, so the dialog ends only through the caller's
        // handling of the back icon or a successful registration.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(ResourceUtil.getLayoutId(LAYOUT_ID));
        initView();
    }

    private void initView() {
        imgBack = getViewByName(ID_IMG_BACK);
        tvTitle = getViewByName(ID_TV_TITLE);
        editAccount = getViewByName(ID_EDIT_ACCOUNT);
        editPassWord = getViewByName(ID_EDIT_PASSWORD);
        tvRegister = getViewByName(ID_TV_REGISTER);
        tvRegister.setVisibility(View.GONE);
        tvLogin = getViewByName(ID_TV_LOGIN);
        tvTitle.setText("账号注册");
        tvLogin.setText("注 册");
        editAccount.setHint("请输入用户名");
        editPassWord.setHint("请输入密码");
        ImageView imgMoreAccount = getViewByName(ID_IMG_MORE_ACCOUNT);
        imgMoreAccount.setVisibility(View.GONE);
        imgBack.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == imgBack) {
            setClickCallback(RegisterDialog.TAG_BACK_CLICK);
        } else if (v == tvLogin) {
            register();
        }
    }

    private void register() {
        // Final so the anonymous callbacks can capture them for saving into the account history
        // after success.
        final String username = editAccount.getText().toString();
        final String password = editPassWord.getText().toString();
        RequestHelper.register(getOwnerActivity(), username, password, new HttpCallback() {
            @Override
            public void onHttpStart() {
                super.onHttpStart();
                showLoading("正在注册");
            }

            @Override
            public void onHttpEnd() {
                super.onHttpEnd();
                dismissLoading();
            }

            @Override
            public void onHttpSuccess(final String data) {
                // This dialog closes before the save dialog opens; the history entry and the login
                // message come only once that save dialog reports a click, whatever value of which
                // it passes.
                dismiss();
                SaveAccountDialog dialog = new SaveAccountDialog(activity, username, password, new CommonDialog.OnItemClick() {
                    @Override
                    public void onItemClick(Dialog clickDialog, int which) {
                        HistoryAccountImpl.getInstance().addNewAccount(username, password);
                        loginSuccess(data);
                        clickDialog.dismiss();
                    }
                });
                dialog.show();

            }

            @Override
            public void onHttpError(String message) {
                // On failure the toast shows the server message and the dialog stays open for
                // another attempt.
                ToastUtil.showShort(message);
            }
        });
    }

    private void setClickCallback(int type) {
        if (onItemClick != null) {
            onItemClick.onItemClick(this, type);
        }
    }

    private void loginSuccess(String data) {
        // The message's what marks a login success and obj carries the raw response string,
        // delivered through the handler held statically by the login activity.
        Message message = new Message();
        message.what = XMLoginActivity.LOGIN_SUCCESS;
        message.obj = data;
        XMLoginActivity.loginHandler.sendMessage(message);
    }
}
