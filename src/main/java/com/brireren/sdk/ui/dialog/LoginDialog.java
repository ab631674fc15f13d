/*
 * Login screen for account and password. The constructor inflates the layout, wires the views, and
 * prefills the first remembered account with its stored password, then masks the password field. A
 * login tap sends the typed credentials through RequestHelper; the callback shows a loading dialog
 * during the request, records the account on success, and posts the result to XMLoginActivity's
 * static handler as a Message. Back, register and forget-password taps are not handled here: they
 * are reported to the caller's OnItemClick with one of the tag constants. The list of remembered
 * accounts drops down from the account field and fills both fields on selection.
 */
package com.brireren.sdk.ui.dialog;

import android.app.Activity;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brireren.sdk.callback.HttpCallback;
import com.brireren.sdk.http.RequestHelper;
import com.brireren.sdk.impl.HistoryAccountImpl;
import com.brireren.sdk.impl.InitImpl;
import com.brireren.sdk.ui.AccountPopView;
import com.brireren.sdk.ui.XMLoginActivity;
import com.brireren.sdk.utils.ResourceUtil;
import com.brireren.sdk.utils.SpUtil;
import com.brireren.sdk.utils.ToastUtil;

import java.util.List;

public class LoginDialog extends BaseDialog implements View.OnClickListener {

    private static final String LAYOUT_ID = "xm_dialog_login_account";

    private static final String ID_IMG_BACK = "xm_tv_back";

    private static final String ID_TV_TITLE = "xm_tv_title";

    private static final String ID_TV_REGISTER = "xm_tv_register";

    private static final String ID_IMG_EYES = "xm_img_eye";

    private static final String ID_TV_LOGIN = "xm_tv_login";

    private static final String ID_EDIT_ACCOUNT = "xm_edit_account";

    private static final String ID_EDIT_PASSWORD = "xm_edit_password";

    private static final String ID_IMG_MORE_ACCOUNT = "xm_img_more_account";

    private static final String ID_TV_FORGET_PASSWORD = "xm_tv_forget_password";

    private static final String RES_ICON_ARROW_BOTTOM = "xm_icon_arrow_bottom";//箭头向下的图标

    private static final String RES_ICON_ARROW_TOP = "xm_icon_arrow_top";//箭头向上的图标

    private static final String RES_ICON_EYE_OPEN = "xm_icon_eye_open";//睁眼

    private static final String RES_ICON_EYE_CLOSE = "xm_icon_eye_close";//闭眼

    private Activity activity;

    private ImageView imgBack, imgEyes, imgMoreAccount;

    private TextView tvTitle, tvRegister, tvForgetPassword, tvLogin;

    private EditText editAccount, editPassWord;

    /**
     * May be null, in which case setClickCallback silently drops back, register and reset taps.
     */
    private CommonDialog.OnItemClick onItemClick;

    /**
     * Created on the first tap of the arrow and reused afterwards.
     */
    private AccountPopView accountPopView;

    /**
     * Passed to OnItemClick as the tag so the caller can tell which link was tapped.
     */
    public static final int TAG_BACK_CLICK = 0x04;  // 点击后退

    public static final int TAG_RESET_PASSWORD = 0x05; //忘记密码

    public static final int TAG_REGISTER_CLICK = 0x06;  // 点击注册


    public LoginDialog(Activity activity, CommonDialog.OnItemClick onItemClick) {
        super(activity);
        this.activity = activity;
        this.onItemClick = onItemClick;
        setTitle(null);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(ResourceUtil.getLayoutId(LAYOUT_ID));
        initView();
        initData();

        // The isPasswordVisible initializer has already run by this point, so this call always
        // starts with the password masked and the open-eye icon, overriding whatever the layout
        // set.
        setPasswordVisible(isPasswordVisible);

    }


    private void initView() {
        imgBack = getViewByName(ID_IMG_BACK);
        tvTitle = getViewByName(ID_TV_TITLE);

        editAccount = getViewByName(ID_EDIT_ACCOUNT);
        editPassWord = getViewByName(ID_EDIT_PASSWORD);
        imgEyes = getViewByName(ID_IMG_EYES);

        tvForgetPassword = getViewByName(ID_TV_FORGET_PASSWORD);
        tvRegister = getViewByName(ID_TV_REGISTER);

        tvLogin = getViewByName(ID_TV_LOGIN);

        imgMoreAccount = getViewByName(ID_IMG_MORE_ACCOUNT);

        tvForgetPassword.setVisibility(View.VISIBLE);

        List<String> accounts = HistoryAccountImpl.getInstance().getAccountList();

        // The register link shows when InitImpl allows more registrations, or when no account is
        // remembered at all. Otherwise it is GONE and gets no listener.
        if (InitImpl.getInstance().canRegisterMore() || (accounts == null || accounts.isEmpty())) {
            tvRegister.setVisibility(View.VISIBLE);
            tvRegister.setOnClickListener(this);
        } else {
            tvRegister.setVisibility(View.GONE);
        }

        tvForgetPassword.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
        imgMoreAccount.setOnClickListener(this);

        imgEyes.setOnClickListener(this);
    }

    public void initData() {

        List<String> accounts = HistoryAccountImpl.getInstance().getAccountList();

        imgBack.setVisibility(View.VISIBLE);

        // With a null or empty history the fields stay as inflated. Otherwise entry 0 from
        // HistoryAccountImpl is filled in together with its stored password.
        if (accounts == null || accounts.isEmpty()) {
            imgBack.setVisibility(View.VISIBLE);
        } else {
            setAccount(accounts.get(0));
        }
    }

