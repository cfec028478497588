package com.brireren.sdk.callback;

/**
 * Result of one XmRequest call, delivered on the main thread: start, then success or error, then
 * end.
 */
public abstract class HttpCallback {

    public void onHttpStart() {
    }

    public void onHttpEnd() {
    }

    public abstract void onHttpSuccess(String data);

    public abstract void onHttpError(String msg);
}
