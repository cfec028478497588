/*
 * Drives the SDK's login flows end to end through the inherited helpers. Each test opens the login
 * activity, then types into and clicks dialog views by resource name. It checks the callback
 * events, the account state on the local platform server and the saved history. The events list
 * and user field come from the base class and fill only when the SDK calls the login callback, so
 * assertions on them follow a click or a waitUntil that lets the main looper run. The steps in
 * each test follow what a person would do on screen.
 */
package com.brireren.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.brireren.sdk.impl.HistoryAccountImpl;
import com.brireren.sdk.ui.dialog.BindingDialog;
import com.brireren.sdk.ui.dialog.CommonDialog;
import com.brireren.sdk.ui.dialog.LoginDialog;
import com.brireren.sdk.ui.dialog.RealNameDialog;
import com.brireren.sdk.ui.dialog.RegisterDialog;
import com.brireren.sdk.ui.dialog.ResetPasswordDialog;
import com.brireren.sdk.ui.dialog.SaveAccountDialog;
import com.brireren.sdk.utils.ResourceUtil;
import com.brireren.sdk.utils.SpUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

public class LoginTest extends SdkTestBase {

    /**
     * One-tap login: the choice dialog's left button makes a quick account, and the save dialog
     * shows its generated name and password. That password must match the one the server stored,
     * and the forget-password link is hidden for the new account.
     */
    @Test
    public void oneTapLoginShowsTheNewAccountThenLogsInWithTheFloatingLogo() throws Exception {
        Dialog choice = openLogin();
        assertTrue(choice instanceof CommonDialog);
        click(choice, "xm_ly_dialog_left");
        Dialog save = waitForDialog(SaveAccountDialog.class);
        String name = text(save, "xm_edit_account");
        assertEquals(server.account(name).password, text(save, "xm_edit_password"));
        assertEquals(View.GONE, view(save, "xm_tv_forget_password").getVisibility());
        click(save, "xm_tv_login");
        // After the save dialog's login click, events hold exactly init then login, so no failure
        // or extra callback came in between.
        assertEquals(Arrays.asList("init", "login"), events);
        assertEquals(server.account(name).userId, user.getUser_id());
        assertNotNull(floatView());
        // The new name sits at index 0 of the local history, which keeps the newest account first.
        assertEquals(name, HistoryAccountImpl.getInstance().getAccountList().get(0));
    }

    @Test
    public void backOnTheChoiceDialogFailsTheLogin() throws Exception {
        // Backing out of the choice dialog reports a failed login with the cancel message instead
        // of leaving the game without any callback.
        openLogin().onBackPressed();
        assertEquals(Arrays.asList("init", "loginFailed:取消登录"), events);
    }

