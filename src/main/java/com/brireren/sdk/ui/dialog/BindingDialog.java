/*
 * Lets the user bind a phone number to the logged-in account or unbind it, using one layout and
 * one flag that picks which pair of requests runs. A click on the send-code view asks
 * RequestHelper for a bind or unbind code; on success it starts a 60-second countdown that
 * disables that view. A click on the action view sends the phone and code, then reports
 * TAG_BINDING_SUCCESS to the listener and updates the phone state in LoginImpl. The back view only
 * reports TAG_BACK_CLICK and leaves closing to the listener.
 */
package com.brireren.sdk.ui.dialog;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brireren.sdk.callback.HttpCallback;
import com.brireren.sdk.http.RequestHelper;
import com.brireren.sdk.impl.LoginImpl;
import com.brireren.sdk.utils.ResourceUtil;
import com.brireren.sdk.utils.ToastUtil;

/**
 * 手机绑定窗口
 */
public class BindingDialog extends BaseDialog implements View.OnClickListener {

    private static final String BG_CAN_CLICK = "xm_shape_corners_origin";
    private static final String BG_UN_CLICK = "xm_shape_corners_gray";
    private static final String ID_EDIT_CODE = "xm_edit_code";
    private static final String ID_EDIT_PHONE = "xm_edit_phone";
    private static final String ID_IMG_BACK = "xm_tv_back";
    private static final String ID_TV_BINDING = "xm_tv_binding";
    private static final String ID_TV_SEND_CODE = "xm_tv_send_code";
    private static final String ID_TV_TITLE = "xm_tv_title";
    private static final String LAYOUT_ID = "xm_dialog_binding_phone";
    /**
     * Tags handed to the listener. OnItemClick carries only this int, so callers compare it
     * against these values.
     */
    public static final int TAG_BACK_CLICK = 4;
    public static final int TAG_BINDING_SUCCESS = 5;
    /**
     * Values for the type constructor argument: type_bind gives the bind mode, and any other
     * value, not only type_unBind, gives the unbind mode.
     */
    public static int type_bind = 0;
    public static int type_unBind = 1;
    private Activity activity;
    /**
     * Created on the first successful code request and reused after that. dismiss cancels it and
     * sets it back to null, so the next setTimer builds a new one.
     */
    private CountDownTimer countDownTimer;
    private EditText editCode;
    private EditText editPhone;
    private ImageView imgBack;
    /**
     * True for binding and false for unbinding. It is fixed at construction and read by initData
     * and onClick.
     */
    private boolean isBindType = true;
    private CommonDialog.OnItemClick onItemClick;
    private TextView tvBinding;
    private TextView tvSendCode;
    private TextView tvTitle;

    public BindingDialog(Activity activity, int type, CommonDialog.OnItemClick onItemClickListener) {
        super(activity);
        this.activity = activity;
        this.onItemClick = onItemClickListener;
        if (type == type_bind) {
            isBindType = true;
        } else {
            isBindType = false;
        }
        // init must run after the fields above are set, because initData reads isBindType to pick
        // the titles.
        init();
    }

    public BindingDialog(Activity activity, CommonDialog.OnItemClick onItemClickListener) {
        super(activity);
        this.activity = activity;
        this.onItemClick = onItemClickListener;
        isBindType = true;
        init();
    }

    /**
     * 绑定
     */
    private void binding() {
        // phone is final because the success callback stores it in LoginImpl after the request
        // returns. Both fields are sent as typed, with no local check before the request.
        final String phone = editPhone.getText().toString();
        String code = editCode.getText().toString();
        RequestHelper.bindingPhone(context, phone, code, new HttpCallback() {
            @Override
            public void onHttpEnd() {
                super.onHttpEnd();
                dismissLoading();
            }

            @Override
            public void onHttpError(String msg) {
                ToastUtil.showShort(msg);
            }

            @Override
            public void onHttpStart() {
                super.onHttpStart();
                // Started in onHttpStart and closed in onHttpEnd through the inherited loading
                // dialog.
                showLoading("正在绑定");
            }

            @Override
            public void onHttpSuccess(String data) {
                ToastUtil.showShort("手机绑定成功！");
                // The listener is told before LoginImpl is updated, so a listener that reads
                // LoginImpl inside onItemClick still sees the old binding state.
                setClickCallback(BindingDialog.TAG_BINDING_SUCCESS);
                LoginImpl.getInstance().setPhoneBinding(true);
                LoginImpl.getInstance().setPhone(phone);
            }
        });
    }

    /**
     * 获取验证码
     */
    private void getCode() {
        String phone = editPhone.getText().toString();
        RequestHelper.getBindingCode(context, phone, new HttpCallback() {
            @Override
            public void onHttpEnd() {
                super.onHttpEnd();
                dismissLoading();
            }

            @Override
            public void onHttpError(String msg) {
                ToastUtil.showShort(msg);
            }

            @Override
            public void onHttpStart() {
                super.onHttpStart();
                showLoading("获取验证码...");
            }

            @Override
            public void onHttpSuccess(String data) {
                ToastUtil.showShort("验证码发送成功，请注意查收！");
                // The countdown starts only after a successful response, so a failed request
                // leaves the send-code view clickable.
                setTimer();
            }
        });
    }

