/*
 * Asks for runtime permissions and routes the answer to one waiting callback. requestPermission
 * stores the callback before asking, and the activity must pass its onRequestPermissionsResult
 * arguments on to requestPermissionsResult, which clears it and reports either all granted or the
 * denied list. Only one request is tracked; a second ask replaces the first callback.
 */
package com.brireren.sdk.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {
    private static final int REQUEST_CODE = 1024;
    private static PermissionCallBack waitingCallBack;

    public static boolean hasPermission(Activity activity, String permission) {
        // Before Android M permissions are granted at install, so any permission counts as held.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * With nothing to ask, allowPermission runs at once; otherwise the callback waits for
     * requestPermissionsResult.
     */
    public static void requestPermission(Activity activity, List<String> permissions, PermissionCallBack callBack) {
        if (permissions == null || permissions.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            callBack.allowPermission();
            return;
        }
        waitingCallBack = callBack;
        activity.requestPermissions(permissions.toArray(new String[0]), REQUEST_CODE);
    }

    public static void requestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || waitingCallBack == null) {
            return;
        }
        PermissionCallBack callBack = waitingCallBack;
        // Cleared before calling out, so a repeat result is ignored and a new request made inside
        // the callback keeps its own.
        waitingCallBack = null;
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // A missing grant counts as denied: three permissions with two results deny the third.
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            callBack.allowPermission();
        } else {
            callBack.refusePermission(denied);
        }
    }

    public interface PermissionCallBack {
        void allowPermission();

        void refusePermission(List<String> deniedPermissions);
    }
}
