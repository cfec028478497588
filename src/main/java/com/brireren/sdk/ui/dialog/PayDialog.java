/*
 * Offers WeChat and Alipay as the two items of a shared two-item layout and reports the chosen one
 * to an onPayWayClick listener as the string "wechat" or "alipay". Each item is shown only if the
 * supplied pay-way list contains its matching string. The constructor builds the dialog and shows
 * it, so callers do not call show().
 */
package com.brireren.sdk.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brireren.sdk.utils.LogUtils;
import com.brireren.sdk.utils.ResourceUtil;

import java.util.List;

public class PayDialog extends BaseDialog implements View.OnClickListener {

    //微信支付
    private LinearLayout leftItem;
    //支付宝支付
    private LinearLayout rightItem;
    private String leftStr, rightStr, leftImgResName, rightImgResName;
    private List<String> payList;

    //layout id
    private static final String LAYOUT_ID = "xm_dialog_common";
    private static final String ID_DIALOG_ITEM_LEFT = "xm_ly_dialog_left";
    private static final String ID_DIALOG_ITEM_RIGHT = "xm_ly_dialog_right";
    private static final String ID_ITEM_TEXT = "xm_tv_dialog_item";
    private static final String ID_ITEM_IMG = "xm_img_dialog_item";
    private onPayWayClick onPayClick;

    /**
     * A null or empty list logs an error and returns before any view is set up or shown. Otherwise
     * the dialog shows itself only if the activity is non-null and not finishing.
     */
    public PayDialog(Activity context, List<String> payWayList, onPayWayClick onClick) {
        super(context);
        if (payWayList == null || payWayList.size() == 0) {
            LogUtils.e("后台不支持任何支付方式");
            return;
        }
        this.payList = payWayList;
        this.onPayClick = onClick;
        setTitle(null);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        setContentView(ResourceUtil.getLayoutId(LAYOUT_ID));
        // setViewData must run before initView, which reads the labels and icon names it assigns.
        setViewData();
        initView();
        if (context != null && !context.isFinishing()) {
            show();
        }
    }

    private void initView() {
        leftItem = getViewByName(ID_DIALOG_ITEM_LEFT);
        TextView leftText = leftItem.findViewById(getViewId(ID_ITEM_TEXT));
        ImageView leftImg = leftItem.findViewById(getViewId(ID_ITEM_IMG));
        leftText.setText(leftStr);
        leftImg.setBackgroundResource(ResourceUtil.getResDraw(leftImgResName));

        rightItem = getViewByName(ID_DIALOG_ITEM_RIGHT);
        TextView rightText = rightItem.findViewById(getViewId(ID_ITEM_TEXT));
        ImageView rightImg = rightItem.findViewById(getViewId(ID_ITEM_IMG));
        rightText.setText(rightStr);
        rightImg.setBackgroundResource(ResourceUtil.getResDraw(rightImgResName));
        //判断后台支持的支付方式
        if (payList.contains("wechat")) {
            leftItem.setVisibility(View.VISIBLE);
        } else {
            leftItem.setVisibility(View.GONE);
        }
        if (payList.contains("alipay")) {
            rightItem.setVisibility(View.VISIBLE);
        } else {
            rightItem.setVisibility(View.GONE);
        }
        leftItem.setOnClickListener(this);
        rightItem.setOnClickListener(this);
    }

    private void setClickCallback(String payType) {
        if (onPayClick != null)
            onPayClick.onPayClick(payType);
    }

    private void setViewData() {
        leftStr = "微信支付";
        leftImgResName = "xm_icon_pay_wechat";
        rightStr = "支付宝";
        rightImgResName = "xm_icon_pay_alipay";
    }

    /**
     * Reports onCancel before the default back handling, which can close the dialog because it is
     * cancelable.
     */
    @Override
    public void onBackPressed() {
        if (onPayClick != null) {
            onPayClick.onCancel();
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        if (view == leftItem) {
            setClickCallback("wechat");
        } else if (view == rightItem) {
            setClickCallback("alipay");
        }
        // Every click dismisses the dialog, after any pay-type callback has run.
        dismiss();
    }

    public interface onPayWayClick {
        void onPayClick(String payType);

        void onCancel();
    }
}
