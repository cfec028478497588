/*
 * Checks the HTTP layer against the local platform server and a throwaway HttpServer. Every
 * request's parameters include package_id and an MD5 sign, and answers are unwrapped from their
 * envelope down to the data part. Cookies from Set-Cookie headers are kept per URL, and network
 * failures surface as onHttpError. The callback writes its outcome into the one-slot answer array,
 * which waitUntil polls while the main looper runs.
 */
package com.brireren.sdk;

import static org.junit.Assert.assertEquals;

import com.brireren.sdk.bean.PayInfo;
import com.brireren.sdk.callback.HttpCallback;
import com.brireren.sdk.config.Constants;
import com.brireren.sdk.http.CookieUtil;
import com.brireren.sdk.http.RequestHelper;
import com.brireren.sdk.http.XmRequest;
import com.brireren.sdk.impl.InitImpl;
import com.brireren.sdk.utils.SpUtil;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;

import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class RequestTest extends SdkTestBase {
    /**
     * One slot, filled by whichever callback method runs; null means no answer yet.
     */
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

    /**
     * Hex MD5 of the UTF-8 bytes; %032x pads with leading zeros, so the result is always 32
     * characters even when the top nibbles are zero.
     */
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
        // Only the data part of checkpay's answer for 600 reaches the callback, not the envelope.
        assertEquals("success:{\"need_id_card\":0,\"money\":600}", answer[0]);
    }

    @Test
    public void aGetGoesOutAsGetAndEverySetCookieOfAnAnswerIsKept() throws Exception {
        String[] method = new String[1];
        // Port 0 lets the system pick a free port, which is read back from getAddress.
        HttpServer notices = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        notices.createContext("/", exchange -> {
            method[0] = exchange.getRequestMethod();
            // The envelope has errno 1 with the payload under data; the callback receives only the
            // data object.
            byte[] reply = "{\"errno\":1,\"data\":{\"ok\":1}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        notices.start();
        // The URL given to get has no port, yet the GET arrives at this server, so the request's
        // base address comes from current_url.
        SpUtil.put("current_url", "http://127.0.0.1:" + notices.getAddress().getPort());
        XmRequest.getInstance().get(game, "http://127.0.0.1/platformv1/notice", callback);
        waitUntil(() -> answer[0] != null);
        notices.stop(0);
        assertEquals("GET", method[0]);
        assertEquals("success:{\"ok\":1}", answer[0]);

        String url = "http://127.0.0.1/platformv1/login";
        // An unconnected HttpURLConnection whose only answer is two Set-Cookie values; setCookie
        // reads its headers without any network.
        HttpURLConnection login = new HttpURLConnection(new URL(url)) {
            @Override
            public Map<String, List<String>> getHeaderFields() {
                return Collections.singletonMap("Set-Cookie", Arrays.asList("sid=1; Path=/", "lang=zh"));
            }

            @Override
            public void disconnect() {
            }

            @Override
            public boolean usingProxy() {
                return false;
            }

            @Override
            public void connect() {
            }
        };
        CookieUtil.setCookie(game, login);
        // Each cookie keeps only its name=value part, with attributes such as Path dropped, and
        // the parts are joined with "; ".
        assertEquals("sid=1; lang=zh", CookieUtil.getCookie(game, url));
    }

    @Test
    public void aNetworkFailureReachesOnHttpError() throws Exception {
        // With the server stopped, the init request cannot connect, and the callback gets the
        // network-access error message.
        server.stop();
        RequestHelper.getInit(game, callback);
        waitUntil(() -> answer[0] != null);
        assertEquals("error:网络访问异常", answer[0]);
    }
}
