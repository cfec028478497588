/*
 * Splash activity with a black background that starts UnityPlayerActivity once loading finishes.
 */
package com.unity3d.player;

import android.content.Intent;
import android.graphics.Color;

import com.brireren.sdk.ui.XMSplashActivity;

public class MyActivity extends XMSplashActivity {

    @Override
    public int getBackgroundColor() {
        return Color.BLACK;
    }

    @Override
    public void onLoadingFinish() {
        Intent intent = new Intent(this, UnityPlayerActivity.class);
        startActivity(intent);
        // Finishing removes the splash from the back stack, so pressing back from the game does
        // not return to it.
        finish();
    }

}
