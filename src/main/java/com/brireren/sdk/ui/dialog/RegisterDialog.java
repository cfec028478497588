/*
 * Registers a new account through RequestHelper.register, reusing the shared login layout with a
 * new title, the register link and history arrow hidden, and the login button relabelled as the
 * register button. On success this dialog closes and opens a SaveAccountDialog for the new
 * credentials. When that dialog reports a click, the pair is stored in history and LOGIN_SUCCESS
 * is posted to XMLoginActivity's static handler. The back button goes to the caller's OnItemClick
 * as TAG_BACK_CLICK.
 */
package com.brireren.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brireren.sdk.callback.HttpCallback;
import com.brireren.sdk.http.RequestHelper;
import com.brireren.sdk.impl.HistoryAccountImpl;
import com.brireren.sdk.ui.XMLoginActivity;
import com.brireren.sdk.utils.ResourceUtil;
import com.brireren.sdk.utils.ToastUtil;

public class RegisterDialog extends BaseDialog implements View.OnClickListener {

    private ImageView imgBack;
    private TextView tvTitle;
    private EditText editAccount;
    private EditText editPassWord;
    private TextView tvRegister;
    private TextView tvLogin;

    /**
     * Same value as LoginDialog.TAG_BACK_CLICK.
     */
    public static final int TAG_BACK_CLICK = 4;

    //layout id
    private static final String LAYOUT_ID = "xm_dialog_login_account";
    private static final String ID_IMG_BACK = "xm_tv_back";
    private static final String ID_TV_TITLE = "xm_tv_title";
    private static final String ID_IMG_MORE_ACCOUNT = "xm_img_more_account";
    private static final String ID_EDIT_ACCOUNT = "xm_edit_account";
    private static final String ID_EDIT_PASSWORD = "xm_edit_password";
    private static final String ID_TV_REGISTER = "xm_tv_register";
    private static final String ID_TV_LOGIN = "xm_tv_login";
    private CommonDialog.OnItemClick onItemClick;
    /**
     * Passed to SaveAccountDialog, which is created after this dialog has been dismissed.
     */
    private Activity activity;

    public RegisterDialog(Activity context, CommonDialog.OnItemClick onItemClick) {
        super(context);
        activity = context;
        this.onItemClick = onItemClick;
        setTitle(null);
        // The back key does not cancel this dialog through the default handling; the back button
        // is the way out.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(ResourceUtil.getLayoutId(LAYOUT_ID));
        initView();
    }

    private void initView() {
        imgBack = getViewByName(ID_IMG_BACK);
        tvTitle = getViewByName(ID_TV_TITLE);
        editAccount = getViewByName(ID_EDIT_ACCOUNT);
        editPassWord = getViewByName(ID_EDIT_PASSWORD);
        tvRegister = getViewByName(ID_TV_REGISTER);
        tvLogin = getViewByName(ID_TV_LOGIN);

        tvTitle.setText("账号注册");
        tvRegister.setVisibility(View.GONE);
        tvLogin.setText("注 册");
        editAccount.setHint("请输入用户名");
        editPassWord.setHint("请输入密码");
        ImageView imgMoreAccount = getViewByName(ID_IMG_MORE_ACCOUNT);
        //不显示历史账号下拉按钮
        imgMoreAccount.setVisibility(View.GONE);
        imgBack.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
    }

    /**
     * Same message shape as in LoginDialog, so loginHandler must already be set on
     * XMLoginActivity.
     */
    private void loginSuccess(String jsonStr) {
        Message message = new Message();
        message.what = XMLoginActivity.LOGIN_SUCCESS;
        message.obj = jsonStr;
        XMLoginActivity.loginHandler.sendMessage(message);
    }

    //注册
    private void register() {
        String account = editAccount.getText().toString();
        String password = editPassWord.getText().toString();
        // Account and password are read once here and captured by the callbacks, so later edits do
        // not change what is saved.
        RequestHelper.register(getOwnerActivity(), account, password, new HttpCallback() {
            @Override
            public void onHttpEnd() {
                super.onHttpEnd();
                dismissLoading();
            }

            @Override
            public void onHttpError(String message) {
                // An error only shows a toast. The dialog stays open and no failure message is
                // posted.
                ToastUtil.showShort(message);
            }

            @Override
            public void onHttpStart() {
                super.onHttpStart();
                showLoading("正在注册");
            }

            @Override
            public void onHttpSuccess(String jsonStr) {
                // This dialog is dismissed first, and the save dialog is shown in its place.
                dismiss();
                //保存账号密码
                new SaveAccountDialog(activity, account, password, new CommonDialog.OnItemClick() {
                    @Override
                    public void onItemClick(Dialog dialog, int tag) {
                        // Whatever tag the save dialog reports, the account is added to history
                        // and success is posted, and then the save dialog is closed.
                        HistoryAccountImpl.getInstance().addNewAccount(account, password);
                        loginSuccess(jsonStr);
                        dialog.dismiss();
                    }
                }).show();
            }
        });
    }

    private void setClickCallback(int tag) {
        if (onItemClick != null)
            onItemClick.onItemClick(this, tag);
    }

    @Override
    public void onClick(View view) {
        // The login button, relabelled as register, starts the request, and the back button is
        // forwarded to the caller.
        if (view == imgBack) {
            setClickCallback(TAG_BACK_CLICK);
        } else if (view == tvLogin) {
            register();
        }
    }
}
