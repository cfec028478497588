/*
 * Tracks the login session in one shared instance. It opens the login screen, runs the real-name
 * check on the server's login data, then records the user and notifies the host's UserCallBack.
 * setUserCallback must be called first, because login and logout refuse to proceed without it.
 * isLogin blocks a second login until loginError or setLoginSuccessData clears it, while hasLogin
 * shows whether a session is active. The Activity passed to login is kept and reused for the
 * real-name dialog and the floating logo view.
 */
package com.brireren.sdk.impl;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.brireren.sdk.XmSubSdk;
import com.brireren.sdk.bean.User;
import com.brireren.sdk.callback.UserCallBack;
import com.brireren.sdk.floatview.FloatManager;
import com.brireren.sdk.ui.XMLoginActivity;
import com.brireren.sdk.utils.EventCountUtils;
import com.brireren.sdk.utils.JsonUtils;
import com.brireren.sdk.utils.LogUtils;
import com.brireren.sdk.utils.ToastUtil;

public class LoginImpl {
    private String phone;
    /**
     * Set by login and read by loginSuccess and setLoginSuccessData, so those calls must follow a
     * login call.
     */
    private Activity context;
    private String userName;
    private boolean isLogin = false;
    private boolean isPhoneBinding = false;
    private UserCallBack userCallback;
    private boolean hasLogin;


    private LoginImpl() {
    }

    public static LoginImpl getInstance() {
        return Instance.mInstance;
    }

    private static class Instance {
        private static LoginImpl mInstance = new LoginImpl();
    }

    public String getPhone() {
        return phone;
    }

    public String getUserName() {
        if (TextUtils.isEmpty(userName)) {
            return "";
        }
        return userName;
    }

    public boolean hasLogin() {
        return hasLogin;
    }

    public void login(Activity activity) {
        this.context = activity;
        LogUtils.i("sdk登录");
        if (userCallback == null) {
            ToastUtil.showShort("未设置登录回调监听，请设置后再登录");
            return;
        }
        if (isLogin) {
            LogUtils.e("正在登录，等待有回调结果后才能调用登录");
            return;
        }
        isLogin = true;
        // Cleared as soon as a new login starts, so a previous session no longer counts as logged
        // in.
        hasLogin = false;
        activity.startActivity(new Intent(activity, XMLoginActivity.class));
    }

    public void loginError(String msg) {
        hasLogin = false;
        isLogin = false;
        LogUtils.i("登录失败：" + msg);
        if (userCallback != null) {
            userCallback.onLoginFailed(msg);
        }
    }

    public void loginSuccess(final String data) {
        // Empty data is reported as a failure, which also releases the isLogin guard.
        if (TextUtils.isEmpty(data)) {
            loginError("服务器数据有误：" + data);
            return;
        }
        // The user counts as logged in only after the real-name step reports success; a cancel
        // becomes a login failure.
        RealNameImpl.getInstance().setLoginRealNameCheck(context, data, new RealNameImpl.RealNameListener() {
            @Override
            public void onCancel() {
                loginError("未实名，不能登录");
            }

            @Override
            public void onSuccess() {
                setLoginSuccessData(data);
            }
        });
    }

    private void setLoginSuccessData(String data) {
        String userId = JsonUtils.getStringValue(data, "user_id");
        String sdkFlag = JsonUtils.getStringValue(data, "sdk_flag");
        String timestamp = JsonUtils.getStringValue(data, "timestamp");
        String sign = JsonUtils.getStringValue(data, "sign");
        userName = JsonUtils.getStringValue(data, "user_name");
        String password = JsonUtils.getStringValue(data, "password");
        int phoneBinding = JsonUtils.getIntValue(data, "is_bind_phone");
        isPhoneBinding = phoneBinding == 1;
        phone = JsonUtils.getStringValue(data, "phone");
        // Only logins whose response carries a password are added to the saved account history.
        if (!TextUtils.isEmpty(password)) {
            HistoryAccountImpl.getInstance().addNewAccount(userName, password);
        }
        User userInfo = new User();
        userInfo.setSdk_flag(sdkFlag);
        userInfo.setSign(sign);
        userInfo.setTimestamp(timestamp);
        userInfo.setUser_id(userId);
        // The floating logo is shown only when the init config's is_silence_login is 0.
        if (InitImpl.getInstance().isShowLogin()) {
            FloatManager.createLogoFloatView(context);
        }
        int isNew = JsonUtils.getIntValue(data, "is_new");
        // is_new of 1 is counted as a registration event; any other value is counted as a login
        // event.
        if (isNew == 1) {
            EventCountUtils.register(userInfo);
        } else {
            EventCountUtils.login(userInfo);
        }
        LogUtils.i("登录成功");
        // Both flags change before the callback, so inside onLoginSuccess the host sees hasLogin
        // as true and may call login again.
        hasLogin = true;
        isLogin = false;
        if (userCallback != null) {
            userCallback.onLoginSuccess(userInfo);
        }
    }

    public void logout(Activity activity) {
        if (userCallback == null) {
            ToastUtil.showShort("未设置登录回调监听，请设置后再登录");
            return;
        }
        LogUtils.i("sdk登出");
        // Signing out is delegated to XmSubSdk; the session state here is cleared only when
        // logoutSuccess is called.
        XmSubSdk.logout(activity);
    }

    public void logoutSuccess() {
        LogUtils.i("成功退出登录");
        EventCountUtils.logout();
        hasLogin = false;
        FloatManager.removeLogoFloatView();
        if (userCallback != null) {
            userCallback.onLogout();
        }
    }

    public boolean phoneBinding() {
        return isPhoneBinding;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPhoneBinding(boolean phoneBinding) {
        this.isPhoneBinding = phoneBinding;
    }

    public void setUserCallback(UserCallBack userCallback) {
        LogUtils.i("设置用户登录监听");
        this.userCallback = userCallback;
    }
}
