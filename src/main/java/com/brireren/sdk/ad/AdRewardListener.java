/*
 * Listener with one callback, onAdReward, taking no arguments and returning nothing.
 */
package com.brireren.sdk.ad;

public interface AdRewardListener {
    void onAdReward();
}
