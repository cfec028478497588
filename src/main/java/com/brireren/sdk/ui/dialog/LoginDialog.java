/*
 * Shows the account login form, prefills it from the locally saved account history and sends a
 * login request through RequestHelper when the login button is tapped. The result reaches
 * XMLoginActivity as a LOGIN_SUCCESS or LOGIN_FAIL message posted on its static loginHandler.
 * Back, register and reset-password taps go to the caller's CommonDialog.OnItemClick as int tags.
 * The constructor must set the content view before initView looks the views up, and initView must
 * run before initData, which writes into those fields. A lazily built AccountPopView lists saved
 * accounts and fills both fields when one is picked.
 */
package com.brireren.sdk.ui.dialog;

import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brireren.sdk.callback.HttpCallback;
import com.brireren.sdk.http.RequestHelper;
import com.brireren.sdk.impl.HistoryAccountImpl;
import com.brireren.sdk.impl.InitImpl;
import com.brireren.sdk.ui.AccountPopView;
import com.brireren.sdk.ui.XMLoginActivity;
import com.brireren.sdk.utils.ResourceUtil;
import com.brireren.sdk.utils.SpUtil;
import com.brireren.sdk.utils.ToastUtil;

import java.util.List;

public class LoginDialog extends BaseDialog implements View.OnClickListener {


    private ImageView imgBack;
    private TextView tvTitle;
    private EditText editAccount;
    private EditText editPassWord;
    private TextView tvForgetPassword;
    private TextView tvRegister;
    private TextView tvLogin;
    private ImageView imgMoreAccount;

    /**
     * Tags handed to onItemClick; the caller decides what each one does. The value 4 matches
     * RegisterDialog.TAG_BACK_CLICK.
     */
    public static final int TAG_BACK_CLICK = 4;
    //重置密码
    public static final int TAG_RESET_PASSWORD = 5;
    public static final int TAG_REGISTER_CLICK = 6;

    //layout id
    private static final String LAYOUT_ID = "xm_dialog_login_account";
    /**
     * Resource entry names resolved at runtime through getViewByName and ResourceUtil; each must
     * match a name in the layout or the lookup fails.
     */
    private static final String ID_IMG_BACK = "xm_tv_back";
    private static final String ID_TV_TITLE = "xm_tv_title";
    private static final String ID_IMG_MORE_ACCOUNT = "xm_img_more_account";
    private static final String ID_EDIT_ACCOUNT = "xm_edit_account";
    private static final String ID_EDIT_PASSWORD = "xm_edit_password";
    private static final String ID_TV_FORGET_PASSWORD = "xm_tv_forget_password";
    private static final String ID_TV_REGISTER = "xm_tv_register";
    private static final String ID_TV_LOGIN = "xm_tv_login";

    /**
     * Drawables swapped on imgMoreAccount: the top arrow while the account list is showing, the
     * bottom arrow once it is dismissed.
     */
    private static final String RES_ICON_ARROW_TOP = "xm_icon_arrow_top";
    private static final String RES_ICON_ARROW_BOTTOM = "xm_icon_arrow_bottom";
    private AccountPopView accountPopView;
    private Activity activity;
    private CommonDialog.OnItemClick onItemClick;

    /**
     * The content view is set before initView, and initView runs before initData, because each
     * step reads what the previous one produced.
     */
    public LoginDialog(Activity context, CommonDialog.OnItemClick onItemClick) {
        super(context);
        this.activity = context;
        this.onItemClick = onItemClick;
        setTitle(null);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(ResourceUtil.getLayoutId(LAYOUT_ID));
        initView();
        initData();
    }

    private void initView() {
        imgBack = getViewByName(ID_IMG_BACK);
        tvTitle = getViewByName(ID_TV_TITLE);
        editAccount = getViewByName(ID_EDIT_ACCOUNT);
        editPassWord = getViewByName(ID_EDIT_PASSWORD);
        tvForgetPassword = getViewByName(ID_TV_FORGET_PASSWORD);
        tvRegister = getViewByName(ID_TV_REGISTER);
        tvLogin = getViewByName(ID_TV_LOGIN);
        imgMoreAccount = getViewByName(ID_IMG_MORE_ACCOUNT);
        //忘记密码
        tvForgetPassword.setVisibility(View.VISIBLE);
        List<String> accountList = HistoryAccountImpl.getInstance().getAccountList();
        // Register is offered when init allows more registrations or when no account is saved. For
        // example, two saved accounts with canRegisterMore() false hide it, while a null or empty
        // list shows it regardless of that flag.
        boolean canRegisterMore = InitImpl.getInstance().canRegisterMore() || accountList == null || accountList.size() <= 0;
        if (canRegisterMore) {
            //注册新账号
            tvRegister.setVisibility(View.VISIBLE);
            tvRegister.setOnClickListener(this);
        } else {
            tvRegister.setVisibility(View.GONE);
        }

        tvForgetPassword.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
        imgMoreAccount.setOnClickListener(this);
    }

