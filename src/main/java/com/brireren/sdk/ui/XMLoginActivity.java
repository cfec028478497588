/*
 * Runs the SDK login flow inside an activity and reports the outcome to LoginImpl before
 * finishing. onCreate picks a path: when InitImpl hides the login UI, it logs in silently with
 * stored quick credentials or registers new ones; otherwise it opens the quick-login dialog, or
 * the account-login dialog if history accounts exist. The dialogs lead into one another through
 * OnItemClick positions. Every success goes through loginSuccess, and every failure or cancel goes
 * through loginError. Dialogs are created once and reused, and the static loginHandler lets other
 * code post results into this activity.
 */
package com.brireren.sdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.brireren.sdk.callback.HttpCallback;
import com.brireren.sdk.http.RequestHelper;
import com.brireren.sdk.impl.HistoryAccountImpl;
import com.brireren.sdk.impl.InitImpl;
import com.brireren.sdk.impl.LoginImpl;
import com.brireren.sdk.ui.dialog.BindingDialog;
import com.brireren.sdk.ui.dialog.CommonDialog;
import com.brireren.sdk.ui.dialog.LoginDialog;
import com.brireren.sdk.ui.dialog.RegisterDialog;
import com.brireren.sdk.ui.dialog.ResetPasswordDialog;
import com.brireren.sdk.ui.dialog.SaveAccountDialog;
import com.brireren.sdk.utils.JsonUtils;
import com.brireren.sdk.utils.SpUtil;
import com.brireren.sdk.utils.ToastUtil;

import java.util.List;

/**
 * @Description: SDK登录界面, 自动登录与主动登录的流程在里面处理
 */
public class XMLoginActivity extends BaseActivity {

    /**
     * These are the Message.what codes for loginHandler: LOGIN_SUCCESS carries the response JSON
     * string in obj, and LOGIN_FAIL carries the error text.
     */
    public static final int LOGIN_SUCCESS = 666;
    public static final int LOGIN_FAIL = 444;
    private Activity activity;
    // 登录的Dialog
    private CommonDialog dialogLogin;
    private LoginDialog dialogAccountLogin;
    private RegisterDialog dialogRegister;
    private ResetPasswordDialog resetPasswordDialog;
    /**
     * Overwritten in onCreate. When it is false, no dialog or loading indicator is shown and login
     * completes without user input.
     */
    private boolean isShowLogin = true;
    private BindingDialog bindingDialog;

    /**
     * Replaced by a new handler in each onCreate and cleared after a successful login message, so
     * code that posts to it has to check for null.
     */
    public static XMLoginHandler loginHandler;