    @Override
    public void onClick(View v) {

        if (v == imgBack) {
            setClickCallback(TAG_BACK_CLICK);
        } else if (v == tvRegister) {
            setClickCallback(TAG_REGISTER_CLICK);
        } else if (v == tvLogin) {
            xmLogin();
        } else if (v == imgMoreAccount) {
            showAccountList();
        } else if (v == tvForgetPassword) {  //找回密码
            setClickCallback(TAG_RESET_PASSWORD);
        } else if (v == imgEyes) {  // 密码可见变换
            // Each tap flips the current state, so two taps return the field to masked.
            setPasswordVisible(!isPasswordVisible);
        }
    }

    /**
     * 切换密码是否可见
     */
    private boolean isPasswordVisible = false;

    private void setPasswordVisible(boolean visible) {

        isPasswordVisible = visible;

        if (isPasswordVisible) {
            imgEyes.setBackgroundResource(ResourceUtil.getResDraw(RES_ICON_EYE_CLOSE));
            editPassWord.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            editPassWord.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

        } else {

            imgEyes.setBackgroundResource(ResourceUtil.getResDraw(RES_ICON_EYE_OPEN));
            editPassWord.setTransformationMethod(PasswordTransformationMethod.getInstance());
            editPassWord.setInputType(
                InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        }
        // Puts the cursor after the last character so typing continues at the end after the
        // toggle.
        editPassWord.setSelection(editPassWord.getText().toString().length());
    }


    /**
     * 登录
     */
    private void xmLogin() {

        // Values are taken as typed; this dialog does no trimming or empty check before the
        // request.
        final String username = editAccount.getText().toString();
        final String pwd = editPassWord.getText().toString();

        RequestHelper.login(activity, username, pwd, new HttpCallback() {
            @Override
            public void onHttpStart() {
                super.onHttpStart();
                showLoading("正在登录");
            }

            @Override
            public void onHttpEnd() {
                super.onHttpEnd();
                dismissLoading();
            }

            @Override
            public void onHttpSuccess(String msg) {
                // The account is recorded only after the server accepts it, and before success is
                // posted.
                HistoryAccountImpl.getInstance().addNewAccount(username, pwd);
                loginSuccess(msg);
            }

            @Override
            public void onHttpError(String errorMsg) {
                // On error only a toast appears; the dialog stays open for another try and nothing
                // is posted to loginHandler.
                ToastUtil.showShort(errorMsg);
            }
        });
    }

    private void setClickCallback(int tag) {
        if (onItemClick != null) {
            onItemClick.onItemClick(this, tag);
        }
    }

    @Override
    public void onBackPressed() {
        // Posts LOGIN_FAIL with "登录取消" (login cancelled). Because the dialog is not cancelable,
        // Dialog's super.onBackPressed does not close it, so only the message has an effect.
        loginError("登录取消");
        super.onBackPressed();
    }


    private void loginError(String msg) {
        // Results leave this dialog only as Messages on XMLoginActivity.loginHandler, with the
        // text in obj and the outcome in what.
        Message message = new Message();
        message.what = XMLoginActivity.LOGIN_FAIL;
        message.obj = msg;
        XMLoginActivity.loginHandler.sendMessage(message);
    }

    private void loginSuccess(String msg) {
        Message message = new Message();
        message.what = XMLoginActivity.LOGIN_SUCCESS;
        message.obj = msg;
        XMLoginActivity.loginHandler.sendMessage(message);
    }

    private void showAccountList() {

        List<String> accounts = HistoryAccountImpl.getInstance().getAccountList();

        if (accountPopView == null) {

            accountPopView = new AccountPopView(activity);

            // Width is the password field's measured width at the first open, and height is a
            // fixed 300 pixels. Both are set only once.
            accountPopView.setWidth(editPassWord.getWidth());
            accountPopView.setHeight(300);
            // setData runs only when the popup is built, with the list as it was at that first
            // tap.
            accountPopView.setData(accounts);
            accountPopView.setOnItemClickListener(new AccountPopView.OnItemClickListener() {
                @Override
                public void onItemClick(String username) {
                    setAccount(username);
                }
            });
            // Resets the arrow to point down whenever the popup closes, which pairs with the
            // arrow-up icon set after it is shown.
            accountPopView.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    imgMoreAccount.setBackgroundResource(ResourceUtil.getResDraw(RES_ICON_ARROW_BOTTOM));
                }
            });
        }

        // Checked after construction, so an empty history still builds the popup but never shows
        // it or flips the arrow.
        if (accounts == null || accounts.isEmpty()) {
            return;
        }

        accountPopView.showAsDropDown(editAccount);

        imgMoreAccount.setBackgroundResource(ResourceUtil.getResDraw(RES_ICON_ARROW_TOP));
    }

    private void setAccount(String username) {

        // An empty or null name clears both fields rather than leaving a stale password.
        if (TextUtils.isEmpty(username)) {
            editAccount.setText("");
            editPassWord.setText("");
            return;
        }

        editAccount.setText(username);
        editAccount.setSelection(username.length());

        // The password is looked up in SpUtil with the user name as key, defaulting to "". Moving
        // the cursor is skipped when the password is empty.
        String pwd = (String) SpUtil.get(username, "");
        editPassWord.setText(pwd);
        if (!TextUtils.isEmpty(pwd)) {
            editPassWord.setSelection(pwd.length());
        }
    }
}
