/*
 * Stand-in for the SDK's platform server (the /platformv1/... paths of RequestHelper), which can't
 * be had here: a small HTTP server on 127.0.0.1 that answers each path from what it is sent and
 * what it keeps (accounts, phones, SMS codes, sessions by cookie), and checks each request's sign
 * as XmRequest makes it. The flags a game's backend sets are public fields, for a test or the
 * start to change. The SDK reaches it through its own current_url/change_time setting.
 */
package com.brireren.platform;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public class PlatformServer {

    /** An account the server keeps. */
    public static class Account {
        public final String userId;
        public final String userName;
        public String password;
        public String phone;
        public boolean realName;
        public boolean isNew = true;

        Account(String userId, String userName, String password) {
            this.userId = userId;
            this.userName = userName;
            this.password = password;
        }
    }

    /** The parameters RequestHelper sends to each path; a null one is signed but not sent. */
    private static final Map<String, List<String>> PARAMS = new HashMap<>();

    static {
        String common = "package_id,token,";
        PARAMS.put("init", Arrays.asList("package_id,random_id,imei,mac,sdk_version,game_version,brand,model,os_version".split(",")));
        PARAMS.put("quickregister", Arrays.asList((common).split(",")));
        PARAMS.put("register", Arrays.asList((common + "user_name,password").split(",")));
        PARAMS.put("login", Arrays.asList((common + "user_name,password").split(",")));
        PARAMS.put("sendsms/normal", Arrays.asList((common + "phone").split(",")));
        PARAMS.put("sendsms/findpass", Arrays.asList((common + "phone").split(",")));
        PARAMS.put("sendunbundlingphonesms", Arrays.asList((common + "phone").split(",")));
        PARAMS.put("setphone", Arrays.asList((common + "phone,sms_code").split(",")));
        PARAMS.put("unbundlingphone", Arrays.asList((common + "phone,sms_code").split(",")));
        PARAMS.put("resetpassbyphone", Arrays.asList((common + "phone,sms_code,new_password").split(",")));
        PARAMS.put("fcm/setidcardinfo", Arrays.asList((common + "true_name,id_card").split(",")));
        PARAMS.put("fcm/checkpay", Arrays.asList((common + "money").split(",")));
        PARAMS.put("paylist", Arrays.asList((common).split(",")));
        String order = common + "pay_type,money,role_id,role_name,exinfo,product_title,product_desc,product_id";
        PARAMS.put("topay/app", Arrays.asList(order.split(",")));
        PARAMS.put("androidwxinit", Arrays.asList(order.split(",")));
    }

    // Flags a game's backend sets, read at each request.
    public volatile String channel = "xm_official";
    public volatile int silenceLogin = 0;
    public volatile int regType = 0;
    public volatile int isUpdate = 0;
    public volatile String updateMsg = "发现新版本，请更新";
    public volatile String updateUrl = "";
    public volatile String adPlacementId = "";
    public volatile boolean showPhone = false;
    public volatile boolean needIdCard = false;
    public volatile boolean idCardCanGame = false;
    public volatile List<String> payWays = Arrays.asList("wechat", "alipay");

    /** Paths in the order they were asked, and the last parameters sent to each. */
    public final List<String> requests = new ArrayList<>();
    public final Map<String, JSONObject> lastParams = new ConcurrentHashMap<>();

    private final String packageId;
    private final String appKey;
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Map<String, Account> sessions = new ConcurrentHashMap<>();
    private final Map<String, Boolean> tokens = new ConcurrentHashMap<>();
    private final Random random = new Random();
    private ServerSocket serverSocket;

    public PlatformServer(String packageId, String appKey) {
        this.packageId = packageId;
        this.appKey = appKey;
    }

    /** Starts on 127.0.0.1 at a free port and returns the base url, e.g. http://127.0.0.1:PORT */
    public String start() throws Exception {
        serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(() -> {
            while (!serverSocket.isClosed()) {
                try (Socket socket = serverSocket.accept()) {
                    serve(socket);
                } catch (Exception ignored) {
                    // a closed socket ends the loop; a broken request is dropped
                }
            }
        }, "platform-stand-in");
        thread.setDaemon(true);
        thread.start();
        return getUrl();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + serverSocket.getLocalPort();
    }

    public void stop() throws Exception {
        serverSocket.close();
    }

    /** One HTTP/1.1 request a connection; "Set-Cookie" keeps its usual spelling, as clients look it up so. */
    private void serve(Socket socket) throws Exception {
        InputStream in = new BufferedInputStream(socket.getInputStream());
        String[] requestLine = readLine(in).split(" ");
        int length = 0;
        String cookie = null;
        for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
            String[] header = line.split(":", 2);
            if (header[0].equalsIgnoreCase("Content-Length")) {
                length = Integer.parseInt(header[1].trim());
            } else if (header[0].equalsIgnoreCase("Cookie")) {
                cookie = header[1].trim();
            }
        }
        String body = new String(in.readNBytes(length), StandardCharsets.UTF_8);
        String[] setCookie = new String[1];
        byte[] reply = handle(requestLine[1], body, cookie, setCookie).getBytes(StandardCharsets.UTF_8);
        OutputStream out = socket.getOutputStream();
        out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json; charset=utf-8\r\nContent-Length: " + reply.length
                + (setCookie[0] == null ? "" : "\r\nSet-Cookie: " + setCookie[0])
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        out.write(reply);
        out.flush();
    }

    /** The last SMS code sent to a phone, as the person would read it on the phone. */
    public String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    public Account account(String userName) {
        return accounts.get(userName);
    }

    public Account addAccount(String userName, String password, String phone) {
        Account account = new Account(String.valueOf(10000 + accounts.size()), userName, password);
        account.phone = phone;
        accounts.put(userName, account);
        return account;
    }

    private String handle(String uri, String body, String cookie, String[] setCookie) {
        try {
            if (!uri.startsWith("/platformv1/")) {
                return "{\"errno\":0,\"msg\":\"not found\"}";
            }
            String path = uri.substring("/platformv1/".length());
            JSONObject params = new JSONObject(body);
            synchronized (requests) {
                requests.add(path);
            }
            lastParams.put(path, params);
            String sid = null;
            if (cookie != null) {
                for (String part : cookie.split(";")) {
                    String[] kv = part.trim().split("=", 2);
                    if (kv.length == 2 && kv[0].equals("sid")) {
                        sid = kv[1];
                    }
                }
            }
            Object result;
            if (!PARAMS.containsKey(path)) {
                result = "未知接口：" + path;
            } else if (!sign(path, params).equals(params.optString("sign"))) {
                result = "签名错误";
            } else if (!packageId.equals(params.optString("package_id"))) {
                result = "package_id 错误";
            } else if (!path.equals("init") && !tokens.containsKey(params.optString("token"))) {
                return "{\"errno\":2,\"msg\":\"token invalid\"}";
            } else {
                result = answer(path, params, sessions.get(sid == null ? "" : sid), setCookie);
            }
            JSONObject json = new JSONObject();
            if (result instanceof String) {
                json.put("errno", 0).put("msg", result);
            } else {
                json.put("errno", 1).put("data", result);
            }
            return json.toString();
        } catch (Exception e) {
            return "{\"errno\":0,\"msg\":\"服务器错误：" + e + "\"}";
        }
    }

    /** A String is an error message; anything else is the data of a success. */
    private Object answer(String path, JSONObject p, Account user, String[] setCookie) throws Exception {
        String phone = p.optString("phone");
        switch (path) {
            case "init": {
                String token = Long.toHexString(random.nextLong());
                tokens.put(token, true);
                JSONObject data = new JSONObject().put("token", token).put("sdk_flag", channel)
                        .put("is_silence_login", silenceLogin).put("reg_type", regType)
                        .put("is_update", isUpdate).put("update_msg", updateMsg).put("update_url", updateUrl);
                if (!adPlacementId.isEmpty()) {
                    data.put("ad_params", new JSONObject().put("topon_placementId", adPlacementId));
                }
                return data;
            }
            case "quickregister": {
                String name;
                do {
                    name = "xm" + (100000 + random.nextInt(900000));
                } while (accounts.containsKey(name));
                Account account = addAccount(name, Long.toString(Math.abs(random.nextLong()) % 100000000L, 36), null);
                return loginData(account, setCookie);
            }
            case "register": {
                String name = p.optString("user_name");
                if (accounts.containsKey(name)) {
                    return "用户名已存在";
                }
                return loginData(addAccount(name, p.optString("password"), null), setCookie);
            }
            case "login": {
                Account account = accounts.get(p.optString("user_name"));
                if (account == null) {
                    return "账号不存在";
                }
                if (!account.password.equals(p.optString("password"))) {
                    return "密码错误";
                }
                return loginData(account, setCookie);
            }
            case "sendsms/normal":
                return sendCode(phone);
            case "sendsms/findpass":
                return findByPhone(phone) == null ? "该手机号未绑定账号" : sendCode(phone);
            case "sendunbundlingphonesms":
                if (user == null) {
                    return "请先登录";
                }
                return phone.equals(user.phone) ? sendCode(phone) : "手机号与绑定的不一致";
            case "setphone":
            case "unbundlingphone":
            case "resetpassbyphone": {
                if (!p.optString("sms_code").equals(smsCodes.get(phone))) {
                    return "验证码错误";
                }
                smsCodes.remove(phone);
                if (path.equals("resetpassbyphone")) {
                    Account account = findByPhone(phone);
                    account.password = p.optString("new_password");
                    return new JSONObject().put("user_name", account.userName).put("password", account.password);
                }
                if (user == null) {
                    return "请先登录";
                }
                user.phone = path.equals("setphone") ? phone : null;
                return new JSONObject().put("phone", phone);
            }
            case "fcm/setidcardinfo":
                if (user == null) {
                    return "请先登录";
                }
                if (!p.optString("id_card").matches("\\d{17}[\\dXx]")) {
                    return "身份证号码有误";
                }
                user.realName = true;
                return new JSONObject().put("true_name", p.optString("true_name"));
            case "fcm/checkpay":
                if (user == null) {
                    return "请先登录";
                }
                return new JSONObject().put("need_id_card", needIdCard && !user.realName ? 1 : 0)
                        .put("money", p.optInt("money"));
            case "paylist":
                return new JSONArray(payWays);
            case "topay/app":
            case "androidwxinit": {
                if (user == null) {
                    return "请先登录";
                }
                String orderId = "XM" + System.currentTimeMillis() + random.nextInt(1000);
                if (path.equals("topay/app")) {
                    return new JSONObject().put("order_id", orderId).put("orderInfo", "out_trade_no=" + orderId
                            + "&total_amount=" + p.optInt("money") + "&subject=" + p.optString("product_title"));
                }
                return new JSONObject().put("order_id", orderId).put("url", getUrl() + "/h5pay?order_id=" + orderId);
            }
            default:
                return "未知接口：" + path;
        }
    }

    private JSONObject loginData(Account account, String[] setCookie) throws Exception {
        String sid = Long.toHexString(random.nextLong());
        sessions.put(sid, account);
        setCookie[0] = "sid=" + sid + "; Path=/";
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        JSONObject data = new JSONObject().put("user_id", account.userId).put("user_name", account.userName)
                .put("password", account.password).put("sdk_flag", channel).put("timestamp", timestamp)
                .put("sign", md5(account.userId + timestamp + appKey))
                .put("is_new", account.isNew ? 1 : 0)
                .put("is_bind_phone", account.phone != null ? 1 : 0)
                .put("phone", account.phone == null ? "" : account.phone)
                .put("show_phone", showPhone && account.phone == null ? 1 : 0)
                .put("need_id_card", needIdCard && !account.realName ? 1 : 0)
                .put("id_card_can_game", idCardCanGame ? 1 : 0);
        account.isNew = false;
        return data;
    }

    private JSONObject sendCode(String phone) throws Exception {
        String code = String.valueOf(100000 + random.nextInt(900000));
        smsCodes.put(phone, code);
        return new JSONObject().put("phone", phone);
    }

    private Account findByPhone(String phone) {
        for (Account account : accounts.values()) {
            if (phone.equals(account.phone)) {
                return account;
            }
        }
        return null;
    }

    /** XmRequest's sign: the MD5 of the values in key order, then the app key; unsent ones read "null". */
    private String sign(String path, JSONObject params) throws Exception {
        TreeMap<String, String> sorted = new TreeMap<>();
        for (String key : PARAMS.get(path)) {
            sorted.put(key, "null");
        }
        for (java.util.Iterator<String> it = params.keys(); it.hasNext(); ) {
            String key = it.next();
            if (!key.equals("sign")) {
                sorted.put(key, String.valueOf(params.get(key)));
            }
        }
        StringBuilder str = new StringBuilder();
        for (String value : sorted.values()) {
            str.append(value);
        }
        return md5(str + appKey);
    }

    private static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static String readLine(InputStream in) throws Exception {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString("UTF-8");
    }
}
