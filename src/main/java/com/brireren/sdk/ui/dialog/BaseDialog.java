/*
 * Base for the SDK's dialogs: it builds itself with a style looked up by resource name, resolves
 * views and strings from names through ResourceUtil, and resizes its window each time it starts.
 * It also owns one lazily created LoadingDialog that subclasses show and hide around network
 * calls.
 */
package com.brireren.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.brireren.sdk.utils.CommonUtils;
import com.brireren.sdk.utils.ResourceUtil;

public class BaseDialog extends Dialog {

    public Activity context;

    /**
     * Created on the first showLoading call and reused after that. It is null until then, so
     * dismissLoading does nothing before any loading was shown.
     */
    private LoadingDialog dialogLoading;

    public BaseDialog(Activity context) {
        super(context, ResourceUtil.getResStyle("xm_style_dialog"));
        this.context = context;
    }

    /**
     * 隐藏loading
     */
    public void dismissLoading() {
        if (dialogLoading != null) {
            dialogLoading.dismiss();
        }
    }

    public String getResString(String id) {
        if (TextUtils.isEmpty(id)) {
            return "";
        }
        return getContext().getResources().getString(ResourceUtil.getResStr(id));
    }

    public <V extends View> V getViewByName(String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        return findViewById(ResourceUtil.getResId(id));
    }

    public int getViewId(String id) {
        return ResourceUtil.getResId(id);
    }

    @Override
    protected void onStart() {
        super.onStart();
        int width = CommonUtils.getWidth();
        //设置对话框宽度，高度自适应
        getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 显示加载条
     */
    public void showLoading(String msg) {
        if (dialogLoading == null) {
            dialogLoading = new LoadingDialog(context);
        }
        // A null or empty msg keeps whatever message the reused loading dialog showed last.
        if (!TextUtils.isEmpty(msg)) {
            dialogLoading.setLoadingMsg(msg);
        }
        // A finishing activity gets no loading dialog on screen, though it is still created and
        // its message set.
        if (!context.isFinishing()) {
            dialogLoading.show();
        }
    }
}
