/*
 * Stand-in for the TopOn (AnyThink) ad SDK, which no registry here serves: it keeps the app id
 * and plays every ad at once, with no network and no real ad.
 */
package com.anythink.core.api;

import android.content.Context;
import android.util.Log;

public class ATSDK {
    private static String appId;

    public static void init(Context context, String appId, String appKey) {
        ATSDK.appId = appId;
        Log.d("ATSDK", "init " + appId);
    }

    public static void integrationChecking(Context context) {
        Log.d("ATSDK", "integration checked");
    }

    public static boolean isInit() {
        return appId != null;
    }
}
