/*
 * Bridges cookies between HttpURLConnection requests and the process-wide WebView CookieManager,
 * so cookies a response sets are sent on later requests. Before Lollipop,
 * CookieSyncManager.createInstance must run before CookieManager.getInstance, so both access paths
 * make that check first.
 */
package com.brireren.sdk.http;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.net.HttpURLConnection;
import java.util.List;

public class CookieUtil {
	public static void cleanCookie(Context context) {
		getCookieManager(context).removeAllCookie();
	}

	public static String getCookie(Context context, String url) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			CookieSyncManager.createInstance(context);
		}
		return CookieManager.getInstance().getCookie(url);
	}

	private static CookieManager getCookieManager(Context context) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			CookieSyncManager.createInstance(context);
		}
		return CookieManager.getInstance();
	}

	/**
	 * Each Set-Cookie header is stored separately under the connection's final URL, and the joined
	 * string is only logged. Returns false when no Set-Cookie header came back. Otherwise it
	 * returns true whenever the manager holds any cookie for that URL, which can include cookies
	 * stored earlier.
	 */
	public static boolean setCookie(Context context, HttpURLConnection conn) {
		boolean flag = false;
		List<String> cookies = conn.getHeaderFields().get("Set-Cookie");
		if (cookies != null && cookies.size() > 0) {
			StringBuilder cookie = new StringBuilder();
			for (String c : cookies) {
				if (cookie.length() == 0) {
					cookie = new StringBuilder(c);
				} else {
					cookie.append(";").append(c);
				}
			}
			Log.i("Cookie", cookie.toString());
			if (cookie.length() > 0) {
				CookieManager cookieManager = getCookieManager(context);
				String url = conn.getURL().toString();
				for (String c : cookies) {
					cookieManager.setCookie(url, c);
				}
				flag = !TextUtils.isEmpty(cookieManager.getCookie(url));
			}
		}
		return flag;
	}

	/**
	 * Stores one raw cookie string and reports success by the same test: any cookie now present
	 * for the URL.
	 */
	public static boolean syncCookie(Context context, String url, String cookie) {
		CookieManager cookieManager = getCookieManager(context);
		cookieManager.setCookie(url, cookie);
		return !TextUtils.isEmpty(cookieManager.getCookie(url));
	}
}
