/*
 * Validates login and phone-form input with anchored regular expressions. Each check rejects null
 * and empty input before it matches.
 */
package com.brireren.sdk.utils;

import android.text.TextUtils;

/**
 * 输入校验，规则与调用处的提示文字一致。
 */
public class DataCheckUtils {

    /**
     * 3-18 位字母数字
     */
    public static boolean isUserName(String userName) {
        // Example: ab fails on length, abc passes, and a_bc fails because underscore is not in the
        // class.
        return !TextUtils.isEmpty(userName) && userName.matches("^[A-Za-z0-9]{3,18}$");
    }

    /**
     * 6-20 位，不含空白字符
     */
    public static boolean isPassword(String password) {
        return !TextUtils.isEmpty(password) && password.matches("^\\S{6,20}$");
    }

    /**
     * 11 位大陆手机号
     */
    public static boolean isPhoneNumber(String phone) {
        // Requires a leading 1, then a digit from 3 to 9, then nine more digits; 13800000001
        // passes and 12800000001 fails.
        return !TextUtils.isEmpty(phone) && phone.matches("^1[3-9]\\d{9}$");
    }

    /**
     * 6 位数字验证码
     */
    public static boolean isPhoneCode(String code) {
        return !TextUtils.isEmpty(code) && code.matches("^\\d{6}$");
    }
}
