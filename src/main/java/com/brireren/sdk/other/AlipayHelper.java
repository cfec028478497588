/*
 * Runs Alipay's PayTask.payV2 with the order string on a worker of the normal thread pool, then
 * uses runOnUiThread so the PayCallBack hears the outcome on the activity's UI thread.
 */
package com.brireren.sdk.other;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.brireren.sdk.callback.PayCallBack;
import com.brireren.sdk.thread.ThreadPoolProxyFactory;

import java.util.Map;

public class AlipayHelper {
    private static final String STATUS_SUCCESS = "9000";

    /**
     * Pays off the UI thread and answers on it: onSuccess for resultStatus 9000, else onError.
     */
    public static void pay(final Activity activity, final String orderInfo, final PayCallBack callBack) {
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                final Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Status is compared as text; a missing resultStatus gives null and so
                        // goes to onError, whose memo may also print as null.
                        if (STATUS_SUCCESS.equals(result.get("resultStatus"))) {
                            callBack.onSuccess();
                        } else {
                            callBack.onError("支付宝支付失败：" + result.get("memo"));
                        }
                    }
                });
            }
        });
    }
}
