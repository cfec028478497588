/*
 * Static shortcuts to the app id and app key held by MetaManager's instance.
 */
package com.brireren.sdk.config;

public class Constants {

    public static String getAppId() {
        return MetaManager.instance().getAppId();
    }

    public static String getAppKey() {
        return MetaManager.instance().getAppKey();
    }
}
