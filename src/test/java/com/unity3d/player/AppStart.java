/*
 * Drives the whole app from the launcher activity in one loop of 100 ms looper steps, bounded by
 * 30 seconds of wall time. Each pass grants any new permission request in full and builds whatever
 * activity was started last. The loop stops early once a dialog shows over XMLoginActivity.
 * Afterwards it names the activity on screen, prints the visible texts of the latest dialog and
 * stops the server.
 */
package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brireren.platform.PlatformServer;
import com.brireren.sdk.config.Constants;
import com.brireren.sdk.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

/**
 * The start: runs the app as Android would, with the platform stand-in on 127.0.0.1. It plays only
 * Android's and the person's part: builds each activity that is started, answers a permission
 * request as a tap on "allow", lets the looper and its clock run, and prints what is on screen.
 * Run it with: mvn -B -q test -Dtest=AppStart -Drobolectric.logging=stdout
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        PlatformServer server = new PlatformServer(Constants.getAppId(), Constants.getAppKey());
        SpUtil.put("current_url", server.start());
        // Both settings are written before the launcher exists, so they are in place when the SDK
        // first reads them.
        SpUtil.put("change_time", System.currentTimeMillis());
        System.out.println("platform stand-in at " + server.getUrl());

        Activity current = Robolectric.buildActivity(MyActivity.class).setup().get();
        ShadowActivity.PermissionsRequest answered = null;
        // The deadline is wall-clock time, while each pass moves the looper's own clock 100 ms, so
        // the two advance at different rates.
        long deadline = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            ShadowActivity shadow = shadowOf(current);
            ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
            // The shadow keeps returning its last request, so comparing by reference answers each
            // request object once; a new request from this or a later activity is still answered.
            if (request != null && request != answered) {
                answered = request;
                System.out.println("allow: " + Arrays.toString(request.requestedPermissions));
                // The grant is recorded on the application and also delivered to the activity, so
                // both a later permission check and the result callback see it.
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
                int[] granted = new int[request.requestedPermissions.length];
                Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                current.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
            }
            // The intent is taken from the application's queue, so starts made by any activity are
            // seen, and each intent only once.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                System.out.println("start: " + next.getComponent().getClassName());
                // The class named in the intent is loaded by name and built with that intent, so
                // the new activity can read its extras; the previous activity is left as it is.
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                current = Robolectric.buildActivity(type, next).setup().get();
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Without this stop, the loop runs until the deadline.
            if (dialog != null && dialog.isShowing() && current.getClass().getSimpleName().equals("XMLoginActivity")) {
                break;
            }
        }
        System.out.println("on screen: " + current.getClass().getName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            print(dialog.getWindow().getDecorView(), "  ");
        }
        server.stop();
    }

    /**
     * Walks the views depth first and prints each non-empty text. A hidden group is skipped
     * together with its children, and the indent is passed down unchanged, so all texts print at
     * one level.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + "[" + ((TextView) view).getText() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
