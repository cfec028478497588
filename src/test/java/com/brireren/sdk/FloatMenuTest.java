/*
 * Tests the floating logo: dragging and snapping to an edge, the account centre binding then
 * unbinding a phone, the delayed half-hide, and logout from the menu or from the game. Helpers
 * build MotionEvents and hand them straight to the logo's onTouchEvent, read private fields by
 * reflection, and idle the main looper so posted work runs before each check.
 */
package com.brireren.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.brireren.sdk.floatview.FloatView;
import com.brireren.sdk.impl.LoginImpl;
import com.brireren.sdk.ui.dialog.BindingDialog;
import com.brireren.sdk.ui.dialog.FloatAccountDialog;
import com.brireren.sdk.utils.ResourceUtil;
import com.brireren.sdk.utils.ScreenUtils;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.Future;

public class FloatMenuTest extends SdkTestBase {

    /**
     * getDeclaredField looks only at the owner's own class, so a field declared in a superclass is
     * not found.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static void touch(View view, int action, float x, float y) {
        touch(view, action, x, y, x, y);
    }

    /** A touch at (x, y) inside the logo, with the finger at (rawX, rawY) on the screen. */
    private static void touch(View view, int action, float x, float y, float rawX, float rawY) {
        long now = SystemClock.uptimeMillis();
        // obtain sets the screen position to rawX, rawY; setLocation then moves only the in-view
        // position, so the logo sees both.
        MotionEvent event = MotionEvent.obtain(now, now, action, rawX, rawY, 0);
        event.setLocation(x, y);
        view.onTouchEvent(event);
    }

    /** Taps the logo to open the menu and taps the entry at the given position. */
    private static void tapMenu(FloatView logo, int position) throws Exception {
        // A down and up at one point with no move count as a tap, which opens the menu.
        touch(logo, MotionEvent.ACTION_DOWN, 10, 10);
        touch(logo, MotionEvent.ACTION_UP, 10, 10);
        shadowOf(Looper.getMainLooper()).idle();
        View menu = (View) field(logo, "floatMenuView");
        assertTrue(menu.isAttachedToWindow());
        RecyclerView recycler = menu.findViewById(ResourceUtil.getResId("xm_recycler_float_menu"));
        // Measured and laid out by hand so its item views exist for getChildAt.
        recycler.measure(0, 0);
        recycler.layout(0, 0, 600, 200);
        recycler.getChildAt(position).findViewById(ResourceUtil.getResId("xm_img_float_menu")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(menu.isAttachedToWindow());
    }

    @Test
    public void theLogoSnapsToAnEdgeOpensTheAccountCentreAndHidesHalfAfterThreeSeconds() throws Exception {
        quickLogin();
        FloatView logo = (FloatView) floatView();
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) logo.getLayoutParams();
        assertEquals(0, params.x);
        int width = ScreenUtils.getScreenWidth();
        int y = params.y;
        // The screen y of the logo's top is its window y plus the status bar height.
        int top = y + ScreenUtils.getStatusBarHeight();
        // The finger goes down 10 px inside the logo and moves right and 150 px down.
        touch(logo, MotionEvent.ACTION_DOWN, 10, 10, 10, top + 10);
        touch(logo, MotionEvent.ACTION_MOVE, width * 3 / 4, 160, width * 3 / 4, top + 160);
        // Window x is raw x less the 10 px down offset, so 3/4 width minus 10; y moves by the 150
        // px the finger went down.
        assertEquals(width * 3 / 4 - 10, params.x);
        assertEquals(y + 150, params.y);
        touch(logo, MotionEvent.ACTION_UP, width * 3 / 4, 160, width * 3 / 4, top + 160);
        // Released at 3/4 width, x snaps to the full width; a release at 1/4 width then snaps back
        // to 0.
        assertEquals(width, params.x);
        touch(logo, MotionEvent.ACTION_DOWN, 10, 10);
        touch(logo, MotionEvent.ACTION_MOVE, width / 4, 300);
        touch(logo, MotionEvent.ACTION_UP, width / 4, 300);
        assertEquals(0, params.x);

        // Entry 0 opens the account centre.
        tapMenu(logo, 0);
        Dialog centre = latestDialog();
        assertTrue(centre instanceof FloatAccountDialog);
        assertEquals("账号信息：" + LoginImpl.getInstance().getUserName(), text(centre, "xm_tv_float_account"));
        click(centre, "xm_tv_float_account_binding_phone");
        Dialog bind = latestDialog();
        assertTrue(bind instanceof BindingDialog);
        type(bind, "xm_edit_phone", "13700137000");
        // Success of the code-and-confirm flow is seen when the dialog closes.
        sendCodeAndConfirm(bind, "13700137000");
        waitUntil(() -> !bind.isShowing());

        tapMenu(logo, 0);
        centre = latestDialog();
        assertEquals("已绑手机：13700137000", text(centre, "xm_tv_float_phone"));
        // With a phone bound the same button reads 解绑手机 and opens an unbind dialog pre-filled with
        // that number.
        assertEquals("解绑手机", text(centre, "xm_tv_float_account_binding_phone"));
        click(centre, "xm_tv_float_account_binding_phone");
        Dialog unbind = latestDialog();
        assertEquals("13700137000", text(unbind, "xm_edit_phone"));
        sendCodeAndConfirm(unbind, "13700137000");
        waitUntil(() -> !unbind.isShowing());
        assertNull(server.account(LoginImpl.getInstance().getUserName()).phone);

        ((Future<?>) field(logo, "future")).get();
        // Waiting on the logo's stored future and then idling the main looper lets the delayed
        // hide take effect.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logo.isLogoHide);
    }

    @Test
    public void logoutFromTheMenuRemovesTheLogo() throws Exception {
        quickLogin();
        // Entry 1 logs out: logout is added, the logo is removed and login state cleared.
        tapMenu((FloatView) floatView(), 1);
        assertEquals(Arrays.asList("init", "login", "logout"), events);
        assertNull(floatView());
        assertFalse(LoginImpl.getInstance().hasLogin());
    }

    @Test
    public void logoutByTheGameGivesOnLogoutAndRemovesTheLogo() throws Exception {
        quickLogin();
        // A logout started by the game must give the same events and remove the logo too.
        XmSdk.getInstance().logout(game);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("init", "login", "logout"), events);
        assertNull(floatView());
    }
}
