/*
 * Base for the floating windows. It holds the Activity, its WindowManager and one LayoutParams
 * preset for an application window anchored at the top-left, so x and y are pixel offsets from
 * that corner. Subclasses pass these params to their own addView calls and use thin wrappers over
 * ResourceUtil and ScreenUtils for resource ids and screen sizes.
 */
package com.brireren.sdk.floatview;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.brireren.sdk.utils.ResourceUtil;
import com.brireren.sdk.utils.ScreenUtils;

public class FloatBaseView extends LinearLayout {
    protected Activity context;
    protected WindowManager windowManager;
    protected WindowManager.LayoutParams baseLayoutParams;

    public FloatBaseView(Activity context) {
        super(context);
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (this.baseLayoutParams == null) {
            baseLayoutParams = new WindowManager.LayoutParams();
        }

        // TYPE_APPLICATION makes this a window of the Activity rather than a system overlay.
        baseLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        baseLayoutParams.format = PixelFormat.RGBA_8888;
        baseLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        // Not focusable, so key input stays with the Activity. Not touch modal, so touches outside
        // the window reach the windows behind it instead of being consumed here.
        baseLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_FULLSCREEN;
    }

    protected int getLayoutId(String name) {
        return ResourceUtil.getLayoutId(name);
    }

    protected int getResId(String name) {
        return ResourceUtil.getResId(name);
    }

    protected int getScreenHeight() {
        return ScreenUtils.getScreenHeight();
    }

    protected int getScreenWidth() {
        return ScreenUtils.getScreenWidth();
    }

    protected int getStatusBarHeight() {
        return ScreenUtils.getStatusBarHeight();
    }
}
