/*
 * Each method forwards one app or account event to a matching JRTTSdkHelper call, passing at most
 * one value.
 */
package com.brireren.sdk.utils;

import android.content.Context;

import com.brireren.sdk.bean.PayInfo;
import com.brireren.sdk.bean.User;
import com.brireren.sdk.other.JRTTSdkHelper;

/**
 * Hands each event to the event helpers.
 */
public class EventCountUtils {

    public static void applicationOnCreate(Context context) {
        JRTTSdkHelper.applicationOnCreate(context);
    }

    public static void register(User user) {
        JRTTSdkHelper.register();
    }

    public static void login(User user) {
        // user must not be null; only its id goes on.
        JRTTSdkHelper.login(user.getUser_id());
    }

    public static void logout() {
        JRTTSdkHelper.logout();
    }

    public static void pay(PayInfo payInfo) {
        // payInfo must not be null; only the int amount goes on.
        JRTTSdkHelper.pay(payInfo.getAmount());
    }
}
