/*
 * Every call reopens the private file xm_sdk_sp through the application Context; get must receive
 * a default of the type that was saved, since that type picks the read.
 */
package com.brireren.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences of the SDK: values are stored and read back by the type of the value or
 * default given.
 */
public class SpUtil {
    private static final String FILE_NAME = "xm_sdk_sp";

    private static SharedPreferences getSp() {
        return AppUtils.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = getSp().edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Other types are stored as their toString, so a Double is saved and read back only as
            // a String.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply writes in the background; get sees the value at once.
        editor.apply();
    }

    public static Object get(String key, Object defaultValue) {
        SharedPreferences sp = getSp();
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        // A null or String default reads a string; a key saved as another type makes getString
        // throw ClassCastException.
        return sp.getString(key, (String) defaultValue);
    }
}
