/*
 * Dialog built from a style, layout and message view looked up by name through ResourceUtil.
 */
package com.brireren.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.brireren.sdk.utils.ResourceUtil;

/**
 * Spinner with a message, shown while a request runs.
 */
public class LoadingDialog extends Dialog {
    private TextView tvMsg;

    public LoadingDialog(Activity context) {
        super(context, ResourceUtil.getResStyle("xm_style_dialog"));
        // Neither back nor an outside touch closes it, so whoever shows it must dismiss it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(ResourceUtil.getLayoutId("xm_dialog_loading"));
        // Looked up after setContentView, since before it the dialog has no views to search.
        tvMsg = findViewById(ResourceUtil.getResId("xm_tv_loading_msg"));
    }

    public void setLoadingMsg(String msg) {
        tvMsg.setText(msg);
    }
}
