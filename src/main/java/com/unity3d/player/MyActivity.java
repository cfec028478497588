package com.unity3d.player;

import android.content.Intent;

import com.brireren.sdk.ui.XMSplashActivity;

public class MyActivity extends XMSplashActivity {

    @Override
    public int getBackgroundColor() {
        // 黑色背景
        return 0xff000000;
    }

    @Override
    public void onLoadingFinish() {
        // finish() removes the splash, so Back does not return to it once Unity is running.
        Intent intent = new Intent(this, UnityPlayerActivity.class);
        startActivity(intent);
        finish();
    }

}
