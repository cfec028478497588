/*
 * Runs a forgot-password flow in a non-cancelable dialog: the user enters a phone number, requests
 * a verification code, then submits phone, code and new password. Both requests go through
 * RequestHelper with callbacks that show loading at start, hide it at end and toast the server
 * message on error. A successful code request starts a 60-second countdown that locks the send
 * button. A successful reset opens a SaveAccountDialog with the returned credentials and closes
 * this dialog; the listener gets TAG_BACK_CLICK from the back button and
 * TAG_RESET_PASSWORD_SUCCESS once that account is confirmed.
 */
package com.brireren.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brireren.sdk.callback.HttpCallback;
import com.brireren.sdk.http.RequestHelper;
import com.brireren.sdk.utils.JsonUtils;
import com.brireren.sdk.utils.ResourceUtil;
import com.brireren.sdk.utils.ToastUtil;

public class ResetPasswordDialog extends BaseDialog implements View.OnClickListener {

    private static final String LAYOUT_ID = "xm_dialog_forget_password";
    private static final String ID_IMG_BACK = "xm_tv_back";
    private static final String ID_TV_TITLE = "xm_tv_title";

    private static final String ID_EDIT_PHONE = "xm_edit_phone";
    private static final String ID_EDIT_CODE = "xm_edit_code";
    private static final String ID_EDIT_PASSWORD = "xm_edit_password";
    private static final String ID_TV_SEND_CODE = "xm_tv_send_code";
    private static final String ID_TV_RESET = "xm_tv_reset";

    private static final String BG_CAN_CLICK = "xm_shape_corners_origin";
    private static final String BG_UN_CLICK = "xm_shape_corners_gray";

    public static final int TAG_BACK_CLICK = 4;
    public static final int TAG_RESET_PASSWORD_SUCCESS = 5;

    private ImageView imgBack;
    private TextView tvTitle;

    private EditText editPhone;
    private EditText editCode;
    private EditText editPassword;
    private TextView tvSendCode;
    private TextView tvReset;

    /**
     * Created lazily by setTimer and cleared in dismiss, so a non-null value means a countdown may
     * be running against this dialog's views.
     */
    private CountDownTimer countDownTimer;
    private CommonDialog.OnItemClick onItemClick;

    public ResetPasswordDialog(Activity context, CommonDialog.OnItemClick onItemClick) {
        super(context);
        this.onItemClick = onItemClick;
        setTitle(null);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // Views are resolved by resource name, so initView must follow setContentView, and
        // initData must follow initView because it writes to tvTitle.
        setContentView(ResourceUtil.getLayoutId(LAYOUT_ID));
        initView();
        initData();
    }

    private void initView() {
        imgBack = getViewByName(ID_IMG_BACK);
        tvTitle = getViewByName(ID_TV_TITLE);
        editPhone = getViewByName(ID_EDIT_PHONE);
        editCode = getViewByName(ID_EDIT_CODE);
        editPassword = getViewByName(ID_EDIT_PASSWORD);
        tvSendCode = getViewByName(ID_TV_SEND_CODE);
        tvReset = getViewByName(ID_TV_RESET);
        editPassword.setHint("请输入新密码");
        imgBack.setOnClickListener(this);
        tvSendCode.setOnClickListener(this);
        tvReset.setOnClickListener(this);
    }

    private void initData() {
        tvTitle.setText("忘记密码");
    }

    @Override
    public void onClick(View view) {
        // Views are matched by identity against the three fields set in initView; clicks from any
        // other view are ignored.
        if (view == imgBack) {
            setClickCallback(TAG_BACK_CLICK);
        } else if (view == tvSendCode) {
            getCode();
        } else if (view == tvReset) {
            resetPassword();
        }
    }

    private void setClickCallback(int tag) {
        // With no listener the back and success events are silently dropped.
        if (onItemClick != null) {
            onItemClick.onItemClick(this, tag);
        }
    }

    private void getCode() {
        String phone = editPhone.getText().toString();
        // The phone text is passed exactly as typed; no local check is made here, so empty or
        // malformed input is left to the request layer, and any server message is toasted on
        // error.
        RequestHelper.getResetPasswordCode(context, phone, new HttpCallback() {
            @Override
            public void onHttpStart() {
                super.onHttpStart();
                showLoading("获取验证码...");
            }

            @Override
            public void onHttpSuccess(String msg) {
                ToastUtil.showShort("验证码发送成功，请注意查收！");
                // The countdown starts only after the server confirms the send, so a failed
                // request leaves the button clickable.
                setTimer();
            }

            @Override
            public void onHttpError(String msg) {
                ToastUtil.showShort(msg);
            }

            @Override
            public void onHttpEnd() {
                super.onHttpEnd();
                dismissLoading();
            }
        });
    }

    private void resetPassword() {
        String phone = editPhone.getText().toString();
        String code = editCode.getText().toString();
        String psw = editPassword.getText().toString();

        RequestHelper.resetPassword(context, phone, code, psw, new HttpCallback() {

            @Override
            public void onHttpStart() {
                super.onHttpStart();
                showLoading("正在找回");
            }

            @Override
            public void onHttpSuccess(String data) {
                resetSuccess(data);
            }

            @Override
            public void onHttpError(String msg) {
                ToastUtil.showShort(msg);
            }

            @Override
            public void onHttpEnd() {
                super.onHttpEnd();
                dismissLoading();
            }
        });
    }

    private void resetSuccess(String data) {
        String userName = JsonUtils.getStringValue(data, "user_name");
        String password = JsonUtils.getStringValue(data, "password");
        // Credentials come from the user_name and password keys of the response. The success tag
        // is not sent now: confirming in SaveAccountDialog calls this inner listener, which closes
        // that dialog and forwards TAG_RESET_PASSWORD_SUCCESS with this already-dismissed dialog
        // as the source.
        SaveAccountDialog saveAccountDialog = new SaveAccountDialog(context, "密码已重置", userName, password, new CommonDialog.OnItemClick() {
            @Override
            public void onItemClick(Dialog dialog, int tag) {
                dialog.dismiss();
                setClickCallback(TAG_RESET_PASSWORD_SUCCESS);
            }
        });
        saveAccountDialog.show();
        dismiss();
    }

    private void setTimer() {
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(60000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Turns remaining milliseconds into the shown second count, e.g. 60000 ms
                    // gives round(60.0) - 1 = 59, and 1000 ms gives round(1.0) - 1 = 0.
                    long second = Math.round(millisUntilFinished / 1000.0) - 1;
                    tvSendCode.setText("重新发送(" + second + "s)");
                    tvSendCode.setEnabled(false);
                    tvSendCode.setBackgroundResource(ResourceUtil.getResDraw(BG_UN_CLICK));
                }

                @Override
                public void onFinish() {
                    tvSendCode.setText("获取验证码");
                    tvSendCode.setEnabled(true);
                    tvSendCode.setBackgroundResource(ResourceUtil.getResDraw(BG_CAN_CLICK));
                }
            };
        }
        // Cancelling before starting restarts the full 60 s window when a countdown is already
        // running.
        countDownTimer.cancel();
        countDownTimer.start();
    }

    @Override
    public void dismiss() {
        // Cancelling and nulling stops ticks that would otherwise keep updating tvSendCode after
        // the dialog is gone; the next setTimer builds a fresh timer.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.dismiss();
    }
}
