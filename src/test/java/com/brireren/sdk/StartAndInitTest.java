/*
 * Checks the SDK's start-up against the local platform server. It covers the app launch and the
 * splash hand-off to the game activity, and init waiting for the permission answer and then
 * storing the server's init data. It also covers a sign error reaching the error callback, an
 * update notice whose OK opens the update url, and the guards for a null callback or activity.
 * Each test sets the server's public flags before calling init, then reads the outcome from the
 * recorded callback events and from InitImpl's stored state.
 */
package com.brireren.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.anythink.core.api.ATSDK;
import com.brireren.platform.PlatformServer;
import com.brireren.sdk.config.Constants;
import com.brireren.sdk.impl.InitImpl;
import com.brireren.sdk.ui.dialog.TipsDialog;
import com.brireren.sdk.utils.SpUtil;
import com.unity3d.player.MyActivity;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class StartAndInitTest extends SdkTestBase {

    @Test
    public void appStartsItsHelpersAndTheLauncherFadesInTheSplashThenOpensTheGame() {
        // The ad SDK stub reports init once any ATSDK.init call has stored an app id, so this
        // proves the app's own start-up called it before any activity was built.
        assertTrue(ATSDK.isInit());
        // A completion line logged under the XmSdk tag shows that another helper's init also ran
        // at app start.
        assertTrue(ShadowLog.getLogsForTag("XmSdk").stream().anyMatch(l -> l.msg.equals("tt --> 头条初始化完成")));
        // The pause and resume after setup replay a trip to the background and back; the last
        // assertion checks that this does not lead to a second start.
        MyActivity launcher = Robolectric.buildActivity(MyActivity.class).setup().pause().resume().get();
        ViewGroup splash = (ViewGroup) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
        // 0xff000000 is ARGB with full alpha and zero colour, so the splash sits on opaque black.
        assertEquals(0xff000000, ((ColorDrawable) splash.getBackground()).getColor());
        ImageView image = (ImageView) splash.getChildAt(0);
        // The splash image is set some time after setup, so the test waits for it before moving
        // the clock.
        waitUntil(() -> image.getDrawable() != null);
        // Moving the main looper's clock a little over two seconds passes the splash delay, after
        // which the launcher starts the game activity and finishes itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(UnityPlayerActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());
        // The first intent was already taken off the queue above, so null after another 2.1 s
        // means the launcher started nothing more.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    public void initWaitsForThePermissionAnswerThenKeepsWhatTheServerSays() {
        // These flags go into the server's init reply; the assertions below expect them back
        // through InitImpl as the ad placement, no login shown and no further registration.
        server.adPlacementId = "rv_1";
        server.silenceLogin = 1;
        server.regType = 1;
        XmSdk.getInstance().init(game, initCallback);
        // Init asks for permissions before any server request, here two of them.
        ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        assertEquals(2, request.requestedPermissions.length);
        // Running the looper with the request unanswered must leave the callback silent, since
        // init only goes on once the answer arrives.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.isEmpty());
        // One grant and one denial is enough for init to go on, so a partial grant does not block
        // it.
        XmSdk.getInstance().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        waitUntil(() -> !events.isEmpty());
        assertEquals("init", events.get(0));
        // xm_official is the server's default channel, sent back as sdk_flag.
        assertEquals("xm_official", XmSdk.getInstance().getChannel());
        assertNotNull(InitImpl.getInstance().getToken());
        assertEquals("rv_1", InitImpl.getInstance().getAdParams());
        assertFalse(InitImpl.getInstance().isShowLogin());
        assertFalse(InitImpl.getInstance().canRegisterMore());
    }

    @Test
    public void aServerErrorReachesOnError() throws Exception {
        // A server with a different app key signs differently from the SDK, so every sign check
        // fails; storing its url under current_url points the SDK at this new instance.
        server.stop();
        server = new PlatformServer(Constants.getAppId(), "another-key");
        SpUtil.put("current_url", server.start());
        initSdk();
        // The server's sign-error message reaches the error callback unchanged, and init stays
        // unfinished.
        assertEquals("initError:签名错误", events.get(0));
        assertFalse(InitImpl.getInstance().hasInit());
    }

    @Test
    public void anUpdateShowsTheNoticeWhoseOkOpensTheUrl() {
        server.isUpdate = 1;
        server.updateUrl = "http://127.0.0.1/game-2.0.apk";
        // The fake browser is registered for exactly the VIEW intent of the update url, so the
        // package manager has an activity for that intent to resolve to.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(server.updateUrl)), browser);
        grantPermissions();
        XmSdk.getInstance().init(game, initCallback);
        Dialog tips = waitForDialog(TipsDialog.class);
        assertEquals("发现新版本，请更新", text(tips, "xm_tv_dialog_tips"));
        // OK turns the update url into a VIEW intent; no init event has been recorded by then, so
        // the notice holds init back.
        click(tips, "xm_tv_dialog_ok");
        Intent view = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(server.updateUrl, view.getDataString());
        assertTrue(events.isEmpty());
    }

    @Test
    public void initWithoutACallbackToastsAndWithoutAnActivityReachesOnError() {
        // With no callback there is nobody to report to, so the SDK shows a toast instead; the
        // toast appears later, hence the wait.
        XmSdk.getInstance().init(game, null);
        waitUntil(() -> "初始化监听回调为空，请检查后重试！".equals(ShadowToast.getTextOfLatestToast()));
        // A null activity is reported through the callback, and no request reaches the server.
        XmSdk.getInstance().init(null, initCallback);
        assertEquals("initError:初始化 activity 为空，请重新初始化", events.get(0));
        assertTrue(server.requests.isEmpty());
    }
}
