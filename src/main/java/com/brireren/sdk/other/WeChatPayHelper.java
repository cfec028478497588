/*
 * Turns the order JSON the server returned into a WeChat PayReq and sends it through the WeChat
 * API, logging only whether sendReq accepted it.
 */
package com.brireren.sdk.other;

import android.app.Activity;

import com.brireren.sdk.utils.JsonUtils;
import com.brireren.sdk.utils.LogUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatPayHelper {

    /**
     * Sends the order the server made (appid, partnerid, prepayid, timestamp, noncestr, package,
     * sign) to WeChat.
     */
    public static void pay(Activity activity, String data) {
        String appId = JsonUtils.getStringValue(data, "appid");
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId);
        // The one appid value creates the API, registers it and fills req.appId; a missing key
        // makes it null in all three.
        api.registerApp(appId);
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = JsonUtils.getStringValue(data, "partnerid");
        req.prepayId = JsonUtils.getStringValue(data, "prepayid");
        req.timeStamp = JsonUtils.getStringValue(data, "timestamp");
        req.nonceStr = JsonUtils.getStringValue(data, "noncestr");
        req.packageValue = JsonUtils.getStringValue(data, "package");
        req.sign = JsonUtils.getStringValue(data, "sign");
        // sendReq's boolean goes only to the log, since pay returns nothing.
        LogUtils.i("微信支付：" + api.sendReq(req));
    }
}
