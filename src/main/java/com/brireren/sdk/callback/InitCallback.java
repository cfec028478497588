/*
 * Initialisation outcome: onSuccess with nothing, or onError with a message.
 */
package com.brireren.sdk.callback;

public interface InitCallback {
    void onSuccess();

    void onError(String msg);
}
