/*
 * Stand-in for the TopOn (AnyThink) rewarded video: a load becomes ready on the main looper and
 * reports onRewardedVideoAdLoaded; a show plays at once: start, reward, end, closed.
 */
package com.anythink.rewardvideo.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

public class ATRewardVideoAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private ATRewardVideoListener listener;
    private boolean ready;

    public ATRewardVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    public boolean isAdReady() {
        return ready;
    }

    public void load() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (!ATSDK.isInit()) {
                    listener.onRewardedVideoAdFailed(new AdError("ATSDK not initialized"));
                    return;
                }
                ready = true;
                listener.onRewardedVideoAdLoaded();
            }
        });
    }

    /**
     * Here the context is ignored and the callbacks all fire before show returns; in the TopOn SDK
     * a show opens the ad's own screen and the callbacks follow as it plays.
     */
    public void show(Context activity) {
        if (!ready || listener == null) {
            return;
        }
        ready = false;
        ATAdInfo info = new ATAdInfo(placementId);
        listener.onRewardedVideoAdPlayStart(info);
        listener.onReward(info);
        listener.onRewardedVideoAdPlayEnd(info);
        listener.onRewardedVideoAdClosed(info);
    }

    public void clean() {
        ready = false;
        listener = null;
    }
}
