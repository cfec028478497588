/*
 * Static channel layer that XmSdk's lifecycle forwarding reaches. Its init, login and logout
 * entries report outcomes back into InitImpl and LoginImpl. The lifecycle hooks only log their own
 * names. setRoleInfo has no body, so a role passed here has no effect.
 */
package com.brireren.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.brireren.sdk.bean.RoleInfo;
import com.brireren.sdk.impl.InitImpl;
import com.brireren.sdk.impl.LoginImpl;
import com.brireren.sdk.utils.LogUtils;

public class XmSubSdk {
    public static void init(Activity activity) {
        // TODO: 请完成初始化操作


        LogUtils.i("sdk 初始化 ");
        InitImpl.getInstance().initSuccess();
        InitImpl.getInstance().initError("");

    }

    public static void login(Activity activity) {
        // TODO: 请实现具体业务逻辑


        LoginImpl.getInstance().loginSuccess(null);
        LoginImpl.getInstance().loginError("");

    }

    public static void logout(Activity activity) {
        // Logout success is reported to LoginImpl straight away, before any other step.
        LoginImpl.getInstance().logoutSuccess();
        // TODO: 请实现具体业务逻辑

    }

    /**
     * Request code, result code and data are not read. Only the method name is logged.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {

        // TODO: Android activity的生命周期 根据各个sdk的文档合理调用相应的方法
        LogUtils.i("onActivityResult");
    }

    // Activity的生命周期
    public static void onBackPressed() {
        LogUtils.i("onBackPressed");
    }

    // Activity的生命周期
    public static void onConfigurationChanged(Configuration newConfig) {
        LogUtils.i("onConfigurationChanged");
    }

    // Activity的生命周期
    public static void onCreate(Activity activity) {
        // Each hook logs only its name, so the log shows which of XmSdk's forwards arrived and in
        // what order.
        LogUtils.i("onCreate");
    }

    // Activity的生命周期
    public static void onDestroy(Activity activity) {
        // By the time this logs, XmSdk.onDestroy has already destroyed AdManager.
        LogUtils.i("onDestroy");
    }

    // Activity的生命周期
    public static void onNewIntent(Intent intent) {
        LogUtils.i("onNewIntent");
    }

    // Activity的生命周期
    public static void onPause(Activity activity) {
        LogUtils.i("onPause");
    }


    // Activity的生命周期
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Runs after PermissionHelper has processed the same result in XmSdk. The arrays are not
        // read here.
        LogUtils.i("onRequestPermissionsResult");
    }

    // Activity的生命周期
    public static void onRestart(Activity activity) {
        LogUtils.i("onRestart");
    }

    // Activity的生命周期
    public static void onRestoreInstanceState(Bundle savedInstanceState) {
        LogUtils.i("onRestoreInstanceState");
    }

    // Activity的生命周期
    public static void onResume(Activity activity) {
        LogUtils.i("onResume");
    }

    // Activity的生命周期
    public static void onSaveInstanceState(Bundle outState) {
        LogUtils.i("onSaveInstanceState");
    }

    // Activity的生命周期
    public static void onStart(Activity activity) {
        LogUtils.i("onStart");
    }

    public static void setRoleInfo(String type, RoleInfo roleInfo) {
//      上传角色信息到渠道
//      参数：
//      > type 必选
//      角色信息类型
//      > roleInfo 必选
//      角色信息


        // TODO: 请实现具体业务逻辑

    }

    // Activity的生命周期
    public static void onStop(Activity activity) {
        LogUtils.i("onStop");
    }

}
