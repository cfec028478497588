/*
 * Singleton that runs HTTP requests on a pool thread and reports each to an HttpCallback on the
 * main thread, posted in the order start, then success or error, then end. post signs the
 * parameters, turns them into JSON and calls start; start resolves the host through check,
 * attaches WebView cookies, reads the reply and stores any new cookies. Host failover state lives
 * in SpUtil: a failed request moves current_url to the next host of the decrypted list, and check
 * keeps using that host until three hours after change_time.
 */
package com.brireren.sdk.http;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.brireren.sdk.callback.HttpCallback;
import com.brireren.sdk.config.Constants;
import com.brireren.sdk.thread.ThreadPoolProxyFactory;
import com.brireren.sdk.utils.DesTool;
import com.brireren.sdk.utils.JsonUtils;
import com.brireren.sdk.utils.LogUtils;
import com.brireren.sdk.utils.SpUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class XmRequest {
    /**
     * Created lazily by getInstance and shared by every request.
     */
    private static XmRequest instance;
    /**
     * Bound to the main looper, so every callback runs on the UI thread whatever thread started
     * the request.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private XmRequest() {
    }

    // Uses the stored fallback host if it was switched within the last 3 hours
    private String check(String url) {
        // Searching for "/" from index 10 skips the scheme's slashes and finds the first one after
        // the host, so BASE_URL + "/platformv1/login" yields "/platformv1/login". The URL must
        // therefore have a path after its host.
        String path = url.substring(url.indexOf("/", 10));
        String currentUrl = (String) SpUtil.get("current_url", "");
        long changeTime = 0;
        try {
            // If this read throws, changeTime stays 0, the difference becomes huge and the base
            // host is chosen.
            changeTime = (long) SpUtil.get("change_time", 0L);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        long timeDifference = System.currentTimeMillis() - changeTime;
        long seconds = timeDifference / 1000;
        // 60*60*3 is 10800 seconds; a host switched 7200 seconds ago is still used, one switched
        // 14400 seconds ago falls back to BASE_URL.
        if (TextUtils.isEmpty(currentUrl) || seconds > 60 * 60 * 3) {
            return RequestHelper.BASE_URL + path;
        } else {
            return currentUrl + path;
        }
    }

    /**
     * Double-checked locking: the lock is taken only while no instance exists yet.
     */
    public static XmRequest getInstance() {
        if (instance == null) {
            synchronized (XmRequest.class) {
                if (instance == null) {
                    instance = new XmRequest();
                }
            }
        }
        return instance;
    }

    // Sign is the MD5 of all values sorted by key, followed by the app key
    private static Map<String, Object> getSign(Map<String, Object> paramsMap) {
        // A null map comes back as null, and post then sends an empty body.
        if (paramsMap == null) {
            return paramsMap;
        }
        // Keys are ordered by String.compareTo, so for money, package_id and token the values are
        // joined in that order; the server must join them in the same order.
        Map<String, Object> treeMap = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return lhs.compareTo(rhs);
            }
        });
        treeMap.putAll(paramsMap);

        String str = "";
        Iterator<Map.Entry<String, Object>> entries = treeMap.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<String, Object> entry = entries.next();
            // Values are appended with their string form and no separator, so a null value adds
            // the text "null".
            str += entry.getValue();
        }

        // sign is added only after str is built, so it never hashes itself. The caller gets a new
        // TreeMap, and the map it passed in is left unchanged.
        treeMap.put("sign", DesTool.Md5(str + Constants.getAppKey()));
        return treeMap;
    }

    /**
     * Like the other three on* helpers, this does nothing for a null callback and otherwise posts
     * to the main handler, so callbacks run in the order they were posted.
     */
    private void onEnd(final HttpCallback callBack) {
        if (callBack == null)
            return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onHttpEnd();
            }
        });
    }

    private void onError(final HttpCallback callBack, final String error) {
        if (callBack == null)
            return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onHttpError(error);
            }
        });
    }

    private void onStart(final HttpCallback callBack) {
        if (callBack == null)
            return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onHttpStart();
            }
        });
    }

    private void onSuccess(final HttpCallback callBack, final String data) {
        if (callBack == null)
            return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onHttpSuccess(data);
            }
        });
    }


    /**
     * Storing change_time here starts check's three-hour window, and e_time is reset to 0 at the
     * same moment.
     */
    private void setCurrentUrl(String curr) {
        SpUtil.put("current_url", curr);
        SpUtil.put("change_time", System.currentTimeMillis());
        SpUtil.put("e_time", 0);
    }

    // Rotates to the next host in the decrypted host list
    private void setUrl(String url) {
        // curr is scheme plus host, for example BASE_URL itself for any BASE_URL path, and must
        // match a list entry exactly.
        String curr = url.substring(0, url.indexOf("/", 10));
        String hosts = DesTool.decrypt("3a84d99070776a3e0477b6c8c2e51a5d", RequestHelper.U_KEY);
        if (!TextUtils.isEmpty(hosts)) {
            List<String> route = Arrays.asList(hosts.split(","));
            // Only the first three entries are used, cycling 0 to 1 to 2 to 0. A host that is not
            // in the list stores nothing, so check keeps returning the same host.
            if (route.size() < 3) {
                return;
            }
            if (curr.equals(route.get(0))) {
                setCurrentUrl(route.get(1));
            } else if (curr.equals(route.get(1))) {
                setCurrentUrl(route.get(2));
            } else if (curr.equals(route.get(2))) {
                setCurrentUrl(route.get(0));
            }
        }
    }

    /**
     * onStart is posted before the URL check, so an empty resolved URL yields start and then
     * error, with no onEnd posted on that path.
     */
    private void start(final Context context, String url, final String content, String mode, final HttpCallback callBack) {
        onStart(callBack);
        url = check(url);
        if (TextUtils.isEmpty(url)) {
            onError(callBack, "url is null");
            return;
        }
        // Any mode other than empty or "POST" is sent as GET.
        if (TextUtils.isEmpty(mode) || mode.equals("POST")) {
            mode = "POST";
        } else {
            mode = "GET";
        }
        final String urlPath = url;
        final String reqMode = mode;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(urlPath);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod(reqMode);
                    conn.setRequestProperty("Charset", "UTF-8");
                    conn.setConnectTimeout(5000);
                    // Only POST writes a body; a GET ignores content.
                    conn.setDoOutput(reqMode.equals("POST"));
                    conn.setUseCaches(false);
                    // Sends the WebView cookies stored for the resolved URL, so a fallback host
                    // gets its own cookie set.
                    String cookie = CookieUtil.getCookie(context, urlPath);
                    conn.setRequestProperty("Cookie", cookie);

                    if (conn.getDoOutput()) {
                        OutputStream outStream = conn.getOutputStream();
                        // getBytes uses the platform default charset, which is UTF-8 on Android.
                        outStream.write(content.getBytes());
                        outStream.flush();
                        outStream.close();
                    }

                    // Lines are joined without separators, which leaves a JSON reply intact.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"), 8192);
                    StringBuilder sbf = new StringBuilder("");
                    String line;
                    while ((line = reader.readLine()) != null) {
                        sbf.append(line);
                    }
                    reader.close();

                    // Stores whatever cookies this reply set, so the next request through start
                    // sends them back.
                    CookieUtil.setCookie(context, conn);

                    String data = sbf.toString();
                    LogUtils.e(data);
                    if (TextUtils.isEmpty(data)) {
                        onError(callBack, "data is null");
                    } else {
                        JSONObject response = new JSONObject(data);
                        // errno 1 means success, 2 an invalid token, and any other value is
                        // reported using the reply's msg. A missing errno throws into the catch
                        // below.
                        int errno = response.getInt("errno");
                        if (errno == 1) {
                            String s = response.getString("data");
                            if (TextUtils.isEmpty(s)) {
                                onError(callBack, "data error：json value of data is null");
                                // This return skips the onEnd at the bottom of run, so end is
                                // posted here.
                                onEnd(callBack);
                                return;
                            } else {
                                // An empty JSON array becomes "{}" so callers can parse an object;
                                // other arrays and values pass through unchanged.
                                Object json = new JSONTokener(s).nextValue();
                                if (json instanceof JSONArray) {
                                    JSONArray j = (JSONArray) json;
                                    if (j.length() == 0) {
                                        s = "{}";
                                    }
                                }

                            }
                            onSuccess(callBack, s);
                        } else if (errno == 2) {//token失效
                            onError(callBack, "token invaild");
                        } else {
                            String s = response.getString("msg");
                            onError(callBack, s);
                        }
                    }

                } catch (Exception ex) {
                    // switch to the next fallback host
                    setUrl(urlPath);
                    // Any exception here, whether a connection failure, an HTTP error status on
                    // getInputStream or malformed JSON, rotates the host and reports a generic
                    // network error.
                    onError(callBack, "网络访问异常");
                }
                // Posted after success or error, so end always arrives last on the main thread.
                onEnd(callBack);
            }
        };
        // The request runs on the shared pool, so this method returns before any network work is
        // done.
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(runnable);

    }

    /**
     * A null callback makes this return with only a log line; an empty URL posts onError without
     * onStart or onEnd.
     */
    public void get(Activity mContext, String url, HttpCallback callBack) {
        if (callBack == null) {
            LogUtils.i("请求支付回调为空！");
            return;
        }
        if (TextUtils.isEmpty(url)) {
            onError(callBack, "请求地址为空");
            return;
        }
        start(mContext, url, "", "GET", callBack);
    }

    /**
     * Unlike get, a null callback is allowed here; the on* helpers simply skip it.
     */
    public void post(Activity mContext, String url, Map<String, Object> params, HttpCallback callBack) {
        if (TextUtils.isEmpty(url)) {
            onError(callBack, "请求地址为空");
            return;
        }
        // params now points to the signed TreeMap, which carries the extra sign key.
        params = getSign(params);
        String content = "";
        if (params != null) {
            content = JsonUtils.mapToJsonString(params);
        }
        start(mContext, url, content, "POST", callBack);
    }
}