    public class XMLoginHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == LOGIN_SUCCESS) {
                // A success message without a JSON payload is ignored, and the handler stays
                // registered.
                if (msg.obj != null) {
                    String jsonStr = (String) msg.obj;
                    loginSuccess(jsonStr);
                    XMLoginActivity.loginHandler = null;
                }
            }
            if (msg.what == LOGIN_FAIL) {
                String error = (String) msg.obj;
                // Failure messages do not clear loginHandler; loginError finishes the activity.
                loginError(error);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // Created on the main thread inside onCreate, so its messages are handled on the main
        // thread.
        loginHandler = new XMLoginHandler();
        isShowLogin = InitImpl.getInstance().isShowLogin();
        if (!isShowLogin) {
            // These are the credentials that quickRegisterSuccess saves.
            String quickName = (String) SpUtil.get("quick_name", "");
            String quickWord = (String) SpUtil.get("quick_word", "");
            if (TextUtils.isEmpty(quickName) || TextUtils.isEmpty(quickWord)) {
                xmQuickRegister();
            } else {
                xmLogin(quickName, quickWord);
            }
        } else {
            // 获取到历史账号
            List<String> accountList = HistoryAccountImpl.getInstance().getAccountList();
            if (accountList == null || accountList.size() == 0) {
                showQuickLoginDialog();
            } else {
                showAccountLoginDialog();
            }
        }
    }

    /**
     * 注册成功后的操作，弹出保存账密的弹框，如果不显示登录界面，则直接进入游戏
     *
     * @param jsonStr 返回数据
     */
    private void quickRegisterSuccess(final String jsonStr) {
        if (dialogLogin != null) {
            dialogLogin.dismiss();
        }
        // onCreate and showQuickLoginDialog read these keys later, so the next start logs in with
        // this generated account instead of registering again.
        final String quickName = JsonUtils.getStringValue(jsonStr, "user_name");
        SpUtil.put("quick_name", quickName);
        String quickWord = JsonUtils.getStringValue(jsonStr, "password");
        SpUtil.put("quick_word", quickWord);
        if (isShowLogin) {
            // The login is reported only after the save-account dialog is clicked, whichever
            // position is clicked.
            SaveAccountDialog saveAccountDialog = new SaveAccountDialog(activity
                    , quickName, quickWord, new CommonDialog.OnItemClick() {
                @Override
                public void onItemClick(Dialog dialog, int position) {
                    loginSuccess(jsonStr);
                    dialog.dismiss();
                }
            });
            saveAccountDialog.show();
        }else{
            loginSuccess(jsonStr);
        }
    }

    /**
     * 登录成功后的操作, 需要时先弹出绑定手机的弹框
     *
     * @param jsonStr 返回数据
     */
    private void loginSuccess(final String jsonStr) {
        if (dialogLogin != null) {
            dialogLogin.dismiss();
        }
        if (dialogRegister != null) {
            dialogRegister.dismiss();
        }
        if (dialogAccountLogin != null) {
            dialogAccountLogin.dismiss();
        }

        String showPhone = JsonUtils.getStringValue(jsonStr, "show_phone");
        // Phone binding is offered only when show_phone is exactly "1" and the UI is visible. A
        // value of "0", an empty value or a hidden UI reports success at once.
        if (TextUtils.isEmpty(showPhone) || !"1".equals(showPhone) ||
                !isShowLogin) {
            LoginImpl.getInstance().loginSuccess(jsonStr);
            finish();
        } else {
            if (bindingDialog == null) {
                // The binding dialog reports success and finishes the activity whichever position
                // is clicked.
                bindingDialog = new BindingDialog(activity, new CommonDialog.OnItemClick() {
                    @Override
                    public void onItemClick(Dialog dialog, int position) {
                        LoginImpl.getInstance().loginSuccess(jsonStr);
                        finish();
                    }
                });
            }
            // Keeps show from being called twice if loginSuccess runs again while the dialog is
            // already up.
            if (!bindingDialog.isShowing()) {
                bindingDialog.show();
            }
        }
    }

    /**
     * 快速注册（免注册登录）
     */
    private void xmQuickRegister() {
        RequestHelper.quickRegister(activity, new HttpCallback() {
            @Override
            public void onHttpError(String msg) {
                // Ends the whole flow: the activity finishes and LoginImpl receives the error.
                loginError(msg);
            }

            @Override
            public void onHttpStart() {
                super.onHttpStart();
                if (isShowLogin){
                    showLoading("正在登录");
                }
            }

            @Override
            public void onHttpEnd() {
                super.onHttpEnd();
                // Runs in both modes; dismissLoading does nothing when showLoading was never
                // called, because the dialog field is still null.
                dismissLoading();
            }

            @Override
            public void onHttpSuccess(String jsonStr) {
                quickRegisterSuccess(jsonStr);
            }
        });
    }

    /**
     * 登录请求
     *
     * @param account  账号
     * @param password 密码
     */
    private void xmLogin(final String account, final String password) {
        RequestHelper.login(activity, account, password, new HttpCallback() {
            @Override
            public void onHttpError(String msg) {
                // Unlike the quick-register path, a login error here is also shown as a toast.
                ToastUtil.showShort(msg);
                loginError(msg);
            }

            @Override
            public void onHttpStart() {
                super.onHttpStart();
                if (isShowLogin){
                    showLoading("正在登录");
                }
            }

            @Override
            public void onHttpEnd() {
                super.onHttpEnd();
                dismissLoading();
            }

            @Override
            public void onHttpSuccess(String jsonStr) {
                // Saved before loginSuccess, so the account appears in the history list and the
                // next visible start opens the account-login dialog.
                HistoryAccountImpl.getInstance().addNewAccount(account, password);
                loginSuccess(jsonStr);
            }
        });
    }

    /**
     * 用户登录操作
     */
    private void showQuickLoginDialog() {
        String quickName = (String) SpUtil.get("quick_name", "");
        String quickWord = (String) SpUtil.get("quick_word", "");
        // When quick credentials are stored, no dialog is shown and the login request runs
        // directly, for example after the user backs out of the account-login dialog.
        if (!TextUtils.isEmpty(quickName) && !TextUtils.isEmpty(quickWord)) {
            xmLogin(quickName, quickWord);
        } else {
            if (dialogLogin == null) {
                dialogLogin = CommonDialog.getLoginDialog(activity, new CommonDialog.OnItemClick() {
                    @Override
                    public void onItemClick(Dialog dialog, int position) {
                        // The left choice leaves this dialog open during quick registration, and
                        // quickRegisterSuccess dismisses it once the request succeeds.
                        if (position == CommonDialog.TAG_BACK_CLICK) {
                            dialog.dismiss();
                            loginError("取消登录");
                        } else if (position == CommonDialog.TAG_LEFT_CLICK) {
                            xmQuickRegister();
                        } else if (position == CommonDialog.TAG_RIGHT_CLICK) {
                            dialog.dismiss();
                            showAccountLoginDialog();
                        }
                    }
                });
            } else {
                // A dialog created earlier is shown again rather than rebuilt.
                dialogLogin.show();
            }
        }
    }

    private void loginError(String msg) {
        // The single exit for failures and cancels: it finishes the activity first, then reports
        // the error.
        finish();
        LoginImpl.getInstance().loginError(msg);
    }

    /**
     * 账号登录操作
     */
    private void showAccountLoginDialog() {
        if (dialogAccountLogin == null) {
            dialogAccountLogin = new LoginDialog(activity, new CommonDialog.OnItemClick() {
                @Override
                public void onItemClick(Dialog dialog, int position) {
                    // Back returns to quick login, which may start a login directly when quick
                    // credentials are stored.
                    dialog.dismiss();
                    if (position == LoginDialog.TAG_BACK_CLICK) {
                        showQuickLoginDialog();
                    } else if (position == LoginDialog.TAG_REGISTER_CLICK) {
                        showRegisterDialog();
                    } else if (position == LoginDialog.TAG_RESET_PASSWORD) {
                        showResetPasswordDialog();
                    }
                }
            });
        }

        // Shown on every call, including when it is reopened from the reset-password and register
        // dialogs.
        dialogAccountLogin.show();
    }

    /**
     * 重置密码操作
     */
    private void showResetPasswordDialog() {
        if (resetPasswordDialog == null) {
            resetPasswordDialog = new ResetPasswordDialog(activity, new CommonDialog.OnItemClick() {
                @Override
                public void onItemClick(Dialog dialog, int position) {
                    dialog.dismiss();
                    // showAccountLoginDialog runs first, so dialogAccountLogin exists when
                    // initData is called after a successful reset.
                    showAccountLoginDialog();
                    if (position == ResetPasswordDialog.TAG_RESET_PASSWORD_SUCCESS) {
                        dialogAccountLogin.initData();
                    }
                }
            });
        }
        resetPasswordDialog.show();
    }

    /**
     * 注册操作
     */
    private void showRegisterDialog() {
        if (dialogRegister == null) {
            dialogRegister = new RegisterDialog(activity, new CommonDialog.OnItemClick() {
                @Override
                public void onItemClick(Dialog dialog, int position) {
                    dialog.dismiss();
                    // Only back reopens account login; any other position just closes the register
                    // dialog.
                    if (position == RegisterDialog.TAG_BACK_CLICK) {
                        showAccountLoginDialog();
                    }
                }
            });
        }
        dialogRegister.show();
    }

    private void cleanActivity() {
    }
}
