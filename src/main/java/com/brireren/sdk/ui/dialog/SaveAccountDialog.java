/*
 * Shows a newly registered or reset account's user name and password in read-only fields and saves
 * them to the account history on confirm. Both constructors store the title and credentials before
 * calling setDialog, which inflates the layout, configures the views and fills in the credentials.
 * The dialog cannot be cancelled and the confirm button is the only wired control.
 */
package com.brireren.sdk.ui.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brireren.sdk.impl.HistoryAccountImpl;
import com.brireren.sdk.utils.ResourceUtil;

/**
 * 显示注册或重置后的账号信息，确认后保存
 */
public class SaveAccountDialog extends BaseDialog implements View.OnClickListener {

    private static final String LAYOUT_ID = "xm_dialog_login_account";

    private static final String ID_IMG_BACK = "xm_tv_back";
    private static final String ID_TV_TITLE = "xm_tv_title";
    private static final String ID_EDIT_ACCOUNT = "xm_edit_account";
    private static final String ID_EDIT_PASSWORD = "xm_edit_password";
    private static final String ID_IMG_MORE_ACCOUNT = "xm_img_more_account";
    private static final String ID_TV_REGISTER = "xm_tv_register";
    private static final String ID_TV_LOGIN = "xm_tv_login";

    public static final int TAG_BACK_CLICK = 4;

    private ImageView imgBack;
    private TextView tvTitle;
    private EditText editAccount;
    private EditText editPassWord;
    private TextView tvRegister;
    private TextView tvLogin;
    private CommonDialog.OnItemClick onItemClick;
    /**
     * Kept after display because onClick saves these stored values, not the text of the disabled
     * fields.
     */
    private String username;
    private String password;
    private String title;

    /**
     * 显示注册成功信息
     */
    public SaveAccountDialog(Activity context, String userName,
                             String password, CommonDialog.OnItemClick onItemClick) {
        super(context);
        this.onItemClick = onItemClick;
        // Fixed default title for the registration case; the other constructor accepts any title,
        // and initView falls back to this same text when that title is null or empty.
        this.title = "注册成功";
        this.username = userName;
        this.password = password;
        setDialog();
    }

    /**
     * 显示保存用户信息
     */
    public SaveAccountDialog(Activity context, String title, String userName,
                             String password, CommonDialog.OnItemClick onItemClick) {
        super(context);
        this.onItemClick = onItemClick;
        this.title = title;
        this.username = userName;
        this.password = password;
        setDialog();
    }

    private void initView() {

        imgBack = getViewByName(ID_IMG_BACK);
        tvTitle = getViewByName(ID_TV_TITLE);
        editAccount = getViewByName(ID_EDIT_ACCOUNT);
        editPassWord = getViewByName(ID_EDIT_PASSWORD);
        tvRegister = getViewByName(ID_TV_REGISTER);
        tvLogin = getViewByName(ID_TV_LOGIN);
        if (TextUtils.isEmpty(title)){
            tvTitle.setText("注册成功");
        }else {
            tvTitle.setText(title);
        }
        // The login layout is reused: the register and login texts become a screenshot reminder
        // and a confirm button, editing is disabled, and the more-accounts and back icons are
        // hidden.
        tvRegister.setText("请截图保存好您的账号密码，以免丢失");
        tvLogin.setText("确 定");
        editAccount.setEnabled(false);
        editPassWord.setEnabled(false);

        ImageView imgMore = getViewByName(ID_IMG_MORE_ACCOUNT);
        imgMore.setVisibility(View.GONE);
        imgBack.setVisibility(View.GONE);

        tvLogin.setOnClickListener(this);
    }

    private void setClickCallback(int tag) {
        if (onItemClick != null) {
            onItemClick.onItemClick(this, tag);
        }
    }

    /**
     * Must run after the fields are assigned, since initView reads title and the last two lines
     * write username and password into the views.
     */
    private void setDialog() {
        setTitle(null);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(ResourceUtil.getLayoutId(LAYOUT_ID));
        initView();
        editAccount.setText(username);
        editPassWord.setText(password);
    }

    @Override
    public void onClick(View view) {
        if (view == tvLogin) {
            // Saves the account before notifying the listener; the dialog does not dismiss itself,
            // so closing it is left to the listener, as ResetPasswordDialog's listener does with
            // dialog.dismiss().
            HistoryAccountImpl.getInstance().addNewAccount(username, password);
            setClickCallback(TAG_BACK_CLICK);
        }
    }
}