    /**
     * Two refusals in order: login before init shows one toast, and login after init but without
     * setLoginCallBack shows another.
     */
    @Test
    public void loginIsRefusedBeforeInitOrWithoutACallback() throws Exception {
        XmSdk.getInstance().login(game);
        waitUntil(() -> "未初始化不能登录，请先初始化".equals(ShadowToast.getTextOfLatestToast()));
        initSdk();
        XmSdk.getInstance().login(game);
        waitUntil(() -> "未设置登录回调监听，请设置后再登录".equals(ShadowToast.getTextOfLatestToast()));
        // getNextStartedActivity returns null, so neither refused login started the login
        // activity.
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void accountLoginPicksASavedAccountAndChecksThePassword() throws Exception {
        server.addAccount("player1", "secret1", null);
        server.addAccount("player2", "secret2", null);
        // player2 is added last, so it becomes the newest history entry and the dialog prefills
        // it.
        HistoryAccountImpl.getInstance().addNewAccount("player1", "secret1");
        HistoryAccountImpl.getInstance().addNewAccount("player2", "secret2");
        Dialog login = openLogin();
        assertTrue(login instanceof LoginDialog);
        assertEquals("player2", text(login, "xm_edit_account"));
        assertEquals("账号登录", text(login, "xm_tv_title"));
        assertEquals(View.VISIBLE, view(login, "xm_tv_forget_password").getVisibility());

        click(login, "xm_img_more_account");
        // The account picker is a popup window, not a dialog, so it is found through the
        // application shadow's latest popup.
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(ResourceUtil.getResId("xm_lv_account_pop"));
        assertEquals(2, list.getAdapter().getCount());
        // Row 1 of the two is player1, the older entry, because the list holds the newest first.
        list.performItemClick(null, 1, 1);
        assertEquals("player1", text(login, "xm_edit_account"));
        assertEquals("secret1", text(login, "xm_edit_password"));

        // An empty name is rejected on the device: the toast appears and no login request reaches
        // the server.
        type(login, "xm_edit_account", "");
        click(login, "xm_tv_login");
        waitUntil(() -> "用户名不能为空！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(server.requests.contains("login"));

        type(login, "xm_edit_account", "player1");
        // A wrong password comes back from the server as a toast only; events still hold just
        // init, so no loginFailed callback is sent.
        type(login, "xm_edit_password", "wrong");
        click(login, "xm_tv_login");
        waitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Arrays.asList("init"), events);

        type(login, "xm_edit_password", "secret1");
        click(login, "xm_tv_login");
        waitUntil(() -> events.contains("login"));
        assertEquals(server.account("player1").userId, user.getUser_id());
    }

    @Test
    public void registerChecksTheRulesThenLogsInWithTheNewAccount() throws Exception {
        // The choice dialog's right button leads to the account dialog, whose register link opens
        // the register dialog.
        click(openLogin(), "xm_ly_dialog_right");
        click(latestDialog(), "xm_tv_register");
        Dialog register = latestDialog();
        assertTrue(register instanceof RegisterDialog);
        assertEquals(View.GONE, view(register, "xm_tv_forget_password").getVisibility());
        // "ab" has two characters, below the three-character minimum, so the name rule toast shows
        // and no save dialog follows.
        type(register, "xm_edit_account", "ab");
        type(register, "xm_edit_password", "secret1");
        click(register, "xm_tv_login");
        waitUntil(() -> "请输入3-18位字母数字的用户名！".equals(ShadowToast.getTextOfLatestToast()));

        // Only the name changes; the password typed earlier stays in its field and is reused.
        type(register, "xm_edit_account", "newbie1");
        click(register, "xm_tv_login");
        Dialog save = waitForDialog(SaveAccountDialog.class);
        assertEquals("注册成功", text(save, "xm_tv_title"));
        click(save, "xm_tv_login");
        waitUntil(() -> events.contains("login"));
        assertEquals(server.account("newbie1").userId, user.getUser_id());
        assertEquals("newbie1", HistoryAccountImpl.getInstance().getAccountList().get(0));
    }

    @Test
    public void resetPasswordWithTheSmsCodeRefillsTheAccountDialog() throws Exception {
        // The account carries a phone number so the server can issue the reset code for it.
        server.addAccount("player1", "secret1", "13800138000");
        HistoryAccountImpl.getInstance().addNewAccount("player1", "secret1");
        click(openLogin(), "xm_tv_forget_password");
        Dialog reset = latestDialog();
        assertTrue(reset instanceof ResetPasswordDialog);
        type(reset, "xm_edit_phone", "13800138000");
        click(reset, "xm_tv_send_code");
        // After sending, the button shows a countdown and is disabled. Idling the main looper
        // through 60 seconds of looper time brings back its first label.
        waitUntil(() -> text(reset, "xm_tv_send_code").startsWith("重新发送("));
        assertFalse(view(reset, "xm_tv_send_code").isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("获取验证码", text(reset, "xm_tv_send_code"));

        // The code is read from the server, as the person would read it from the SMS.
        type(reset, "xm_edit_code", server.smsCode("13800138000"));
        type(reset, "xm_edit_password", "newpass1");
        click(reset, "xm_tv_reset");
        Dialog save = waitForDialog(SaveAccountDialog.class);
        assertEquals("密码已重置", text(save, "xm_tv_title"));
        click(save, "xm_tv_login");
        // Confirming the reset's save dialog returns to the account dialog, prefilled with the
        // name and the new password; the server now holds the new password too.
        Dialog login = latestDialog();
        assertTrue(login instanceof LoginDialog);
        assertEquals("player1", text(login, "xm_edit_account"));
        assertEquals("newpass1", text(login, "xm_edit_password"));
        assertEquals("newpass1", server.account("player1").password);
    }

    @Test
    public void silentLoginRegistersOnceThenLogsInWithTheKeptAccount() throws Exception {
        // silenceLogin = 1 makes the SDK log in without dialogs. The first login registers a quick
        // account and the second reuses the kept one, so the server sees one quickregister and one
        // login request.
        server.silenceLogin = 1;
        setLoginCallBack();
        initSdk();
        XmSdk.getInstance().login(game);
        startNextActivity();
        waitUntil(() -> events.contains("login"));
        // No dialog was created at any point during silent login.
        assertNull(ShadowDialog.getLatestDialog());
        XmSdk.getInstance().login(game);
        startNextActivity();
        waitUntil(() -> events.size() == 3);
        assertEquals(Arrays.asList("init", "quickregister", "login"), server.requests);
        assertEquals(Arrays.asList("init", "login", "login"), events);

        // The kept account's name is stored under quick_name. Changing its password on the server
        // makes the third silent login fail with the wrong-password message, and the login
        // activity ends up finishing.
        server.account((String) SpUtil.get("quick_name", "")).password = "changed";
        XmSdk.getInstance().login(game);
        Activity login = startNextActivity();
        waitUntil(() -> events.size() == 4);
        assertEquals("loginFailed:密码错误", events.get(3));
        assertTrue(login.isFinishing());
    }

    @Test
    public void bindingThePhoneAtLoginCompletesTheLogin() throws Exception {
        // showPhone makes the login answer ask for phone binding, so a binding dialog appears
        // after the save dialog.
        server.showPhone = true;
        click(openLogin(), "xm_ly_dialog_left");
        Dialog save = waitForDialog(SaveAccountDialog.class);
        String name = text(save, "xm_edit_account");
        click(save, "xm_tv_login");
        Dialog bind = latestDialog();
        assertTrue(bind instanceof BindingDialog);
        // Ten digits, one short of a valid number, so sending the code is refused with a toast.
        type(bind, "xm_edit_phone", "1390013900");
        click(bind, "xm_tv_send_code");
        waitUntil(() -> "请输入正确的手机号码！".equals(ShadowToast.getTextOfLatestToast()));
        type(bind, "xm_edit_phone", "13900139000");
        sendCodeAndConfirm(bind, "13900139000");
        waitUntil(() -> events.contains("login"));
        assertEquals("13900139000", server.account(name).phone);
    }

    @Test
    public void realNameCheckAtLoginPassesWithANameAndIdCard() throws Exception {
        // needIdCard makes the server demand a real-name check before login completes. Filling in
        // the name and ID card and confirming delivers the login event and closes the dialog.
        server.needIdCard = true;
        click(openLogin(), "xm_ly_dialog_left");
        click(waitForDialog(SaveAccountDialog.class), "xm_tv_login");
        Dialog realName = latestDialog();
        assertTrue(realName instanceof RealNameDialog);
        assertEquals("实名认证", text(realName, "xm_tv_title"));
        type(realName, "xm_edit_account", "张三");
        type(realName, "xm_edit_password", "11010119900307123X");
        click(realName, "xm_tv_login");
        waitUntil(() -> events.contains("login"));
        assertFalse(realName.isShowing());
    }
}
