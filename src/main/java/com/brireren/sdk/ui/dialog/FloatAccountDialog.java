/*
 * Account center dialog: it shows the logged-in user name and phone binding state from LoginImpl,
 * and offers to bind or unbind the phone or reset the password. Every click first dismisses this
 * dialog. A tap on the phone item then opens a BindingDialog, in unbind mode if LoginImpl reports
 * a bound phone and in bind mode otherwise, and the password item opens a ResetPasswordDialog. The
 * child dialogs are created lazily, kept in fields for later clicks, and close on any tag their
 * listener receives.
 */
package com.brireren.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brireren.sdk.impl.LoginImpl;
import com.brireren.sdk.utils.ResourceUtil;

/**
 * 会员中心
 */
public class FloatAccountDialog extends BaseDialog implements View.OnClickListener {

    private static final String ID_IMG_BACK = "xm_img_back";
    private static final String ID_TV_BINDING_PHONE = "xm_tv_float_account_binding_phone";
    private static final String ID_TV_FORGET_PASSWORD = "xm_tv_float_account_forget_password";
    private static final String ID_TV_MSG = "xm_tv_float_account";
    private static final String ID_TV_PHONE_INFO = "xm_tv_float_phone";
    private static final String LAYOUT_ID = "xm_dialog_float_account";
    public static final int TAG_BACK_CLICK = 4;
    public static final int TAG_RESET_PASSWORD_SUCCESS = 5;
    private Activity activity;
    /**
     * Set by whichever of bindingPhone or unBindingPhone runs first, and reused by both after
     * that.
     */
    private BindingDialog bindingDialog;
    private ImageView imgBack;
    private ResetPasswordDialog resetPasswordDialog;
    private TextView tvBindingPhone;
    private TextView tvForgetPassword;
    private TextView tvMsg;
    private TextView tvPhoneInfo;

    public FloatAccountDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        setTitle(null);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(ResourceUtil.getLayoutId(LAYOUT_ID));
        initView();
        // initData runs only here, so the texts show the LoginImpl state at construction time.
        initData();
    }

    /**
     * 绑定手机
     */
    private void bindingPhone() {
        if (bindingDialog == null) {
            bindingDialog = new BindingDialog(activity, new CommonDialog.OnItemClick() {
                @Override
                public void onItemClick(Dialog dialog, int tag) {
                    // Any tag, back or success, closes the binding dialog, and this dialog is not
                    // reopened.
                    dialog.dismiss();
                }
            });
        }
        bindingDialog.show();
    }

    /**
     * 重置密码
     */
    private void getPassWordBack() {
        if (resetPasswordDialog == null) {
            resetPasswordDialog = new ResetPasswordDialog(activity, new CommonDialog.OnItemClick() {
                @Override
                public void onItemClick(Dialog dialog, int tag) {
                    dialog.dismiss();
                }
            });
        }
        resetPasswordDialog.show();
    }

    private void initData() {
        String account = LoginImpl.getInstance().getUserName();
        tvMsg.setText("账号信息：" + account);

        // For an unbound account only the label changes; tvPhoneInfo keeps the visibility set in
        // its layout.
        if (!LoginImpl.getInstance().phoneBinding()) {
            tvBindingPhone.setText("绑定手机");
        } else {
            String phone = LoginImpl.getInstance().getPhone();
            // A bound account with an empty stored phone hides the phone line instead of showing
            // the prefix alone.
            if (!TextUtils.isEmpty(phone)) {
                tvPhoneInfo.setVisibility(View.VISIBLE);
                tvPhoneInfo.setText("已绑手机：" + phone);
            } else {
                tvPhoneInfo.setVisibility(View.GONE);
            }
            tvBindingPhone.setText("解绑手机");
        }
    }

    private void initView() {
        imgBack = getViewByName(ID_IMG_BACK);
        tvMsg = getViewByName(ID_TV_MSG);
        tvBindingPhone = getViewByName(ID_TV_BINDING_PHONE);
        tvForgetPassword = getViewByName(ID_TV_FORGET_PASSWORD);
        tvPhoneInfo = getViewByName(ID_TV_PHONE_INFO);

        imgBack.setOnClickListener(this);
        tvBindingPhone.setOnClickListener(this);
        tvForgetPassword.setOnClickListener(this);
    }

    /**
     * 解除绑定
     */
    private void unBindingPhone() {
        if (bindingDialog == null) {
            bindingDialog = new BindingDialog(activity, BindingDialog.type_unBind, new CommonDialog.OnItemClick() {
                @Override
                public void onItemClick(Dialog dialog, int tag) {
                    dialog.dismiss();
                }
            });
        }
        bindingDialog.show();
    }

    @Override
    public void onClick(View v) {
        // Dismissed before branching, so the back view closes the dialog through this call alone,
        // and the other items replace it with a child dialog.
        dismiss();
        if (v == tvBindingPhone) {
            // The mode is read from LoginImpl at click time, not from the label set in initData.
            if (LoginImpl.getInstance().phoneBinding()) {
                unBindingPhone();
            } else {
                bindingPhone();
            }
        } else if (v == tvForgetPassword) {
            getPassWordBack();
        }
    }
}
