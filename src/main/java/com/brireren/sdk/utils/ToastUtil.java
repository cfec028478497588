/*
 * Shows short toasts from any thread by posting to a main-looper handler.
 */
package com.brireren.sdk.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtil {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void showShort(final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The application Context is used, so no live activity is needed.
                Toast.makeText(AppUtils.getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
