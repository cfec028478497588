/*
 * Static entry point that keeps at most one FloatView alive and forwards menu and timer calls to
 * it. Every method does nothing while no view exists.
 */
package com.brireren.sdk.floatview;

import android.app.Activity;

public class FloatManager {
    private volatile static FloatView logoFloatView;

    /**
     * FloatView's constructor adds the window and starts its hide timer. Any later call is ignored
     * while a view exists, even if it comes from another Activity.
     */
    public static void createLogoFloatView(Activity context) {
        if (logoFloatView == null) {
            FloatInfo floatInfo = new FloatInfo();
            logoFloatView = new FloatView(context, floatInfo);
        }
    }

    public static void removeLogoFloatView() {
        if (logoFloatView != null) {
            // The menu is a separate window, so it is taken down before the logo window is
            // removed.
            logoFloatView.removeMenu();
            logoFloatView.remove();
            logoFloatView = null;
        }
    }

    /**
     * The timer is cancelled before removal and restarted after it, so the logo hides three
     * seconds after the menu closes.
     */
    public static void removeMenuView() {
        if (logoFloatView != null) {
            logoFloatView.cancelTimerTask();
            logoFloatView.removeMenu();
            logoFloatView.startTimerTask();
        }
    }

    public static void startTimer() {
        if (logoFloatView != null) {
            logoFloatView.startTimerTask();
        }
    }

    public static void stopTimer() {
        if (logoFloatView != null) {
            logoFloatView.cancelTimerTask();
        }
    }

}
