/*
 * Fetches the SDK's startup configuration from the server and caches it in one shared instance for
 * the rest of the SDK. init clears the initialized flag and tears down ads before sending the
 * request. The success callback stores the token, channel, ad placement, and the login and
 * registration switches. When the server asks for an update and gives a URL, an update dialog is
 * shown and initSuccess is not called, so hasInit stays false. Otherwise success is reported and
 * video ads are initialised if a placement was given.
 */
package com.brireren.sdk.impl;

import android.app.Activity;
import android.text.TextUtils;

import com.brireren.sdk.ad.AdManager;
import com.brireren.sdk.callback.HttpCallback;
import com.brireren.sdk.callback.InitCallback;
import com.brireren.sdk.http.RequestHelper;
import com.brireren.sdk.ui.dialog.TipsDialog;
import com.brireren.sdk.utils.JsonUtils;
import com.brireren.sdk.utils.LogUtils;

public class InitImpl {
    private String token;
    private String channel;
    private String adParams;
    private int showLogin = 0;
    private boolean hasInit = false;
    private int registerType = 0;
    private InitCallback initCallback;

    private InitImpl() {

    }

    public static InitImpl getInstance() {
        return Instance.mInstance;
    }

    public boolean canRegisterMore() {
        // True when the server's reg_type is 0, which is also the value before any config arrives.
        return registerType == 0;
    }

    public String getAdParams() {
        return adParams;
    }

    public String getChannel() {
        // Returns an empty string until initSuccess has run, even if a response has already filled
        // channel, as happens when the update dialog is shown.
        if (hasInit) {
            return channel;
        }
        LogUtils.e("未初始化,获取渠道信息为空");
        return "";
    }

    public String getToken() {
        return token;
    }

    public boolean hasAd() {
        // True only after initialisation and only when a placement ID was parsed from the nested
        // ad_params object.
        return hasInit & !TextUtils.isEmpty(adParams);
    }

    public boolean hasInit() {
        return hasInit;
    }

    public void init(final Activity activity, final InitCallback callback) {
        initCallback = callback;
        // Reset first, so hasInit, hasAd and getChannel report "not initialised" while the request
        // is in flight or after it fails.
        hasInit = false;
        LogUtils.i("初始化");
        AdManager.destroy();
        RequestHelper.getInit(activity, new HttpCallback() {
            @Override
            public void onHttpError(String error) {
                initError(error);
            }

            @Override
            public void onHttpSuccess(String result) {
                token = JsonUtils.getStringValue(result, "token");
                channel = JsonUtils.getStringValue(result, "sdk_flag");
                String adParamsJson = JsonUtils.getStringValue(result, "ad_params");
                // ad_params arrives as a nested JSON string, and only its topon_placementId is
                // kept.
                adParams = JsonUtils.getStringValue(adParamsJson, "topon_placementId");
                showLogin = JsonUtils.getIntValue(result, "is_silence_login");
                registerType = JsonUtils.getIntValue(result, "reg_type");
                int isUpdate = JsonUtils.getIntValue(result, "is_update");
                String updateMsg = JsonUtils.getStringValue(result, "update_msg");
                String updateUrl = JsonUtils.getStringValue(result, "update_url");
                if (isUpdate == 1 && !TextUtils.isEmpty(updateUrl)) {
                    TipsDialog tipsDialog = new TipsDialog(activity, updateMsg, updateUrl);
                    tipsDialog.show();
                } else {
                    initSuccess();
                    if (!TextUtils.isEmpty(adParams)) {
                        AdManager.videoAdInit(activity, adParams);
                    }
                }
            }
        });
    }

    public void initError(String msg) {
        LogUtils.i("初始化失败：" + msg);
        hasInit = false;
        if (initCallback != null) {
            initCallback.onError(msg);
        }
    }

    public void initSuccess() {
        LogUtils.i("初始化成功");
        hasInit = true;
        if (initCallback != null) {
            initCallback.onSuccess();
        }
    }

    public boolean isShowLogin() {
        // True when is_silence_login is 0, which is also the value before any config arrives.
        return showLogin == 0;
    }

    private static class Instance {
        private static InitImpl mInstance = new InitImpl();
    }

}
