/*
 * Shows an exit confirmation dialog through one shared instance and passes the player's choice to
 * the host's ExitCallBack. exit stores the callback and uses isExitShowing to stop a second dialog
 * from stacking on the first; the dialog's dismiss listener clears that flag. gameExit and sdkExit
 * then report through whichever callback exit stored last.
 */
package com.brireren.sdk.impl;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import com.brireren.sdk.callback.ExitCallBack;
import com.brireren.sdk.ui.dialog.CommonDialog;
import com.brireren.sdk.utils.LogUtils;

public class ExitImpl {
    /**
     * Replaced on every exit call, including one that returns early because a dialog is already
     * open.
     */
    private ExitCallBack exitCallBack;
    private boolean isExitShowing = false;

    private ExitImpl() {
    }

    public static ExitImpl getInstance() {
        return Instance.mInstance;
    }

    public void exit(Activity activity, ExitCallBack callBack) {
        this.exitCallBack = callBack;
        LogUtils.i("退出游戏");
        if (isExitShowing) {
            LogUtils.i("isExitShowing return");
            return;
        } else {
            isExitShowing = true;
        }
        // Only the left button reports an exit through sdkExit; any other position only dismisses
        // the dialog.
        CommonDialog exitDialog = CommonDialog.getExitDialog(activity, new CommonDialog.OnItemClick() {
            @Override
            public void onItemClick(Dialog dialog, int position) {
                dialog.dismiss();
                if (position == CommonDialog.TAG_LEFT_CLICK) {
                    sdkExit();
                }
            }
        });
        exitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isExitShowing = false;
            }
        });
    }

    public void gameExit() {
        LogUtils.i("游戏退出");
        exitCallBack.onGameExit();
    }

    public void sdkExit() {
        LogUtils.i("SDK退出");
        exitCallBack.onSdkExit();
    }

    private static class Instance {
        private static ExitImpl mInstance = new ExitImpl();
    }

}