    /**
     * 获取解绑定验证码
     */
    private void getUnbindCode() {
        String phone = editPhone.getText().toString();
        RequestHelper.getUnBindingCode(context, phone, new HttpCallback() {
            @Override
            public void onHttpEnd() {
                super.onHttpEnd();
                dismissLoading();
            }

            @Override
            public void onHttpError(String msg) {
                ToastUtil.showShort(msg);
            }

            @Override
            public void onHttpStart() {
                super.onHttpStart();
                showLoading("获取验证码...");
            }

            @Override
            public void onHttpSuccess(String data) {
                ToastUtil.showShort("验证码发送成功，请注意查收！");
                // Same countdown as the bind-code flow, started only on success.
                setTimer();
            }
        });
    }

    private void init() {
        setTitle(null);
        // Not cancelable by the back key or outside taps, so the dialog closes only through the
        // listener or explicit dismiss calls.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // The content must be set before initView, because the lookups by name search this layout.
        setContentView(ResourceUtil.getLayoutId(LAYOUT_ID));
        initView();
        initData();
    }

    private void initData() {
        if (!isBindType) {
            tvTitle.setText("手机解绑");
            tvBinding.setText("解除绑定");
            // In unbind mode the number comes from LoginImpl and the field is locked, so the
            // unbind request uses the stored phone.
            editPhone.setText(LoginImpl.getInstance().getPhone());
            editPhone.setEnabled(false);
        } else {
            editPhone.setEnabled(true);
            tvTitle.setText("绑定手机");
            tvBinding.setText("立即绑定");
        }
    }

    private void initView() {
        // Each id name must exist in the layout. A missing view comes back null here, and
        // setOnClickListener below would then throw.
        imgBack = getViewByName(ID_IMG_BACK);
        tvTitle = getViewByName(ID_TV_TITLE);
        editPhone = getViewByName(ID_EDIT_PHONE);
        editCode = getViewByName(ID_EDIT_CODE);
        tvSendCode = getViewByName(ID_TV_SEND_CODE);
        tvBinding = getViewByName(ID_TV_BINDING);

        imgBack.setOnClickListener(this);
        tvSendCode.setOnClickListener(this);
        tvBinding.setOnClickListener(this);
    }

    private void setClickCallback(int tag) {
        if (onItemClick != null) {
            onItemClick.onItemClick(this, tag);
        }
    }

    private void setTimer() {
        if (countDownTimer == null) {
            // Runs for 60000 ms in total, with a tick every 1000 ms.
            countDownTimer = new CountDownTimer(60000, 1000) {
                @Override
                public void onFinish() {
                    tvSendCode.setText("获取验证码");
                    tvSendCode.setEnabled(true);
                    tvSendCode.setBackgroundResource(ResourceUtil.getResDraw(BG_CAN_CLICK));
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    // Worked example: the first tick arrives with about 60000 ms left, which
                    // rounds to 60, and minus one shows 59s.
                    long second = Math.round((double) millisUntilFinished / 1000) - 1;
                    tvSendCode.setText("重新发送(" + second + "s)");
                    // Disabled on every tick and re-enabled only in onFinish, so taps during the
                    // countdown cannot request another code.
                    tvSendCode.setEnabled(false);
                    tvSendCode.setBackgroundResource(ResourceUtil.getResDraw(BG_UN_CLICK));
                }
            };
        }
        // Cancelling before starting makes each call restart the countdown from the full 60
        // seconds.
        countDownTimer.cancel();
        countDownTimer.start();
    }

    /**
     * 解绑
     */
    private void unbinding() {
        String phone = editPhone.getText().toString();
        String code = editCode.getText().toString();
        RequestHelper.unBindingPhone(context, phone, code, new HttpCallback() {
            @Override
            public void onHttpEnd() {
                super.onHttpEnd();
                dismissLoading();
            }

            @Override
            public void onHttpError(String msg) {
                ToastUtil.showShort(msg);
            }

            @Override
            public void onHttpStart() {
                super.onHttpStart();
                showLoading("正在解绑");
            }

            @Override
            public void onHttpSuccess(String data) {
                ToastUtil.showShort("手机解绑成功！");
                // Unbinding reports the same success tag as binding. LoginImpl then clears the
                // stored phone to an empty string.
                setClickCallback(BindingDialog.TAG_BINDING_SUCCESS);
                LoginImpl.getInstance().setPhoneBinding(false);
                LoginImpl.getInstance().setPhone("");
            }
        });
    }

    @Override
    public void dismiss() {
        // Cancelling here stops onTick from writing to the views of a dismissed dialog. Setting it
        // to null lets the next setTimer build a fresh timer.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity with the fields set in initView.
        if (v == imgBack) {
            setClickCallback(TAG_BACK_CLICK);
        } else if (v == tvSendCode) {
            if (isBindType) {
                getCode();
            } else {
                getUnbindCode();
            }
        } else if (v == tvBinding) {
            if (isBindType) {
                binding();
            } else {
                unbinding();
            }
        }
    }
}
