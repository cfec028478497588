/*
 * Tests game-facing SDK calls besides login: role reports, ads, the exit dialog and lifecycle
 * hooks, checked through toasts, XmSdk log lines, dialogs and the events list.
 */
package com.brireren.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.brireren.sdk.bean.RoleInfo;
import com.brireren.sdk.callback.ExitCallBack;

import org.junit.Test;

import java.util.Arrays;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class GameCallsTest extends SdkTestBase {

    @Test
    public void roleInfoOfAKnownTypeReachesTheSubSdkAndOthersAreRefused() {
        XmSdk.getInstance().setRoleInfo("levelDown", new RoleInfo());
        // Toasts are posted to the main looper, so the test waits for one to appear.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("上传角色信息类型有误，请检查后重试", ShadowToast.getTextOfLatestToast());

        // A known type with a null role gives the empty-info message instead.
        XmSdk.getInstance().setRoleInfo("enterServer", null);
        waitUntil(() -> "上传角色信息为空，请检查后重试".equals(ShadowToast.getTextOfLatestToast()));

        RoleInfo role = new RoleInfo();
        role.setRoleName("hero");
        XmSdk.getInstance().setRoleInfo("levelUp", role);
        // The accepted role is logged under XmSdk, so its roleName shows in some line.
        assertTrue(ShadowLog.getLogsForTag("XmSdk").stream().anyMatch(l -> l.msg.contains("roleName: hero")));
    }

    @Test
    public void afterInitWithAPlacementTheAdPlaysAndRewards() {
        // A placement id returned during init is what makes hasAd true.
        server.adPlacementId = "rv_1";
        initSdk();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(XmSdk.getInstance().hasAd());
        XmSdk.getInstance().showAd(game, () -> events.add("adFinish"));
        shadowOf(Looper.getMainLooper()).idle();
        // Showing the ad adds only adFinish after init.
        assertEquals(Arrays.asList("init", "adFinish"), events);
    }

    @Test
    public void withoutAPlacementNoAdPlays() {
        initSdk();
        // Without a placement hasAd is false and showAd adds nothing, not even an error event.
        assertFalse(XmSdk.getInstance().hasAd());
        XmSdk.getInstance().showAd(game, () -> events.add("adFinish"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("init"), events);
    }

    @Test
    public void exitDialogContinuesOrExitsTheGame() {
        ExitCallBack exitCallBack = new ExitCallBack() {
            @Override
            public void onGameExit() {
                events.add("gameExit");
            }

            @Override
            public void onSdkExit() {
                events.add("sdkExit");
            }
        };
        XmSdk.getInstance().exit(game, exitCallBack);
        Dialog exit = latestDialog();
        // The right button is 继续游戏: it closes the dialog and calls neither exit callback.
        assertEquals("继续游戏", text(view(exit, "xm_ly_dialog_right"), "xm_tv_dialog_item"));
        click(exit, "xm_ly_dialog_right");
        assertFalse(exit.isShowing());
        assertTrue(events.isEmpty());

        XmSdk.getInstance().exit(game, exitCallBack);
        exit = latestDialog();
        assertEquals("退出游戏", text(view(exit, "xm_ly_dialog_left"), "xm_tv_dialog_item"));
        // The left button is 退出游戏 and gives onSdkExit alone, not onGameExit.
        click(exit, "xm_ly_dialog_left");
        assertEquals(Arrays.asList("sdkExit"), events);
    }

    @Test
    public void lifecycleHooksReachTheSubSdkAndOnDestroyReleasesTheAd() {
        server.adPlacementId = "rv_1";
        initSdk();
        // The hooks run with the ad loaded, which onPause and onResume must leave loaded.
        XmSdk.getInstance().onPause(game);
        XmSdk.getInstance().onResume(game);
        // onPause is logged under XmSdk as exactly that word.
        assertTrue(ShadowLog.getLogsForTag("XmSdk").stream().anyMatch(l -> l.msg.equals("onPause")));
        assertTrue(XmSdk.getInstance().hasAd());
        // onDestroy releases the ad: hasAd turns false and a later showAd adds nothing.
        XmSdk.getInstance().onDestroy(game);
        assertFalse(XmSdk.getInstance().hasAd());
        XmSdk.getInstance().showAd(game, () -> events.add("adFinish"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("init"), events);
    }
}
