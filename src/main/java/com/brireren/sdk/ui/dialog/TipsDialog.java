/*
 * Shows a non-cancelable version-update notice with a message and one OK button. When a URL is
 * given, OK opens it through an ACTION_VIEW intent and leaves the dialog showing; when the URL is
 * null or empty, OK just dismisses the dialog.
 */
package com.brireren.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brireren.sdk.utils.CommonUtils;
import com.brireren.sdk.utils.LogUtils;
import com.brireren.sdk.utils.ResourceUtil;
import com.brireren.sdk.utils.ToastUtil;

public class TipsDialog extends Dialog {
    private static final String ID_TV_TITLE = "xm_tv_title";
    private static final String ID_TV_BACK = "xm_tv_back";

    private static final String ID_TV_MSG = "xm_tv_dialog_tips";
    private static final String ID_TV_OK = "xm_tv_dialog_ok";
    private static final String LAYOUT_ID = "xm_dialog_tips";

    private TextView tvMsg;
    private TextView tvOk;

    public TipsDialog(final Activity context, String msg, final String url) {
        // Uses the named dialog style resolved through ResourceUtil instead of the default dialog
        // theme.
        super(context, ResourceUtil.getResStyle("xm_style_dialog"));
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(ResourceUtil.getLayoutId(LAYOUT_ID));

        //没有返回按钮
        ImageView imageView = findViewById(ResourceUtil.getResId(ID_TV_BACK));
        imageView.setVisibility(View.GONE);
        TextView title = findViewById(ResourceUtil.getResId(ID_TV_TITLE));
        title.setText("版本更新");

        tvMsg = findViewById(ResourceUtil.getResId(ID_TV_MSG));
        tvOk = findViewById(ResourceUtil.getResId(ID_TV_OK));

        // A null or empty message keeps whatever text the layout defines.
        if (!TextUtils.isEmpty(msg)){
            tvMsg.setText(msg);
        }
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(url)) {
                    openSystemWeb(context, url);
                } else {
                    dismiss();
                }
            }
        });
    }

    /**
     * Sizing runs in onStart, so it is reapplied each time the dialog is shown, using the width
     * reported by CommonUtils.
     */
    @Override
    protected void onStart() {
        super.onStart();
        int width = CommonUtils.getWidth();
        int height = CommonUtils.getWidth();
        getWindow().setLayout(width, height);
    }

    /**
     * 在浏览器打开链接
     */
    public void openSystemWeb(Activity activity, String url) {
        LogUtils.i("浏览器打开: " + url);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // resolveActivity returns null when no installed app handles the view intent; checking
        // first avoids the ActivityNotFoundException that startActivity would throw and shows a
        // toast instead.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        } else {
            ToastUtil.showShort("未找到手机浏览器");
        }
    }
}
