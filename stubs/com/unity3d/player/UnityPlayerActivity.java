/*
 * Stand-in for the Unity engine's player activity, which no registry here serves. It does the
 * game's part and no more: forwards each Activity callback to XmSdk, sets the login callback,
 * calls XmSdk.init and, on success, login; it logs the callbacks' results.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.brireren.sdk.XmSdk;
import com.brireren.sdk.bean.User;
import com.brireren.sdk.callback.InitCallback;
import com.brireren.sdk.callback.UserCallBack;

/**
 * Shows no view and starts no engine, unlike Unity's own player activity, which creates the
 * engine's player view, sets it as the content view and passes lifecycle events to it; here each
 * callback only calls the Activity superclass and then the matching XmSdk method.
 */
public class UnityPlayerActivity extends Activity {
    private static final String TAG = "Unity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XmSdk.getInstance().onCreate(this);
        XmSdk.getInstance().setLoginCallBack(new UserCallBack() {
            @Override
            public void onLoginSuccess(User user) {
                Log.i(TAG, "onLoginSuccess user_id=" + user.getUser_id());
            }

            @Override
            public void onLoginFailed(String msg) {
                Log.i(TAG, "onLoginFailed " + msg);
            }

            @Override
            public void onLogout() {
                Log.i(TAG, "onLogout");
            }
        });
        XmSdk.getInstance().init(this, new InitCallback() {
            @Override
            public void onSuccess() {
                Log.i(TAG, "init onSuccess, channel=" + XmSdk.getInstance().getChannel());
                XmSdk.getInstance().login(UnityPlayerActivity.this);
            }

            @Override
            public void onError(String msg) {
                Log.i(TAG, "init onError " + msg);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        XmSdk.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        XmSdk.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        XmSdk.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        XmSdk.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        XmSdk.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        XmSdk.getInstance().onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        XmSdk.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        XmSdk.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        XmSdk.getInstance().onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        XmSdk.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        XmSdk.getInstance().onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        XmSdk.getInstance().onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        XmSdk.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
