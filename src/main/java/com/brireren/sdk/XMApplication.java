/*
 * Application subclass that keeps itself in a static field for getContext and then, in onCreate,
 * starts logging, TTSDKHelper, EventCountUtils and ad setup, in that order.
 */
package com.brireren.sdk;

import android.app.Application;
import android.content.Context;

import com.brireren.sdk.ad.AdManager;
import com.brireren.sdk.config.MetaManager;
import com.brireren.sdk.other.TTSDKHelper;
import com.brireren.sdk.utils.EventCountUtils;
import com.brireren.sdk.utils.LogUtils;

public class XMApplication extends Application {

    /**
     * Set only in onCreate, so getContext returns null until the application has been created.
     */
    private static Context context;

    public static Context getContext() {
        return context;
    }

    private void toponInit() {
        // The app id and key are looked up in MetaManager by key when onCreate runs, so
        // MetaManager must be able to answer by then.
        AdManager.init(this, MetaManager.instance().getStringValue("toponAppId"), MetaManager.instance().getStringValue("toponAppKey"));

    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        LogUtils.line();
        LogUtils.i("xm application onCreate");
        TTSDKHelper.init(this);
        EventCountUtils.applicationOnCreate(this);
        toponInit();
    }
}
