/*
 * Lazily created singleton over the "XMConfig" assets file, read once as JSON text when the
 * instance is built. appId, appKey and ttAppId are looked up through JsonUtils on first use and
 * cached, and getStringValue reads any other key without caching.
 */
package com.brireren.sdk.config;

import android.text.TextUtils;

import com.brireren.sdk.utils.JsonUtils;
import com.brireren.sdk.utils.LogUtils;

/**
 * Meta数据管理类
 */
public class MetaManager {

    private static final String LOCAL_FILE_NAME = "XMConfig";

    private static final String STR_APP_ID = "appId";

    private static final String STR_APP_KEY = "appKey";

    private static final String STR_TT_APP_ID = "ttAppId";

    private String appId;
    private String appKey;
    private String ttAppId;
    /**
     * Runs during construction, so the context must be available on the first instance() call. A
     * missing file leaves this null for the life of the singleton.
     */
    private String sdkInfoContent = MetaConfig.getConfigContent(LOCAL_FILE_NAME);

    private static MetaManager metaManager;

    private MetaManager() {

    }

    /**
     * 单例实现
     */
    public static MetaManager instance() {
        // The instance is created under the class lock, so concurrent first calls build and read
        // the file only once.
        synchronized (MetaManager.class) {
            if (metaManager == null) {
                synchronized (MetaManager.class) {
                    if (metaManager == null) {
                        metaManager = new MetaManager();
                    }
                }
            }
            return metaManager;
        }
    }

    public String getAppId() {
        // Only a non-null result is cached; a null lookup is retried on every call.
        if (appId == null) {
            appId = JsonUtils.getStringValue(sdkInfoContent, STR_APP_ID);
            LogUtils.i("appId:" + appId);
        }
        return appId;
    }

    public String getAppKey() {
        if (appKey == null) {
            appKey = JsonUtils.getStringValue(sdkInfoContent, STR_APP_KEY);
        }
        return appKey;
    }

    public String getStringValue(String key) {
        String value = JsonUtils.getStringValue(sdkInfoContent, key);
        // Unlike the cached getters, a missing or empty value comes back as "" rather than null.
        if (TextUtils.isEmpty(value)) {
            value = "";
        }
        return value;
    }

    public String getTtAppId() {
        if (ttAppId == null) {
            ttAppId = JsonUtils.getStringValue(sdkInfoContent, STR_TT_APP_ID);
            LogUtils.i("ttAppId:" + ttAppId);
        }
        return ttAppId;
    }
}
