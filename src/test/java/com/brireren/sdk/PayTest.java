/*
 * Exercises the pay flow after a quick login. pay() opens the pay-ways dialog, a click on either
 * way sends the order to the platform server, and the outcome arrives through payCallBack, which
 * appends to the shared events list. Alipay is answered by PayTask, whose paid answer is switched
 * by a test hook and reset after each test; wechat instead loads the server's h5 page in a
 * WebView. The server's needIdCard and payWays fields decide whether a real-name check comes first
 * and which ways are shown.
 */
package com.brireren.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.brireren.sdk.bean.PayInfo;
import com.brireren.sdk.bean.RoleInfo;
import com.brireren.sdk.callback.PayCallBack;
import com.brireren.sdk.ui.dialog.PayDialog;
import com.brireren.sdk.ui.dialog.RealNameDialog;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;

public class PayTest extends SdkTestBase {

    /**
     * Records each pay result in events after the init and login entries that quickLogin leaves,
     * so pay results start at index 2.
     */
    private final PayCallBack payCallBack = new PayCallBack() {
        @Override
        public void onSuccess() {
            events.add("paid");
        }

        @Override
        public void onError(String msg) {
            events.add("payError:" + msg);
        }
    };

    /**
     * A fixed order of 600 for role r1; the amount reappears in the server's checkpay answer and
     * in the pay log line.
     */
    private static PayInfo payInfo() {
        RoleInfo role = new RoleInfo();
        role.setRoleId("r1");
        role.setRoleName("hero");
        PayInfo payInfo = new PayInfo();
        payInfo.setAmount(600);
        payInfo.setProductId("gem_60");
        payInfo.setProductName("60 gems");
        payInfo.setProductDesc("a bag of gems");
        payInfo.setRoleInfo(role);
        return payInfo;
    }

    /**
     * A dialog's android.R.id.content holds the view set on it, so its first child tells which
     * dialog this is.
     */
    private static View content(Dialog dialog) {
        return ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    }

    private Dialog openPayWays() {
        XmSdk.getInstance().pay(game, payInfo(), payCallBack);
        return waitForDialog(PayDialog.class);
    }

    /**
     * Resets the hook so a paid answer from one test does not carry into the next.
     */
    @After
    public void answerUnpaid() {
        PayTask.answerPaidForTest(false);
    }

    @Test
    public void alipayAnswersUnpaidAndOnlyAPaidAnswerGivesOnSuccessAndThePayEvent() throws Exception {
        quickLogin();
        click(openPayWays(), "xm_ly_dialog_right");
        // With the default unpaid answer, the third event is the alipay cancel error. The requests
        // after init and quickregister are checkpay, paylist and topay/app, with alipay as
        // pay_type.
        waitUntil(() -> events.size() == 3);
        assertEquals("payError:支付宝支付失败：用户中途取消", events.get(2));
        assertEquals(Arrays.asList("fcm/checkpay", "paylist", "topay/app"), server.requests.subList(2, 5));
        assertEquals("alipay", server.lastParams.get("topay/app").getString("pay_type"));

        // Turning the hook on makes the next alipay run end in onSuccess, and the SDK logs the
        // amount under the XmSdk tag.
        PayTask.answerPaidForTest(true);
        click(openPayWays(), "xm_ly_dialog_right");
        waitUntil(() -> events.size() == 4);
        assertEquals("paid", events.get(3));
        assertTrue(ShadowLog.getLogsForTag("XmSdk").stream().anyMatch(l -> l.msg.equals("tt --> pay : 600")));
    }

    @Test
    public void wechatLoadsTheOrdersPageInAWebView() throws Exception {
        quickLogin();
        click(openPayWays(), "xm_ly_dialog_left");
        // The loading dialog shows first; the pay page is the dialog whose content is the WebView.
        waitUntil(() -> latestDialog().isShowing() && content(latestDialog()) instanceof WebView);
        assertTrue(shadowOf((WebView) content(latestDialog())).getLastLoadedUrl()
                .startsWith(server.getUrl() + "/h5pay?order_id="));
    }

    @Test
    public void backOnThePayWaysCancelsAndPayNeedsALogin() throws Exception {
        // Before any login, pay fails at once with the not-logged-in error. After login, backing
        // out of the ways dialog reports that the payment was cancelled.
        XmSdk.getInstance().pay(game, payInfo(), payCallBack);
        assertEquals(Collections.singletonList("payError:未登录不能支付，请先登录"), events);
        quickLogin();
        openPayWays().onBackPressed();
        assertEquals("payError:支付取消", events.get(events.size() - 1));
    }

    @Test
    public void theRealNameCheckComesFirstWhenTheServerAsksAndTheWaysFollowTheServersList() throws Exception {
        quickLogin();
        server.needIdCard = true;
        // Only alipay is listed, so the left way, the one the wechat test clicks, is hidden. An
        // empty list later fails with the configuration error.
        server.payWays = Collections.singletonList("alipay");
        XmSdk.getInstance().pay(game, payInfo(), payCallBack);
        Dialog realName = waitForDialog(RealNameDialog.class);
        type(realName, "xm_edit_account", "张三");
        type(realName, "xm_edit_password", "11010119900307123X");
        click(realName, "xm_tv_login");
        Dialog ways = waitForDialog(PayDialog.class);
        assertEquals(View.GONE, view(ways, "xm_ly_dialog_left").getVisibility());
        assertEquals(View.VISIBLE, view(ways, "xm_ly_dialog_right").getVisibility());

        server.payWays = Collections.emptyList();
        XmSdk.getInstance().pay(game, payInfo(), payCallBack);
        waitUntil(() -> events.contains("payError:后台支付配置有误"));
    }
}
