/*
 * Sets up each SDK test under Robolectric. Before each test it replaces the SDK's singletons and
 * static state by reflection, starts the platform server, points the SDK at it and builds a bare
 * game activity. Subclasses then play the person and the game through the helpers: init and login
 * wrappers that append callback outcomes to events, dialog finders, and click and type by resource
 * name. Every wait goes through waitUntil, which idles the main looper in a loop so that queued UI
 * work runs.
 */
package com.brireren.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brireren.platform.PlatformServer;
import com.brireren.sdk.ad.AdManager;
import com.brireren.sdk.bean.User;
import com.brireren.sdk.callback.InitCallback;
import com.brireren.sdk.callback.UserCallBack;
import com.brireren.sdk.config.Constants;
import com.brireren.sdk.floatview.FloatManager;
import com.brireren.sdk.impl.ExitImpl;
import com.brireren.sdk.impl.InitImpl;
import com.brireren.sdk.impl.LoginImpl;
import com.brireren.sdk.impl.PayImpl;
import com.brireren.sdk.ui.dialog.SaveAccountDialog;
import com.brireren.sdk.utils.PermissionHelper;
import com.brireren.sdk.utils.ResourceUtil;
import com.brireren.sdk.utils.SpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Plays the game's and the person's part: the platform stand-in on 127.0.0.1, a game activity,
 * the login callback, and clicks on what is on screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    /**
     * Created and started fresh in setUpSdk and stopped in stopServer for every test.
     */
    protected PlatformServer server;
    protected Activity game;
    /**
     * Callback outcomes in arrival order, as strings such as "init", "login" or "loginFailed:"
     * plus the message; tests compare the whole list.
     */
    protected final List<String> events = new ArrayList<>();
    /**
     * The User passed to the most recent onLoginSuccess.
     */
    protected User user;

    @Before
    public void setUpSdk() throws Exception {
        // Each impl keeps its singleton in the mInstance field of a nested Instance class. A new
        // object from the private constructor replaces it, so no state carries over between tests.
        for (Class<?> impl : new Class<?>[]{InitImpl.class, LoginImpl.class, PayImpl.class, ExitImpl.class}) {
            Constructor<?> constructor = impl.getDeclaredConstructor();
            constructor.setAccessible(true);
            setStatic(Class.forName(impl.getName() + "$Instance"), "mInstance", constructor.newInstance());
        }
        // Clears the floating logo, the ad state and any pending permission callback, which are
        // static and would otherwise survive from the previous test.
        setStatic(FloatManager.class, "logoFloatView", null);
        setStatic(AdManager.class, "mRewardVideoAd", null);
        setStatic(AdManager.class, "isShowAd", false);
        setStatic(PermissionHelper.class, "waitingCallBack", null);
        server = new PlatformServer(Constants.getAppId(), Constants.getAppKey());
        // server.start() returns the base address, stored under current_url, where the SDK sends
        // its requests.
        SpUtil.put("current_url", server.start());
        SpUtil.put("change_time", System.currentTimeMillis());
        // setup() takes the activity through create, start and resume.
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected void grantPermissions() {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Runs the main looper until the condition holds, while the SDK's requests are answered. */
    protected static void waitUntil(BooleanSupplier condition) {
        // A real-time limit of 10 seconds, so a condition that never holds fails the test instead
        // of hanging it.
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            // idle runs everything already due on the main looper, including work the SDK posts
            // when an answer arrives.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting");
            }
            // Gives other threads a chance to run before checking again.
            Thread.yield();
        }
    }

    protected final InitCallback initCallback = new InitCallback() {
        @Override
        public void onSuccess() {
            events.add("init");
        }

        @Override
        public void onError(String msg) {
            events.add("initError:" + msg);
        }
    };

    protected void initSdk() {
        // Any new event counts, success or initError, so a failed init also returns instead of
        // waiting out the timeout.
        int before = events.size();
        grantPermissions();
        XmSdk.getInstance().init(game, initCallback);
        waitUntil(() -> events.size() > before);
    }

    /** Asks the binding dialog for a code, reads it as the person would on the phone, and sends it. */
    protected void sendCodeAndConfirm(Dialog dialog, String phone) {
        click(dialog, "xm_tv_send_code");
        // Waits until the server has issued a code for that phone, since sending completes
        // asynchronously.
        waitUntil(() -> server.smsCode(phone) != null);
        type(dialog, "xm_edit_code", server.smsCode(phone));
        click(dialog, "xm_tv_binding");
    }

    protected void setLoginCallBack() {
        // Each call installs a new callback that writes into this test's events and user.
        XmSdk.getInstance().setLoginCallBack(new UserCallBack() {
            @Override
            public void onLoginSuccess(User u) {
                user = u;
                events.add("login");
            }

            @Override
            public void onLoginFailed(String msg) {
                events.add("loginFailed:" + msg);
            }

            @Override
            public void onLogout() {
                events.add("logout");
            }
        });
    }

    /** The game logs in: XMLoginActivity opens and shows its first dialog. */
    protected Dialog openLogin() throws Exception {
        // The callback must be set and init done before login, or login shows a toast and starts
        // nothing (see loginIsRefusedBeforeInitOrWithoutACallback).
        setLoginCallBack();
        initSdk();
        XmSdk.getInstance().login(game);
        // login only queues an intent; building that activity is what shows its first dialog.
        startNextActivity();
        return latestDialog();
    }

    /** One-tap login through the choice dialog, confirming the new account. */
    protected void quickLogin() throws Exception {
        click(openLogin(), "xm_ly_dialog_left");
        click(waitForDialog(SaveAccountDialog.class), "xm_tv_login");
    }

    protected static Dialog waitForDialog(Class<? extends Dialog> type) {
        // Checks both the class and isShowing, since another dialog, such as a loading one, may be
        // the latest while an answer is pending.
        waitUntil(() -> type.isInstance(latestDialog()) && latestDialog().isShowing());
        return latestDialog();
    }

    protected static Object floatView() throws Exception {
        // Reads the static logo view that FloatManager holds; non-null means the floating logo was
        // created.
        Field field = FloatManager.class.getDeclaredField("logoFloatView");
        field.setAccessible(true);
        return field.get(null);
    }

    /** Builds the activity the SDK last started, as Android would. */
    protected Activity startNextActivity() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        // Takes the intent the SDK queued, whose component names the activity class to build with
        // that intent.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static Dialog latestDialog() {
        // Idles first so that a dialog posted to the main looper exists before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    protected static <V extends View> V view(Dialog dialog, String name) {
        // Ids are resolved from names through ResourceUtil.getResId, the same lookup the SDK uses.
        return dialog.findViewById(ResourceUtil.getResId(name));
    }

    protected static String text(Dialog dialog, String name) {
        return ((TextView) view(dialog, name)).getText().toString();
    }

    protected static String text(View parent, String name) {
        return ((TextView) parent.findViewById(ResourceUtil.getResId(name))).getText().toString();
    }

    protected static void click(Dialog dialog, String name) {
        view(dialog, name).performClick();
        // Idles after the click so that work it posts, including new dialogs, has run before the
        // caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets the text directly without idling; the next click or wait runs anything the change
     * posted.
     */
    protected static void type(Dialog dialog, String name, String value) {
        ((TextView) view(dialog, name)).setText(value);
    }
}
