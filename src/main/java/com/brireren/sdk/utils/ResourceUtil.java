/*
 * Each public getter passes a fixed resource type to one lookup against the application's own
 * package.
 */
package com.brireren.sdk.utils;

import android.content.Context;

/**
 * Looks the SDK's resources up by name in the app's package.
 */
public class ResourceUtil {

    /**
     * getIdentifier returns 0 when no resource of that name and type exists, so a misspelt name
     * yields 0 rather than an error.
     */
    private static int getIdentifier(String name, String type) {
        Context context = AppUtils.getContext();
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(String name) {
        return getIdentifier(name, "layout");
    }

    public static int getResId(String name) {
        return getIdentifier(name, "id");
    }

    public static int getResStyle(String name) {
        return getIdentifier(name, "style");
    }

    public static int getResStr(String name) {
        return getIdentifier(name, "string");
    }

    public static int getResDraw(String name) {
        return getIdentifier(name, "drawable");
    }
}
