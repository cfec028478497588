/*
 * Gives subclasses one loading dialog, created lazily, to show and hide.
 */
package com.brireren.sdk.ui;

import android.app.Activity;
import android.text.TextUtils;

import com.brireren.sdk.ui.dialog.LoadingDialog;

public class BaseActivity extends Activity {

    private LoadingDialog dialogLoading;

    public void dismissLoading() {
        if (dialogLoading != null) {
            dialogLoading.dismiss();
        }
    }

    public void showLoading(String msg) {
        if (dialogLoading == null) {
            dialogLoading = new LoadingDialog(this);
        }

        // An empty message keeps the previous text, and the dialog is not shown while the activity
        // is finishing.
        if (!TextUtils.isEmpty(msg)) {
            dialogLoading.setLoadingMsg(msg);
        }
        if (!isFinishing()) {
            dialogLoading.show();
        }
    }

}
