/*
 * Collects a name and an ID card number for real-name verification by reusing the login layout.
 * The account field becomes the name field, the password field becomes the ID field, the register
 * text becomes a notice and the login button becomes the confirm button. Confirming sends both
 * values through RequestHelper.setRealName and reports success to a RealNameImpl.RealNameListener.
 * canCancel decides whether the back key and the back button can leave the dialog, and both report
 * onCancel when they do.
 */
package com.brireren.sdk.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brireren.sdk.callback.HttpCallback;
import com.brireren.sdk.http.RequestHelper;
import com.brireren.sdk.impl.RealNameImpl;
import com.brireren.sdk.utils.ResourceUtil;
import com.brireren.sdk.utils.ToastUtil;

public class RealNameDialog extends BaseDialog implements View.OnClickListener {

    private ImageView imgBack;
    private TextView tvTitle;
    private EditText editName, editIdCard;
    private TextView tvRegister;
    private TextView tvLogin;
    public static final int TAG_BACK_CLICK = 4;

    //layout id
    private static final String LAYOUT_ID = "xm_dialog_login_account";
    private static final String ID_IMG_BACK = "xm_tv_back";
    private static final String ID_TV_TITLE = "xm_tv_title";
    /**
     * IDs of login-layout views that have no role here; initView hides them.
     */
    private static final String ID_IMG_MORE_ACCOUNT = "xm_img_more_account";
    private static final String ID_IMG_ACCOUNT = "xm_img_login_account";
    private static final String ID_IMG_PASSWORD = "xm_img_login_password";
    private static final String ID_EDIT_ACCOUNT = "xm_edit_account";
    private static final String ID_EDIT_PASSWORD = "xm_edit_password";
    private static final String ID_TV_REGISTER = "xm_tv_register";
    private static final String ID_TV_LOGIN = "xm_tv_login";

    private RealNameImpl.RealNameListener realNameListener;
    /**
     * Assigned before setDialog runs, because setDialog reads it for setCancelable and for the
     * back button's visibility.
     */
    private boolean canCancel;

    public RealNameDialog(Activity context, boolean canCancel, RealNameImpl.RealNameListener realNameListener) {
        super(context);
        this.realNameListener = realNameListener;
        this.canCancel = canCancel;
        // Must follow the field assignments above, since setDialog and initView read canCancel.
        setDialog();
    }

    private void initView() {
        imgBack = getViewByName(ID_IMG_BACK);
        tvTitle = getViewByName(ID_TV_TITLE);
        editName = getViewByName(ID_EDIT_ACCOUNT);
        editIdCard = getViewByName(ID_EDIT_PASSWORD);
        tvRegister = getViewByName(ID_TV_REGISTER);
        tvLogin = getViewByName(ID_TV_LOGIN);

        // Relabels the shared login layout for verification, turning the register line into a
        // notice in a smaller text size.
        tvTitle.setText("实名认证");
        tvRegister.setText("根据国家相关政策，请进行实名验证");
        tvRegister.setTextSize(14);
        tvLogin.setText("确 定");
        editName.setHint("请输入您的姓名");
        editIdCard.setHint("请输入您的身份证号码");

        ImageView imgMoreAccount = getViewByName(ID_IMG_MORE_ACCOUNT);
        imgMoreAccount.setVisibility(View.GONE);
        ImageView imgLoginLeft = getViewByName(ID_IMG_ACCOUNT);
        imgLoginLeft.setVisibility(View.GONE);
        ImageView imgPassword = getViewByName(ID_IMG_PASSWORD);
        imgPassword.setVisibility(View.GONE);
        // Without canCancel the back button is gone and the back key is ignored, so successful
        // verification is the only exit handled here.
        imgBack.setVisibility(canCancel ? View.VISIBLE : View.GONE);
        tvLogin.setOnClickListener(this);
        imgBack.setOnClickListener(this);
    }

    private void realName() {
        String name = editName.getText().toString();
        String idCard = editIdCard.getText().toString();
        // Sends the fields exactly as typed, with no local validation.
        RequestHelper.setRealName(context, name, idCard, new HttpCallback() {
            @Override
            public void onHttpEnd() {
                super.onHttpEnd();
                dismissLoading();
            }

            @Override
            public void onHttpError(String message) {
                // An error only shows a toast and leaves the dialog open for another attempt.
                ToastUtil.showShort(message);
            }

            @Override
            public void onHttpStart() {
                super.onHttpStart();
                showLoading("正在验证");
            }

            @Override
            public void onHttpSuccess(String message) {
                // After the success toast, the listener is notified and then the dialog is
                // dismissed; both steps sit inside the null check.
                ToastUtil.showShort("实名认证成功");
                if (realNameListener != null) {
                    realNameListener.onSuccess();
                    dismiss();
                }
            }
        });
    }

    private void setDialog() {
        setTitle(null);
        setCancelable(canCancel);
        setCanceledOnTouchOutside(false);
        setContentView(ResourceUtil.getLayoutId(LAYOUT_ID));
        initView();
    }

    @Override
    public void onBackPressed() {
        //仅在允许取消时响应返回键
        if (canCancel) {
            // onCancel fires before the default back handling, which can cancel the dialog because
            // setCancelable received the same flag.
            if (realNameListener != null)
                realNameListener.onCancel();
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        if (view == tvLogin) {
            realName();
        } else if (view == imgBack) {
            // The back button is clickable only when visible, which requires canCancel. It reports
            // the cancel and dismisses the dialog directly.
            if (realNameListener != null)
                realNameListener.onCancel();
            dismiss();
        }
    }
}
