/*
 * Payment outcome; AlipayHelper calls exactly one of these, on the UI thread.
 */
package com.brireren.sdk.callback;

public interface PayCallBack {
    void onSuccess();

    void onError(String msg);
}
