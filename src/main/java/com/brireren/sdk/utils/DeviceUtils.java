package com.brireren.sdk.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceUtils {
    private static final String KEY_RANDOM_ID = "random_id";

    /**
     * A random id made once and kept, so the device keeps it across starts.
     */
    public static String getRandomId() {
        String randomId = (String) SpUtil.get(KEY_RANDOM_ID, "");
        if (TextUtils.isEmpty(randomId)) {
            randomId = UUID.randomUUID().toString();
            SpUtil.put(KEY_RANDOM_ID, randomId);
        }
        return randomId;
    }

    /**
     * @return the IMEI, or "" where the system refuses it
     */
    public static String getIMei() {
        try {
            TelephonyManager tm = (TelephonyManager) AppUtils.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * @return the Wi-Fi MAC address, or "" where the system refuses it
     */
    public static String getMac() {
        try {
            WifiManager wm = (WifiManager) AppUtils.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String mac = wm.getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (Throwable e) {
            return "";
        }
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}
