/*
 * Runs the SDK login flow as a chain of dialogs over this activity and passes the result to
 * LoginImpl. onCreate either offers auto-login with the most recent saved account or shows the
 * quick or account login dialog, depending on whether any accounts are saved. Account login,
 * TapTap login and results posted to the static loginHandler all end in loginSuccess or
 * loginError, and both of these finish the activity; success may first show a binding dialog.
 * Dialogs are created on first use and kept in fields, and dismissAllDialog closes the
 * login-related ones and drops them.
 */
package com.brireren.sdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.taptap.sdk.login.AccessToken;
import com.taptap.sdk.login.TapTapAccount;
import com.taptap.sdk.login.TapTapLogin;
import com.brireren.sdk.callback.HttpCallback;
import com.brireren.sdk.http.RequestHelper;
import com.brireren.sdk.impl.HistoryAccountImpl;
import com.brireren.sdk.impl.LoginImpl;
import com.brireren.sdk.other.TapHelper;
import com.brireren.sdk.ui.dialog.AutoLoginDialog;
import com.brireren.sdk.ui.dialog.BindingDialog;
import com.brireren.sdk.ui.dialog.CommonDialog;
import com.brireren.sdk.ui.dialog.LoginDialog;
import com.brireren.sdk.ui.dialog.RegisterDialog;
import com.brireren.sdk.ui.dialog.ResetPasswordDialog;
import com.brireren.sdk.utils.JsonUtils;
import com.brireren.sdk.utils.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XMLoginActivity extends BaseActivity {

    private boolean isShowLogin = true;
    private Activity activity;

    // 对话框
    private CommonDialog dialogLogin; // 快速登录
    private RegisterDialog dialogRegister; // 注册
    private LoginDialog dialogAccountLogin; // 账号登录
    private BindingDialog bindingDialog;
    private ResetPasswordDialog resetPasswordDialog; // 重置密码

    /**
     * These are the message codes XMLoginHandler reads; msg.obj carries the response data string
     * on success or the error message on failure.
     */
    public static final int LOGIN_SUCCESS = 666;
    public static final int LOGIN_FAIL = 444;
    /**
     * The handler is static so other code can post a result to the current login page. onCreate
     * sets it, and onDestroy clears it only if it still points to this page's handler.
     */
    public static XMLoginHandler loginHandler;
    private XMLoginHandler handler;

    // 处理返回值的Handler
    public class XMLoginHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // 登录成功
            if (msg.what == LOGIN_SUCCESS && msg.obj != null) {
                // A success message with no data falls through both checks and is ignored.
                String data = (String) msg.obj;
                loginSuccess(data);

                // 防止重复，提前清掉。
                loginHandler = null;
            }

            // 登录失败
            if (msg.what == LOGIN_FAIL) {
                String errorMsg = (String) msg.obj;
                loginError(errorMsg);
            }

        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;

        // The handler is kept both statically and in a field so that onDestroy can tell whether
        // the static one still belongs to this activity.
        loginHandler = handler = new XMLoginHandler();

        // 获取最后登陆的账号密码
        final String lastUserName = HistoryAccountImpl.getInstance().getFirstUserName();
        final String lastUserPwd = HistoryAccountImpl.getInstance().getFirstPwd();

        // 若曾登录过，则显示AutoLoginDialog，等待结果
        if (LoginImpl.getInstance().isAutoLogin() && !TextUtils.isEmpty(lastUserName) && !TextUtils.isEmpty(lastUserPwd)) {
            // 显示自动登录框
            AutoLoginDialog autoLoginDialog = new AutoLoginDialog(activity, "");
            // This branch runs only when auto-login is enabled and both a stored name and a stored
            // password exist. Its three choices are account login with those credentials, TapTap
            // login, or switching to the quick login dialog.
            autoLoginDialog.setOnAutoLoginListener(new AutoLoginDialog.OnAutoLoginListener() {
                @Override
                public void onXmLogin() {
                    xmLogin(lastUserName, lastUserPwd);
                }

                @Override
                public void onTapLogin() {
                    tapLogin();
                }

                @Override
                public void onChangeLogin() {
                    showQuickLoginDialog();
                }
            });
            autoLoginDialog.show();
            // Returning here skips showLoginView, so the auto-login dialog is the only one on
            // screen.
            return;
        }

        // 否则显示登录页
        showLoginView();
    }

    /**
     * 根据是否有登陆过的账号，选择显示的登陆框
     */
    private void showLoginView() {
        // A null list and an empty list both count as having no saved accounts.
        List<String> accountList = HistoryAccountImpl.getInstance().getAccountList();

        if (accountList == null || accountList.isEmpty()) {
            // 显示快捷登陆框
            showQuickLoginDialog();
        } else {
            // 显示账号密码登陆框
            showAccountLoginDialog();
        }
    }

    /**
     * 快捷登陆框
     */
    private void showQuickLoginDialog() {
        if (dialogLogin == null) {
            dialogLogin = new CommonDialog(activity, CommonDialog.TYPE_LOGIN, new CommonDialog.OnItemClick() {
                @Override
                public void onItemClick(Dialog dialog, int type) {
                    // Back cancels the whole login, which reports an error and finishes the
                    // activity.
                    if (type == CommonDialog.TAG_BACK_CLICK) {
                        //取消登录
                        dialog.dismiss();
                        loginError("取消登录");
                    } else if (type == CommonDialog.TAG_LEFT_CLICK) {
                        //TapTap登录
                        dialog.dismiss();
                        tapLogin();
                    } else if (type == CommonDialog.TAG_RIGHT_CLICK) {
                        //账号登录
                        dialog.dismiss();
                        showAccountLoginDialog();
                    }

                }
            });
        } else {
            dialogLogin.show();
        }
    }

    /**
     * 账号登陆框
     */
    private void showAccountLoginDialog() {
        if (dialogAccountLogin == null) {
            dialogAccountLogin = new LoginDialog(activity, new CommonDialog.OnItemClick() {
                @Override
                public void onItemClick(Dialog dialog, int type) {
                    // Each choice closes the account dialog before opening the next one, so only
                    // one dialog is visible at a time.
                    dialog.dismiss();
                    if (type == LoginDialog.TAG_BACK_CLICK) {
                        // 快速登陆
                        showQuickLoginDialog();
                    } else if (type == LoginDialog.TAG_REGISTER_CLICK) {
                        // 注册新账号
                        showRegisterDialog();
                    } else if (type == LoginDialog.TAG_RESET_PASSWORD) {
                        // 重置密码
                        showResetPasswordDialog();
                    }
                }
            });
        }
        dialogAccountLogin.show();
    }

    /**
     * taptap进行登陆
     */
    private void tapLogin() {
        TapHelper.getInstance().login(activity, new TapHelper.LoginCallBack() {
            @Override
            public void onSuccess(TapTapAccount account) {
                tapSuccess(account);
            }

            @Override
            public void onFail(String msg) {
                loginError(msg);
            }
        });
    }

    /**
     * taptap登陆成功回调，进行SDK登陆
     *
     * @param account
     */
    private void tapSuccess(TapTapAccount account) {
        // The token comes from TapTapLogin's current account, not from the account argument. Its
        // kid and MAC key are sent to the server as sdk_token and sdk_mac_key.
        AccessToken accessToken = TapTapLogin.getCurrentTapAccount().getAccessToken();
        Map<String, Object> params = new HashMap<>();
        params.put("sdk_token", accessToken.getKid());
        params.put("sdk_mac_key", accessToken.getMacKey());
        RequestHelper.loginWithParams(activity, params, new HttpCallback() {
            @Override
            public void onHttpSuccess(String data) {
                //关键步，这是taptap登陆
                TapHelper.getInstance().isTapLogin = true;
                loginSuccess(data);
                // inGame is called only after loginSuccess has handed the data to LoginImpl.
                TapHelper.getInstance().inGame();
            }

            @Override
            public void onHttpError(String msg) {
                loginError(msg);
            }
        });
    }

    /**
     * 注册对话框
     */
    private void showRegisterDialog() {
        if (dialogRegister == null) {
            dialogRegister = new RegisterDialog(activity, new CommonDialog.OnItemClick() {
                @Override
                public void onItemClick(Dialog dialog, int type) {
                    dialog.dismiss();
                    if (type == RegisterDialog.TAG_BACK_CLICK) {
                        showAccountLoginDialog();
                    }
                }
            });
        }
        dialogRegister.show();
    }

    /**
     * 重置密码对话框
     */
    private void showResetPasswordDialog() {
        if (resetPasswordDialog == null) {
            resetPasswordDialog = new ResetPasswordDialog(activity, new CommonDialog.OnItemClick() {
                @Override
                public void onItemClick(Dialog dialog, int type) {
                    dialog.dismiss();
                    // The account dialog reopens whatever the result; after a successful reset,
                    // initData also reloads its fields.
                    showAccountLoginDialog();
                    if (type == ResetPasswordDialog.TAG_RESET_PASSWORD_SUCCESS) {
                        dialogAccountLogin.initData();
                    }
                }
            });
        }
        resetPasswordDialog.show();
    }

    /**
     * 进行账号登陆
     *
     * @param username
     * @param password
     */
    private void xmLogin(final String username, final String password) {
        // The loading dialog appears when the request starts and is dismissed when it ends,
        // whatever the outcome.
        RequestHelper.login(activity, username, password, new HttpCallback() {
            @Override
            public void onHttpStart() {
                super.onHttpStart();
                if (isShowLogin)
                    showLoading("正在登录");
            }

            @Override
            public void onHttpEnd() {
                super.onHttpEnd();
                dismissLoading();
            }

            @Override
            public void onHttpSuccess(String data) {
                // 本地存储账号
                HistoryAccountImpl.getInstance().addNewAccount(username, password);

                loginSuccess(data);
            }

            @Override
            public void onHttpError(String msg) {
                // A failed account login only shows a short toast and leaves the activity open.
                ToastUtil.showShort(msg);
            }
        });
    }

    private void loginSuccess(final String data) {
        dismissAllDialog();

        // The binding dialog is shown only when the response's show_phone field is the string "1";
        // any other value sends the result straight to LoginImpl.
        String bindVal = JsonUtils.getStringValue(data, "show_phone");
        if (!TextUtils.isEmpty(bindVal) && "1".equals(bindVal) && isShowLogin) {
            if (bindingDialog == null) {
                bindingDialog = new BindingDialog(activity, new CommonDialog.OnItemClick() {
                    @Override
                    public void onItemClick(Dialog dialog, int type) {
                        dialog.dismiss();
                        // In the binding path, LoginImpl learns of the success only when the
                        // binding dialog is closed, whichever button closes it.
                        LoginImpl.getInstance().loginSuccess(data);
                        finish();
                    }
                });
            }

            // A repeated success while the binding dialog is open does not show it a second time.
            if (!bindingDialog.isShowing())
                bindingDialog.show();

        } else {
            LoginImpl.getInstance().loginSuccess(data);
            finish();
        }

    }

    private void loginError(String msg) {
        // The activity is finished before the error is reported, so a cancel or failure always
        // closes the login page.
        finish();
        LoginImpl.getInstance().loginError(msg);
    }

    /**
     * 关闭所有对话框
     */
    private void dismissAllDialog() {
        if (dialogLogin != null && dialogLogin.isShowing())
            dialogLogin.dismiss();
        if (dialogRegister != null && dialogRegister.isShowing())
            dialogRegister.dismiss();
        if (dialogAccountLogin != null && dialogAccountLogin.isShowing())
            dialogAccountLogin.dismiss();

        // Nulling these fields makes the next show call build fresh dialogs, while the binding and
        // reset-password dialogs are kept.
        dialogLogin = null;
        dialogRegister = null;
        dialogAccountLogin = null;
    }

    @Override
    protected void onDestroy() {
        activity = null;
        // 新的登录页可能已先于本页的 onDestroy 创建，只清掉自己的
        if (loginHandler == handler) loginHandler = null;

        dismissAllDialog();

        super.onDestroy();
    }

    private void cleanActivity() {
    }

}
