/*
 * Input checks for login forms; each returns false for null or empty text before its pattern runs.
 */
package com.brireren.sdk.utils;

import android.text.TextUtils;

public class DataCheckUtils {

    /**
     * 11位大陆手机号
     */
    public static boolean isPhoneNumber(String phone) {
        // 13700137000 passes; 12345678901 fails on its second digit, which must be 3 to 9.
        return !TextUtils.isEmpty(phone) && phone.matches("^1[3-9]\\d{9}$");
    }

    /**
     * 6位验证码
     */
    public static boolean isPhoneCode(String code) {
        return !TextUtils.isEmpty(code) && code.matches("^\\d{6}$");
    }

    /**
     * 3-18位字母数字
     */
    public static boolean isUserName(String userName) {
        return !TextUtils.isEmpty(userName) && userName.matches("^[A-Za-z0-9]{3,18}$");
    }

    /**
     * 6-20位
     */
    public static boolean isPassword(String password) {
        // Counts chars of any kind: five fails, six through twenty pass.
        return !TextUtils.isEmpty(password) && password.length() >= 6 && password.length() <= 20;
    }
}
