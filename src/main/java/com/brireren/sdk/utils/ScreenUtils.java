/*
 * Reads screen size in pixels and the status bar height from the application's resources.
 */
package com.brireren.sdk.utils;

import android.content.res.Resources;

public class ScreenUtils {

    private static Resources getResources() {
        return AppUtils.getContext().getResources();
    }

    public static int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight() {
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // A status_bar_height missing from the android package gives id 0 and so a height of 0.
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }
}
