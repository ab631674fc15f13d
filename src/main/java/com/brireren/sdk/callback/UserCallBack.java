/*
 * Tells the game about login success with user data, about failures and about logouts.
 */
package com.brireren.sdk.callback;

import com.brireren.sdk.bean.User;

/**
 * 登录回调
 */
public interface UserCallBack {
    void onLoginSuccess(User user);

    void onLoginFailed(String msg);

    void onLogout();
}
