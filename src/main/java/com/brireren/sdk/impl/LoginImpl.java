/*
 * Runs login and logout as one shared instance and reports every outcome to a single registered
 * UserCallBack. login goes one of three ways: through TapHelper when InitImpl allows only Tap
 * login, by posting the given parameters to the server, or by opening XMLoginActivity when no
 * parameters are given. Server successes enter loginSuccess, where RealNameImpl's check must pass
 * before setLoginSuccessData stores the account fields and fires onLoginSuccess. isLoggingIn
 * blocks overlapping login calls and is cleared only by setLoginSuccessData or loginError. The
 * auto-login flags persist through SpUtil, while the account fields live only in memory.
 */
package com.brireren.sdk.impl;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.taptap.sdk.login.AccessToken;
import com.taptap.sdk.login.TapTapAccount;
import com.taptap.sdk.login.TapTapLogin;
import com.brireren.sdk.bean.User;
import com.brireren.sdk.callback.HttpCallback;
import com.brireren.sdk.callback.UserCallBack;
import com.brireren.sdk.floatview.FloatManager;
import com.brireren.sdk.http.RequestHelper;
import com.brireren.sdk.other.TapHelper;
import com.brireren.sdk.ui.XMLoginActivity;
import com.brireren.sdk.ui.dialog.FacePhotoDialog;
import com.brireren.sdk.ui.dialog.TipsCommonDialog;
import com.brireren.sdk.utils.EventCountUtils;
import com.brireren.sdk.utils.JsonUtils;
import com.brireren.sdk.utils.LogUtils;
import com.brireren.sdk.utils.SpUtil;
import com.brireren.sdk.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class LoginImpl {

    /**
     * Activity from the most recent login call; the Tap request, real-name check, dialogs and
     * float view all run against it.
     */
    private Activity context;
    private UserCallBack userCallback;
    /**
     * Set once login passes its guards and cleared only by setLoginSuccessData or loginError;
     * while set, further login calls are ignored.
     */
    private boolean isLoggingIn = false;
    /**
     * True only after a complete successful login; cleared at the start of each login, on error
     * and on logout.
     */
    private boolean hasLogin;
    private String vipQQ;
    private String userName;
    private String phone;
    /**
     * Derived from the is_bind_phone field, where only 1 counts as bound; setPhoneBinding can
     * overwrite it.
     */
    private boolean isPhoneBinding = false;
    /**
     * Kept so logoutSuccess can dismiss the face-photo dialog if it is still showing.
     */
    private FacePhotoDialog facePhotoDialog;


    private LoginImpl() {
    }

    public static LoginImpl getInstance() {
        return Instance.mInstance;
    }

    public boolean phoneBinding() {
        return isPhoneBinding;
    }

    public void setPhoneBinding(boolean phoneBinding) {
        isPhoneBinding = phoneBinding;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public boolean hasLogin() {
        return hasLogin;
    }

    public String getUserName() {
        // Never returns null, so callers get an empty string before the first successful login.
        return TextUtils.isEmpty(this.userName) ? "" : this.userName;
    }

    public String getVipQQ() {
        return vipQQ;
    }

    public boolean isAutoLogin() {
        // Persisted flag that defaults to false; setLoginSuccessData sets it and logoutSuccess
        // clears it.
        return (boolean) SpUtil.get("xm_is_auto_login", false);
    }

    public void setIsAutoLogin(boolean autoLogin) {
        SpUtil.put("xm_is_auto_login", autoLogin);
    }

    /**
     * Persisted record of whether the last successful login came through Tap, taken from
     * TapHelper.isTapLogin.
     */
    public boolean isAutoTap() {
        return (boolean) SpUtil.get("xm_is_auto_tap", false);
    }

    public void setIsAutoTap(boolean autoTap) {
        SpUtil.put("xm_is_auto_tap", autoTap);
    }

    public void setUserCallback(UserCallBack userCallback) {
        LogUtils.i("设置用户登录监听");
        this.userCallback = userCallback;
    }

    /**
     * On Tap failure, loginError clears isLoggingIn so login can be called again.
     */
    private void tapLogin() {
        TapHelper.getInstance().login(context, new TapHelper.LoginCallBack() {
            @Override
            public void onSuccess(TapTapAccount currentTapAccount) {
                tapSuccess(currentTapAccount);
            }

            @Override
            public void onFail(String msg) {
                loginError(msg);
            }
        });
    }

    private void tapSuccess(TapTapAccount currentTapAccount) {
        // The token is read from TapTapLogin.getCurrentTapAccount(), and its kid and MAC key
        // become the sdk_token and sdk_mac_key request parameters.
        AccessToken accessToken = TapTapLogin.getCurrentTapAccount().getAccessToken();
        Map<String, Object> map = new HashMap<>();
        map.put("sdk_token", accessToken.getKid());
        map.put("sdk_mac_key", accessToken.getMacKey());

        RequestHelper.loginWithParams(context, map, new HttpCallback() {
            @Override
            public void onHttpSuccess(String data) {
                // isTapLogin is set before loginSuccess so setLoginSuccessData can persist it
                // through setIsAutoTap; PayImpl also reads it to decide whether to run the
                // compliance payment check.
                TapHelper.getInstance().isTapLogin = true;
                loginSuccess(data);
                TapHelper.getInstance().inGame();
            }

            @Override
            public void onHttpError(String msg) {
                loginError(msg);
            }
        });
    }


    public void login(Activity context, Map<String, Object> map) {
        this.context = context;
        LogUtils.i("sdk登录");
        // Without a callback no result could be delivered, so login stops with a toast before
        // isLoggingIn is touched.
        if (userCallback == null) {
            ToastUtil.showShort("未设置登录回调监听，请设置后再登录");
            return;
        }
        // A second call while one is pending is dropped with only a log line; the first call's
        // result still reaches the callback.
        if (isLoggingIn) {
            LogUtils.e("正在登录，等待有回调结果后才能调用登录");
            return;
        } else {
            isLoggingIn = true;
        }
        hasLogin = false;
        // In Tap-only mode the map argument is ignored entirely.
        if (InitImpl.getInstance().onlyTapLogin()) {
            tapLogin();
            return;
        }
        if (map != null) {
            RequestHelper.loginWithParams(context, map, new HttpCallback() {
                @Override
                public void onHttpSuccess(String data) {
                    loginSuccess(data);
                }

                @Override
                public void onHttpError(String msg) {
                    loginError(msg);
                }
            });
        } else {
            // With no parameters the login screen takes over, and isLoggingIn stays set until
            // setLoginSuccessData or loginError runs.
            context.startActivity(new Intent(context, XMLoginActivity.class));
        }
    }

    /**
     * No server request is made; once a callback is registered, logout goes straight to
     * logoutSuccess.
     */
    public void logout(Activity context) {
        if (userCallback == null) {
            ToastUtil.showShort("未设置登录回调监听，请设置后再登录");
            return;
        }
        LogUtils.i("sdk登出");
        logoutSuccess();
    }


    private void showVipQQ() {
        // The flag is written only in the OK handler, so the notice appears on each later login
        // until OK is tapped; an empty vipQQ shows nothing.
        boolean hasShowQQ = (boolean) SpUtil.get("xm_has_show_qq", false);
        if (hasShowQQ || TextUtils.isEmpty(this.vipQQ)) {
            return;
        }
        String content = "尊敬的用户: \n \t\t\t恭喜您的充值金额已达到游戏VIP会员要求，您可以添加VIP客服QQ："
                + vipQQ + " ，享受更快速、更周到、更私密的专属一对一客服服务！";
        TipsCommonDialog tipsCommonDialog = new TipsCommonDialog(context, content, "温馨提示");
        tipsCommonDialog.tvOk.setText("确定");
        tipsCommonDialog.tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpUtil.put("xm_has_show_qq", true);
                tipsCommonDialog.dismiss();
            }
        });
        tipsCommonDialog.show();
    }

    public void loginSuccess(String data) {
        // A null or empty response fails at once through loginError, which also clears
        // isLoggingIn.
        if (TextUtils.isEmpty(data)) {
            loginError("服务器数据有误：" + data);
            return;
        }
        // The real-name check decides whether login completes: onSuccess stores the data, onCancel
        // fails the login.
        RealNameImpl.getInstance().setLoginRealNameCheck(context, data, new RealNameImpl.RealNameListener() {
            @Override
            public void onSuccess() {
                setLoginSuccessData(data);
            }

            @Override
            public void onCancel() {
                loginError("未实名，不能登录");
            }
        });

    }

    private void photoFaceShow() {
        // An empty array, unparseable JSON or an HTTP error all end with no dialog and no report
        // to the callback.
        RequestHelper.getFacePhoto(context, null, new HttpCallback() {
            @Override
            public void onHttpSuccess(String data) {

                try {
                    JSONArray jsonArray = new JSONArray(data);
                    if (jsonArray.length() == 0) {
                        return;
                    }
                    facePhotoDialog = new FacePhotoDialog(context, jsonArray);
                    facePhotoDialog.show();
                } catch (JSONException e) {
                }

            }

            @Override
            public void onHttpError(String msg) {

            }
        });
    }

    private void setLoginSuccessData(String data) {
        // Only a face_photo value of exactly "1" starts the face-photo request.
        String facePhoto = JsonUtils.getStringValue(data, "face_photo");
        if (!TextUtils.isEmpty(facePhoto) && facePhoto.equals("1")) {
            photoFaceShow();
        }

        setIsAutoLogin(true);
        setIsAutoTap(TapHelper.getInstance().isTapLogin);

        String user_id = JsonUtils.getStringValue(data, "user_id");
        String sdk_flag = JsonUtils.getStringValue(data, "sdk_flag");
        String timestamp = JsonUtils.getStringValue(data, "timestamp");
        String sign = JsonUtils.getStringValue(data, "sign");
        int is_bind_phone = JsonUtils.getIntValue(data, "is_bind_phone");
        // For example, is_bind_phone 0 or any other value than 1 leaves isPhoneBinding false.
        this.isPhoneBinding = (is_bind_phone == 1);
        this.phone = JsonUtils.getStringValue(data, "phone");
        this.vipQQ = JsonUtils.getStringValue(data, "vip_qq");
        this.userName = JsonUtils.getStringValue(data, "user_name");

        String password = JsonUtils.getStringValue(data, "password");
        // The account is added to history only when the response carries a non-empty password.
        if (!TextUtils.isEmpty(password)) {
            HistoryAccountImpl.getInstance().addNewAccount(this.userName, password);
        }

        // The User passed on carries only the id, flag, timestamp and signature, not the name or
        // phone.
        User user = new User();
        user.setSdk_flag(sdk_flag);
        user.setSign(sign);
        user.setTimestamp(timestamp);
        user.setUser_id(user_id);

        if (InitImpl.getInstance().isShowLogin()) {
            FloatManager.createLogoFloatView(context);
        }

        int is_new = JsonUtils.getIntValue(data, "is_new");
        // is_new equal to 1 records a registration event; any other value records a login event.
        if (is_new == 1) {
            EventCountUtils.register(user);
        } else {
            EventCountUtils.login(user);
        }

        showVipQQ();
        LogUtils.i("登录成功");
        // Both flags are updated before the callback, so a callback that calls login again is not
        // blocked by isLoggingIn.
        hasLogin = true;
        isLoggingIn = false;
        if (userCallback != null) {
            userCallback.onLoginSuccess(user);
        }
    }

    /**
     * Resets both login flags before notifying the callback.
     */
    public void loginError(String msg) {
        hasLogin = false;
        isLoggingIn = false;
        LogUtils.i("登录失败：" + msg);
        if (userCallback != null) {
            userCallback.onLoginFailed(msg);
        }
    }

    /**
     * Clears auto-login, logs out of Tap, records the event and removes the float view; userName,
     * phone and vipQQ keep their previous values and isLoggingIn is not changed.
     */
    public void logoutSuccess() {
        LogUtils.i("成功退出登录");
        setIsAutoLogin(false);
        TapHelper.getInstance().logout();
        EventCountUtils.logout();
        hasLogin = false;
        FloatManager.removeLogoFloatView();
        if (facePhotoDialog != null && facePhotoDialog.isShowing()) {
            facePhotoDialog.dismiss();
        }
        if (userCallback != null) {
            userCallback.onLogout();
        }
    }

    /**
     * Holder class whose static field creates the single instance when getInstance first loads it.
     */
    private static class Instance {
        private static LoginImpl mInstance = new LoginImpl();
    }
}
