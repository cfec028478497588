package com.brireren.sdk.utils;

public class CommonUtils {

    /**
     * @return the dialogs' width in px: nine tenths of the screen's shorter side
     */
    public static int getWidth() {
        return Math.min(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight()) * 9 / 10;
    }
}
