/*
 * Two exit outcomes; GameCallsTest expects only onSdkExit after the 退出游戏 button.
 */
package com.brireren.sdk.callback;

public interface ExitCallBack {
    void onGameExit();

    void onSdkExit();
}
