/*
 * Shows a two-choice dialog whose left and right items get their labels and icons from a type
 * code. It reports which item was tapped, or the back key, to an OnItemClick listener as an int
 * tag. The constructor configures, fills and shows the dialog in one go, so the static factories
 * return a dialog that is already visible. The dialog never dismisses itself on an item tap; the
 * listener decides.
 */
package com.brireren.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brireren.sdk.utils.ResourceUtil;

/**
 * 一键/账号选择窗口 ，通用
 */
public class CommonDialog extends BaseDialog implements View.OnClickListener {

    private static final String ID_DIALOG_ITEM_LEFT = "xm_ly_dialog_left";
    private static final String ID_DIALOG_ITEM_RIGHT = "xm_ly_dialog_right";
    private static final String ID_ITEM_IMG = "xm_img_dialog_item";
    private static final String ID_ITEM_TEXT = "xm_tv_dialog_item";
    private static final String LAYOUT_ID = "xm_dialog_common";
    /**
     * Tags passed to onItemClick: 1 for left, 2 for right, 3 for back.
     */
    public static final int TAG_BACK_CLICK = 3;
    public static final int TAG_LEFT_CLICK = 1;
    public static final int TAG_RIGHT_CLICK = 2;
    // 主要用于区分几种不同类型dialog
    private static final int TYPE_EXIT = 77;
    /**
     * Type codes are read only by setViewData.
     */
    private static final int TYPE_LOGIN = 99;
    private static final int TYPE_PAY = 88;
    private LinearLayout leftItem;
    private String leftImgResName;
    private String leftStr;
    /**
     * May be null, in which case setClickCallback drops clicks without notice.
     */
    private OnItemClick onItemClick;
    private LinearLayout rightItem;
    private String rightImgResName;
    private String rightStr;

    public CommonDialog(Activity activity, int type, OnItemClick onItemClickListener) {
        super(activity);
        onItemClick = onItemClickListener;
        setTitle(null);
        // Cancelable, so the back key reaches onBackPressed, while outside taps still do not close
        // it.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        setContentView(ResourceUtil.getLayoutId(LAYOUT_ID));
        // setViewData must run before initView, which copies leftStr, rightStr and the icon names
        // into the views.
        setViewData(type);
        initView();
        // Shown only for a live activity. For a null or finishing one, the caller gets a built
        // dialog that stays hidden.
        if (activity != null && !activity.isFinishing()) {
            show();
        }
    }

    public static CommonDialog getExitDialog(Activity activity, OnItemClick onItemClickListener) {
        return new CommonDialog(activity, TYPE_EXIT, onItemClickListener);
    }

    /**
     * 获取登录dialog
     */
    public static CommonDialog getLoginDialog(Activity activity, OnItemClick onItemClickListener) {
        return new CommonDialog(activity, TYPE_LOGIN, onItemClickListener);
    }

    private void initView() {
        leftItem = getViewByName(ID_DIALOG_ITEM_LEFT);
        // Both items reuse the same child ids, so each lookup is limited to its own item layout
        // rather than the whole dialog.
        TextView leftTvText = leftItem.findViewById(getViewId(ID_ITEM_TEXT));
        ImageView leftImageView = leftItem.findViewById(getViewId(ID_ITEM_IMG));
        leftTvText.setText(leftStr);
        // The icon is set as the view background, resolved from the name chosen in setViewData.
        leftImageView.setBackgroundResource(ResourceUtil.getResDraw(leftImgResName));

        rightItem = getViewByName(ID_DIALOG_ITEM_RIGHT);
        TextView rightTvText = rightItem.findViewById(getViewId(ID_ITEM_TEXT));
        ImageView rightImageView = rightItem.findViewById(getViewId(ID_ITEM_IMG));
        rightTvText.setText(rightStr);
        rightImageView.setBackgroundResource(ResourceUtil.getResDraw(rightImgResName));

        leftItem.setOnClickListener(this);
        rightItem.setOnClickListener(this);
    }

    private void setClickCallback(int tag) {
        if (onItemClick != null) {
            onItemClick.onItemClick(this, tag);
        }
    }

    private void setViewData(int type) {
        // Example: TYPE_EXIT gives the exit label and icon on the left and the continue label on
        // the right. TYPE_PAY leaves both icon names empty.
        switch (type) {
            case TYPE_EXIT:
                leftStr = "退出游戏";
                leftImgResName = "xm_icon_exit";
                rightStr = "继续游戏";
                rightImgResName = "xm_icon_back";
                break;
            case TYPE_PAY:
                leftStr = "微信支付";
                leftImgResName = "";
                rightStr = "支付宝";
                rightImgResName = "";
                break;
            case TYPE_LOGIN:
                leftStr = "一键登录";
                leftImgResName = "xm_icon_login_quick";
                rightStr = "账号登录";
                rightImgResName = "xm_icon_login_account";
                break;
            // Any other code, including ones not declared here, gets the same labels and icons as
            // TYPE_LOGIN.
            default:
                leftStr = "一键登录";
                leftImgResName = "xm_icon_login_quick";
                rightStr = "账号登录";
                rightImgResName = "xm_icon_login_account";
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The listener gets TAG_BACK_CLICK before the default back handling cancels the dialog.
        setClickCallback(TAG_BACK_CLICK);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v == leftItem) {
            setClickCallback(TAG_LEFT_CLICK);
        } else if (v == rightItem) {
            setClickCallback(TAG_RIGHT_CLICK);
        }
    }

    /**
     * Shared callback type. BindingDialog and the child dialogs in FloatAccountDialog use it too,
     * each with its own tag values.
     */
    public interface OnItemClick {
        void onItemClick(Dialog dialog, int tag);
    }
}
