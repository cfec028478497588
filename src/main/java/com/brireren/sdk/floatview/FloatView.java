/*
 * The draggable floating logo window. Construction inflates the two logo images, shows the normal
 * logo, adds the window at the left edge a quarter of the way down, and starts a three-second
 * timer. When the timer fires, it posts a message to a Handler created with the view, which swaps
 * in the half-hidden edge image. Touch handling moves the window during a drag, snaps it to the
 * nearer side on release, and toggles a separate FloatMenuView window on a tap, tracked by
 * isMenuAdd; moving, hiding or removing the logo also removes that menu first.
 */
package com.brireren.sdk.floatview;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class FloatView extends FloatBaseView {

    private static final String ID_LOGO_LEFT = "xm_img_float_logo_bg_left";
    private static final String ID_LOGO_RIGHT = "xm_img_float_logo_bg_right";
    private static final String LAYOUT_ID = "xm_view_float";

    private static final int COLOR_TRANSLUCENT_BLACK = Color.parseColor("#90000000");
    private static final int COLOR_TRANSPARENT = Color.TRANSPARENT;
    private static final int MSG_HIDE_FLOAT_VIEW = 1;

    /**
     * Set to true by changeLogo; the next touch down restores the full logo.
     */
    public boolean isLogoHide = false;
    public FloatHandler floatHandler;
    private FloatInfo floatInfo;
    private WindowManager.LayoutParams paramsFloat;
    private ImageView imgLogoBgLeft, imgLogoBgRight;
    private FloatMenuView floatMenuView;
    private ScheduledExecutorService hideTimer;

    /**
     * Hold the touch point's offset inside the view (getX/getY) from ACTION_DOWN. Subtracting it
     * from the raw screen position keeps the grabbed point under the finger while dragging.
     */
    private float xDownInScreen = 0, yDownInScreen = 0;
    private boolean hasMove = false;
    private boolean isMenuAdd = false;

    public FloatView(Activity context, FloatInfo floatInfo) {
        super(context);
        this.floatInfo = floatInfo;
        paramsFloat = baseLayoutParams;
        this.floatHandler = new FloatHandler();

        initView();
        showLogo();
        add();
    }

    private int getBgColor() {
        return COLOR_TRANSLUCENT_BLACK;
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(getLayoutId(LAYOUT_ID), this);
        imgLogoBgLeft = view.findViewById(getResId(ID_LOGO_LEFT));
        imgLogoBgRight = view.findViewById(getResId(ID_LOGO_RIGHT));
    }

    /**
     * Snaps to the half that holds x. On a 1080-wide screen, x 600 becomes 1080 and x 500 becomes
     * 0. Only x == 0 counts as the left edge in showMenu and changeLogo.
     */
    private void setViewStopPosition() {
        int middleX = getScreenWidth() / 2;
        if (paramsFloat.x > middleX) {
            paramsFloat.x = getScreenWidth();
        } else {
            paramsFloat.x = 0;
        }
        updateFloatView();
    }

    private void showMenu() {
        showLogo();

        // A second call while a menu is showing does nothing except refresh the logo.
        if (isMenuAdd) {
            return;
        }

        boolean isRight = false;
        if (paramsFloat.x == 0) {
            isRight = true;
        }

        // isMenuAdd is false at this point, so any earlier menu window was already removed, and
        // dropping the reference is enough.
        if (this.floatMenuView != null) {
            this.floatMenuView = null;
        }
        isMenuAdd = true;
        if (isRight) {
            // Darkens the logo image on the side where the menu opens; removeMenu and showLogo
            // clear this again.
            imgLogoBgRight.setBackgroundColor(getBgColor());
        } else {
            imgLogoBgLeft.setBackgroundColor(getBgColor());
        }

        floatMenuView = new FloatMenuView(context, floatInfo);
        // getWidth is the logo window's laid-out width, which the menu uses as its horizontal
        // offset.
        floatMenuView.add(getWidth(), paramsFloat.y, isRight);
        this.windowManager.addView(floatMenuView, floatMenuView.layoutParams);
    }

    public void add() {
        paramsFloat.x = 0;
        // For example, a screen 1920 high with a 60-pixel status bar gives y = 420.
        paramsFloat.y = getScreenHeight()/4 - getStatusBarHeight();
        paramsFloat.width = WindowManager.LayoutParams.WRAP_CONTENT;
        paramsFloat.height = WindowManager.LayoutParams.WRAP_CONTENT;

        windowManager.addView(this, paramsFloat);
        startTimerTask();
    }

    /**
     * Cancels the hide task last stored in future; it does nothing before the first schedule.
     */
    public void cancelTimerTask() {
        if (future != null) {
            future.cancel(true);
        }
    }

    /**
     * Runs on the handler's thread when the timer fires. At the left edge it makes the right image
     * invisible and gives the left one the right-side "In" drawable, and at the right edge the
     * reverse.
     */
    public void changeLogo() {
        boolean isRight = false;
        if (paramsFloat.x == 0) {
            isRight = true;
        }
        removeMenu();
        if (isRight) {
            imgLogoBgRight.setVisibility(View.INVISIBLE);
            imgLogoBgLeft.setImageResource(floatInfo.getLogoRightIn());
        } else {
            imgLogoBgLeft.setVisibility(View.INVISIBLE);
            imgLogoBgRight.setImageResource(floatInfo.getLogoLeftIn());
        }
        isLogoHide = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float xInScreen = event.getRawX();
        // Raw Y is shifted by the status bar height, matching how add computes y.
        float yInScreen = event.getRawY() - getStatusBarHeight();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                cancelTimerTask();
                hasMove = false;
                if (isLogoHide) {
                    showLogo();
                }
                xDownInScreen = event.getX();
                yDownInScreen = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A 5-pixel slop tells a drag from a tap; below it, the release counts as a tap.
                boolean movedX = Math.abs(event.getX() - xDownInScreen) > 5;
                boolean movedY = Math.abs(event.getY() - yDownInScreen) > 5;
                if (movedX || movedY) {
                    hasMove = true;
                    paramsFloat.x = (int) (xInScreen - xDownInScreen);
                    paramsFloat.y = (int) (yInScreen - yDownInScreen);
                    updateFloatView();
                    removeMenu();
                }
                break;
            case MotionEvent.ACTION_UP:
                // Taps snap too, but their x is already 0 or the screen width, so the position
                // does not change.
                setViewStopPosition();
                if (!hasMove) {
                    if (isMenuAdd) {
                        removeMenu();
                    } else {
                        showMenu();
                    }
                }
                // Every release restarts the three-second hide countdown.
                startTimerTask();
                break;
            case MotionEvent.ACTION_OUTSIDE:
                removeMenu();
                break;
            default:
                break;
        }
        // Consuming every event keeps the whole gesture on this view.
        return true;
    }

    /**
     * Stops the timer executor and drops it; a later startTimerTask would create a new one.
     */
    public void remove() {
        if (hideTimer != null) {
            hideTimer.shutdownNow();
            hideTimer = null;
        }
        removeMenu();
        windowManager.removeView(this);
    }

    protected void removeMenu() {
        // The isMenuAdd guard means removeView runs at most once for each menu that was added.
        if (floatMenuView != null && isMenuAdd) {
            isMenuAdd = false;
            if (imgLogoBgRight != null) {
                imgLogoBgRight.setBackgroundColor(COLOR_TRANSPARENT);
            }
            if (imgLogoBgLeft != null) {
                imgLogoBgLeft.setBackgroundColor(COLOR_TRANSPARENT);
            }
            windowManager.removeView(floatMenuView);
        }
    }

    /**
     * Restores both images to their normal drawables with transparent backgrounds, undoing the
     * changes made by changeLogo and showMenu.
     */
    public void showLogo() {
        imgLogoBgRight.setVisibility(View.VISIBLE);
        imgLogoBgRight.setBackgroundColor(COLOR_TRANSPARENT);
        imgLogoBgRight.setImageResource(floatInfo.getLogoRight());
        imgLogoBgLeft.setVisibility(View.VISIBLE);
        imgLogoBgLeft.setBackgroundColor(COLOR_TRANSPARENT);
        imgLogoBgLeft.setImageResource(floatInfo.getLogoLeft());
        isLogoHide = false;
    }

    /**
     * Creates the single-thread executor on first use. Each call schedules a new hide three
     * seconds out and stores it in future.
     */
    public void startTimerTask() {
        if (hideTimer == null) {
            hideTimer = new ScheduledThreadPoolExecutor(1);
        }
        future = hideTimer.schedule(new Runnable() {
            @Override
            public void run() {
                // This runs on the executor's thread, so it only posts a message and leaves view
                // changes to the handler.
                if (floatHandler != null) {
                    floatHandler.sendEmptyMessage(MSG_HIDE_FLOAT_VIEW);
                }
            }
        }, 3, TimeUnit.SECONDS);
    }

    public void updateFloatView() {
        windowManager.updateViewLayout(this, paramsFloat);
    }

    ScheduledFuture future;

    public class FloatHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_HIDE_FLOAT_VIEW) {
                changeLogo();
            }
        }
    }
}