    /**
     * Both report helpers build a new Message and post it on XMLoginActivity's static handler, so
     * loginHandler must already be set. Neither helper dismisses this dialog.
     */
    private void loginError(String errorMessage) {
        Message message = new Message();
        message.what = XMLoginActivity.LOGIN_FAIL;
        message.obj = errorMessage;
        XMLoginActivity.loginHandler.sendMessage(message);
    }

    private void loginSuccess(String jsonStr) {
        Message message = new Message();
        message.what = XMLoginActivity.LOGIN_SUCCESS;
        message.obj = jsonStr;
        XMLoginActivity.loginHandler.sendMessage(message);
    }

    @Override
    public void onBackPressed() {
        // Posts a login-cancelled failure to the activity before the default back handling runs.
        loginError("登录取消");
        super.onBackPressed();
    }

    /**
     * Empty input is ignored. Otherwise it fills the account, moves the cursor to its end and
     * fills the password stored under that account key in SpUtil, using an empty string when none
     * is stored. The password cursor moves only when a password was found.
     */
    private void setAccount(String account) {
        if (TextUtils.isEmpty(account)) {
            return;
        }
        editAccount.setText(account);
        editAccount.setSelection(account.length());
        String password = (String) SpUtil.get(account, "");
        editPassWord.setText(password);
        if (!TextUtils.isEmpty(password)) {
            editPassWord.setSelection(password.length());
        }
    }

    /**
     * Null-safe dispatch that passes this dialog as the source, so the caller can dismiss it or
     * switch to another dialog.
     */
    private void setClickCallback(int tag) {
        if (onItemClick != null)
            onItemClick.onItemClick(this, tag);
    }

    /**
     * The popup is built once, on the first call, with the list fetched at that moment. Later
     * calls reuse it and use a freshly fetched list only to decide whether to show it. Its width
     * copies the password field's measured width, which is set by the time a click arrives.
     */
    private void showAccountList() {
        List<String> accountList = HistoryAccountImpl.getInstance().getAccountList();
        if (accountPopView == null) {
            accountPopView = new AccountPopView(activity);
            accountPopView.setWidth(editPassWord.getWidth());
            // Fixed height of 300 pixels, as PopupWindow measures it.
            accountPopView.setHeight(300);
            accountPopView.setData(accountList);
            accountPopView.setOnItemClickListener(new AccountPopView.OnItemClickListener() {
                @Override
                public void onItemClick(String account) {
                    if (TextUtils.isEmpty(account)) {
                        return;
                    }
                    setAccount(account);
                }
            });
            accountPopView.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    imgMoreAccount.setBackgroundResource(ResourceUtil.getResDraw(RES_ICON_ARROW_BOTTOM));
                }

            });
        }
        // With a null or empty history nothing is shown, and the arrow keeps pointing down.
        if (accountList != null && accountList.size() > 0) {
            accountPopView.showAsDropDown(editAccount);
            imgMoreAccount.setBackgroundResource(ResourceUtil.getResDraw(RES_ICON_ARROW_TOP));
        }
    }

    /**
     * 请求游戏账号登录
     */
    private void xmLogin() {
        // Captured as final so the success callback saves exactly the pair that was sent, even if
        // the fields are edited during the request.
        final String account = editAccount.getText().toString();
        final String password = editPassWord.getText().toString();
        RequestHelper.login(activity, account, password, new HttpCallback() {
            @Override
            public void onHttpEnd() {
                super.onHttpEnd();
                // Hides the loading indicator that onHttpStart shows.
                dismissLoading();
            }

            @Override
            public void onHttpError(String message) {
                // An error only shows a toast. No LOGIN_FAIL is posted, and the dialog stays open
                // for another try.
                ToastUtil.showShort(message);
            }

            @Override
            public void onHttpStart() {
                super.onHttpStart();
                showLoading("正在登录");
            }

            @Override
            public void onHttpSuccess(String jsonStr) {
                // Adds the credentials to history first, then reports success. This dialog is not
                // dismissed here.
                HistoryAccountImpl.getInstance().addNewAccount(account, password);
                loginSuccess(jsonStr);
            }
        });
    }

    /**
     * With saved accounts the back button is hidden and the first entry is prefilled. With none
     * the back button is shown.
     */
    public void initData() {
        //是否有注册的用户
        List<String> accountList = HistoryAccountImpl.getInstance().getAccountList();
        if (accountList != null && accountList.size() > 0) {
            imgBack.setVisibility(View.GONE);
            //将第一个账号作为默认显示
            setAccount(accountList.get(0));
        } else {
            imgBack.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // Routes each click by comparing it with the stored view references.
        if (view == imgBack) {
            setClickCallback(TAG_BACK_CLICK);
        } else if (view == tvRegister) {
            setClickCallback(TAG_REGISTER_CLICK);
        } else if (view == tvLogin) {
            xmLogin();
        } else if (view == imgMoreAccount) {
            showAccountList();
        } else if (view == tvForgetPassword) {
            setClickCallback(TAG_RESET_PASSWORD);
        }
    }
}
