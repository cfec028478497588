package com.brireren.sdk;

import static org.junit.Assert.assertEquals;

import com.brireren.sdk.bean.PayInfo;
import com.brireren.sdk.callback.HttpCallback;
import com.brireren.sdk.config.Constants;
import com.brireren.sdk.http.RequestHelper;
import com.brireren.sdk.impl.InitImpl;

import org.json.JSONObject;
import org.junit.Test;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class RequestTest extends SdkTestBase {
    private final String[] answer = new String[1];

    private final HttpCallback callback = new HttpCallback() {
        @Override
        public void onHttpSuccess(String data) {
            answer[0] = "success:" + data;
        }

        @Override
        public void onHttpError(String msg) {
            answer[0] = "error:" + msg;
        }
    };

    private static String md5(String s) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    @Test
    public void requestsCarryThePackageIdAndTheSignAndSendBackTheServersCookie() throws Exception {
        quickLogin();
        JSONObject sent = server.lastParams.get("quickregister");
        assertEquals(Constants.getAppId(), sent.getString("package_id"));
        // values in key order (package_id, token), then the app key
        assertEquals(md5(Constants.getAppId() + InitImpl.getInstance().getToken() + Constants.getAppKey()),
                sent.getString("sign"));

        PayInfo payInfo = new PayInfo();
        payInfo.setAmount(600);
        RequestHelper.checkPayStatus(game, payInfo, callback);
        waitUntil(() -> answer[0] != null);
        assertEquals("success:{\"need_id_card\":0,\"money\":600}", answer[0]);
    }

    @Test
    public void aNetworkFailureReachesOnHttpError() throws Exception {
        server.stop();
        RequestHelper.getInit(game, callback);
        waitUntil(() -> answer[0] != null);
        assertEquals("error:网络访问异常", answer[0]);
    }
}
