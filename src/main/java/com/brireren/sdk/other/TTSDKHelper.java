/*
 * Holds entry points for SDK initialization and rewarded video loading; both method bodies are
 * empty, so calls return without any effect.
 */
package com.brireren.sdk.other;

import android.app.Activity;
import android.app.Application;

import com.brireren.sdk.callback.AdPalyCallback;

public class TTSDKHelper {
    private static boolean isInit = false;
    public static void init(Application application) {
    }



    public static void loadRewardVideoAd(final Activity activity, String codeId, boolean isCoach
            , final AdPalyCallback adPalyCallback) {
    }

}
