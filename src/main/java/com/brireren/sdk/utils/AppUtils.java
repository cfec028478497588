/*
 * Gives the application Context from XMApplication and the app's version name from the package
 * manager.
 */
package com.brireren.sdk.utils;

import android.content.Context;

import com.brireren.sdk.XMApplication;

public class AppUtils {

    public static Context getContext() {
        return XMApplication.getContext();
    }

    public static String getVersionName() {
        try {
            Context context = getContext();
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            LogUtils.e("getVersionName: " + e.getMessage());
            return "";
        }
    }
}
