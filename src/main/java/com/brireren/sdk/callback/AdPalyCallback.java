/*
 * One-method callback, onAdFinish, so callers can pass it as a lambda.
 */
package com.brireren.sdk.callback;

public interface AdPalyCallback {
    void onAdFinish();
}
