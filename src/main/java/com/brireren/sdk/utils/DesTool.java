package com.brireren.sdk.utils;

import java.security.MessageDigest;

public class DesTool {

    /**
     * @return the lowercase hex MD5 of the UTF-8 bytes of str
     */
    public static String Md5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            LogUtils.e("Md5: " + e.getMessage());
            return "";
        }
    }

    /**
     * Only ever called on the code's hidden host list; by this project's rule nothing hidden is
     * decoded, so this returns null and XmRequest keeps its host.
     */
    public static String decrypt(String key, String data) {
        return null;
    }
}
