/*
 * Wraps one shared AnyThink rewarded-video ad and the caller's reward callback in static state.
 * init starts the SDK, and videoAdInit creates the ad for a placement, attaches the listener and
 * starts a preload. showAd stores the callback, then either shows a ready ad or starts a load that
 * the load callback turns into a show. Closing an ad starts the next load and clears the show
 * request. destroy releases the ad, so later calls do nothing until videoAdInit runs again.
 */
package com.brireren.sdk.ad;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;

public class AdManager {

    private static final String TAG = "AdManager";
    private static ATRewardVideoAd mRewardVideoAd;
    private static AdRewardListener rewardVideoListener;

    /**
     * Set by show() and read in onRewardedVideoAdLoaded, so a load started by a show request is
     * displayed when it finishes, while preloads stay hidden. A failed load leaves it set, so the
     * next successful load still shows.
     */
    private static boolean isShowAd = false;

    public static void destroy() {
        if (mRewardVideoAd != null) {
            mRewardVideoAd.clean();
            mRewardVideoAd = null;
        }
    }

    public static boolean hasAd() {
        return mRewardVideoAd != null;
    }

    public static void init(Application application, String appId, String appKey) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            return;
        }
        ATSDK.integrationChecking(application);
        setLog("广告初始化");
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            setLog("appId 或 appKey 为空");
            return;
        }
        setLog("appId: " + appId);
        ATSDK.init(application, appId, appKey);
    }

    public static void loadVideoAd() {
        // Loads only once videoAdInit has created the ad and only when no ad is ready, so a ready
        // ad is not replaced.
        if (mRewardVideoAd != null && !mRewardVideoAd.isAdReady()) {
            setLog("加载广告");
            mRewardVideoAd.load();
        }
    }

    private static void setLog(String msg) {
        Log.d(TAG, msg);
    }

    /**
     * Does nothing before videoAdInit has created the ad or after destroy released it. With no ad
     * ready, this only starts a load, and the load callback then shows it because the flag is set.
     */
    private static void show(Activity activity) {
        if (mRewardVideoAd == null) {
            return;
        }
        isShowAd = true;
        if (mRewardVideoAd.isAdReady()) {
            setLog("显示");
            mRewardVideoAd.show(activity);
        } else {
            setLog("加载");
            mRewardVideoAd.load();
        }
    }

    public static void showAd(Activity activity, AdRewardListener listener) {
        // Each call replaces the callback, so only the most recent caller gets onAdReward.
        rewardVideoListener = listener;
        show(activity);
    }

    public static void videoAdInit(final Activity activity, String placementId) {
        if (TextUtils.isEmpty(placementId)) {
            return;
        }
        setLog("视频广告初始化:" + placementId);
        // Once an ad exists, a later call keeps it even for another placementId, but still
        // replaces its listener with one bound to the new activity.
        if (mRewardVideoAd == null) {
            mRewardVideoAd = new ATRewardVideoAd(activity, placementId);
        }

        //设置激励视频广告加载回调
        mRewardVideoAd.setAdListener(new ATRewardVideoListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                setLog("加载广告完成");
                if (isShowAd) {
                    setLog("显示广告");
                    // Shows on the activity captured by videoAdInit, not the one passed to showAd.
                    mRewardVideoAd.show(activity);
                }
            }

            @Override
            public void onRewardedVideoAdFailed(AdError adError) {
                Toast.makeText(activity, "广告加载失败：" + adError, Toast.LENGTH_SHORT).show();
                setLog("onRewardedVideoAdFailed：" + adError);
            }

            @Override
            public void onRewardedVideoAdPlayStart(ATAdInfo entity) {

            }

            @Override
            public void onRewardedVideoAdPlayEnd(ATAdInfo entity) {

            }

            @Override
            public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo entity) {

            }

            @Override
            public void onRewardedVideoAdClosed(ATAdInfo entity) {
                setLog("onRewardedVideoAdClosed");
                // Preloads the next ad so a later showAd can show at once, and clears the flag so
                // this preload does not pop up by itself.
                mRewardVideoAd.load();
                isShowAd = false;
            }

            @Override
            public void onRewardedVideoAdPlayClicked(ATAdInfo entity) {

            }

            @Override
            public void onReward(ATAdInfo entity) {
                setLog("onReward");
                // 发放奖励
                if (rewardVideoListener != null) {
                    rewardVideoListener.onAdReward();
                }
            }
        });
        loadVideoAd();
    }
}
