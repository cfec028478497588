/*
 * Logs SDK lifecycle events (registration, login, payment, logout), but only after
 * applicationOnCreate finds a non-empty jrttAppId in the meta configuration and sets the shared
 * isInit flag; until then every other method returns without doing anything.
 */
package com.brireren.sdk.other;

import android.content.Context;
import android.text.TextUtils;

import com.brireren.sdk.config.MetaManager;
import com.brireren.sdk.utils.LogUtils;

public class JRTTSdkHelper {

    private static final String KEY_APP_ID = "jrttAppId";
    /**
     * Set only by applicationOnCreate, and it stays false when the app id is missing.
     */
    private static boolean isInit = false;


    /**
     * 在 baseApplication onCreat中初始化
     */
    public static void applicationOnCreate(Context baseApplication) {
        if (TextUtils.isEmpty(MetaManager.instance().getStringValue(KEY_APP_ID))) {
            return;
        }
        setLog("头条初始化完成");
        isInit = true;
    }

    /**
     * 注册时候调用
     */
    public static void register() {
        if (!isInit) {
            return;
        }
        setLog("register!");
    }


    /**
     * 登录时候调用
     */
    public static void login(String userID) {
        if (!isInit || TextUtils.isEmpty(userID)) {
            return;
        }
        setLog("login : " + userID);
    }


    /**
     * 用户充值时调用
     */
    public static void pay(int amount) {
        // Only zero is skipped, so a negative amount is still logged.
        if (!isInit || amount == 0) {
            return;
        }
        setLog("pay : " + amount);
    }

    /**
     * 注销账户所需
     */
    public static void logout() {
        if (!isInit) {
            return;
        }
        setLog("logout");
    }

    private static void setLog(String msg) {
        LogUtils.i("tt --> " + msg);
    }
}
