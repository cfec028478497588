/*
 * Runs a payment through a fixed chain of server calls that share one instance's state. pay stores
 * the activity, order and callback, then payCheck asks the server whether the player may pay. If
 * real-name verification is required, the check runs again after it succeeds; otherwise getPayList
 * fetches the enabled payment methods and shows a PayDialog. Choosing WeChat requests an order
 * whose URL opens in a web view; any other choice requests an order that getOrderSuccess hands to
 * the Alipay helper. Each request shows the shared loading dialog on start and dismisses it on
 * end, and each failure or cancel goes through payError.
 */
package com.brireren.sdk.impl;

import android.app.Activity;
import android.text.TextUtils;

import com.brireren.sdk.bean.PayInfo;
import com.brireren.sdk.callback.HttpCallback;
import com.brireren.sdk.callback.PayCallBack;
import com.brireren.sdk.http.RequestHelper;
import com.brireren.sdk.other.AlipayHelper;
import com.brireren.sdk.other.WeChatPayHelper;
import com.brireren.sdk.ui.dialog.LoadingDialog;
import com.brireren.sdk.ui.dialog.PayDialog;
import com.brireren.sdk.utils.EventCountUtils;
import com.brireren.sdk.utils.JsonUtils;
import com.brireren.sdk.utils.LogUtils;
import com.brireren.sdk.utils.ToastUtil;
import com.brireren.sdk.utils.WebViewUtil;

import java.util.List;

public class PayImpl {

    /**
     * payInfo, activity and payCallBack are overwritten by each pay call, so a second pay that
     * starts before the first finishes receives the first one's later callbacks.
     */
    private PayInfo payInfo;
    private Activity activity;
    private PayCallBack payCallBack;
    private LoadingDialog dialogLoading;
    public static final String PAY_TYPE_WECHAT = "wechat";
    public static final String PAY_TYPE_ALIPAY = "alipay";
    /**
     * Starts as Alipay, but pay resets it to WeChat, and the player's choice in the PayDialog
     * replaces it before any order is requested.
     */
    private String payType = PAY_TYPE_ALIPAY;
    private PayDialog payDialog;

    private PayImpl() {
    }

    public static PayImpl getInstance() {
        return Instance.mInstance;
    }

    private static class Instance {
        private static PayImpl mInstance = new PayImpl();
    }

    private void getOrder() {
        LogUtils.i("下单：" + payType);
        RequestHelper.getOrder(activity, payType, payInfo, new HttpCallback() {
            @Override
            public void onHttpEnd() {
                super.onHttpEnd();
                dismissLoading();
            }

            @Override
            public void onHttpError(String msg) {
                payError(msg);
            }

            @Override
            public void onHttpStart() {
                super.onHttpStart();
                showLoading("正在下单");
            }

            @Override
            public void onHttpSuccess(String data) {
                // An empty body counts as an order failure and is not passed on.
                if (TextUtils.isEmpty(data)) {
                    payError("服务器下单出错：" + data);
                    return;
                }
                getOrderSuccess(data);
            }
        });
    }

    private void getOrderSuccess(String data) {
        // Alipay receives only the orderInfo field, while the WeChat branch passes the whole
        // response to WeChatPayHelper.
        if (payType.equals(PAY_TYPE_ALIPAY)) {
            String alipayOrder = JsonUtils.getStringValue(data, "orderInfo");
            AlipayHelper.pay(activity, alipayOrder, new PayCallBack() {
                @Override
                public void onError(String msg) {
                    payError(msg);
                }

                @Override
                public void onSuccess() {
                    paySuccess();
                }
            });
        } else if (payType.equals(PAY_TYPE_WECHAT)) {
            WeChatPayHelper.pay(activity, data);
        }
    }

    private void getPayList() {
        RequestHelper.getPayList(activity, new HttpCallback() {
            @Override
            public void onHttpEnd() {
                super.onHttpEnd();
                dismissLoading();
            }

            @Override
            public void onHttpError(String msg) {
                payError(msg);
            }

            @Override
            public void onHttpStart() {
                super.onHttpStart();
                showLoading("校验支付状态");
            }

            @Override
            public void onHttpSuccess(String data) {
                // An empty or missing list of payment methods is treated as a server configuration
                // error, and no dialog is shown.
                List<String> payWayList = JsonUtils.getJSONArrayToStringList(data);
                if (payWayList == null || payWayList.size() == 0) {
                    payError("后台支付配置有误");
                    return;
                }
                payDialog = new PayDialog(activity, payWayList, new PayDialog.onPayWayClick() {
                    @Override
                    public void onCancel() {
                        payError("支付取消");
                    }

                    @Override
                    public void onPayClick(String payway) {
                        // The chosen method is stored before ordering because getOrder and
                        // getOrderSuccess read payType to pick the request and the handler.
                        payType = payway;
                        if (payway.equals(PAY_TYPE_WECHAT)) {
                            getWxOrder();
                        } else {
                            getOrder();
                        }
                    }
                });
                payDialog.show();
            }
        });
    }

    private void getWxOrder() {
        LogUtils.i("微信下单：" + payType);
        RequestHelper.getWxOrder(activity, payType, payInfo, new HttpCallback() {
            @Override
            public void onHttpEnd() {
                super.onHttpEnd();
                dismissLoading();
            }

            @Override
            public void onHttpError(String msg) {
                payError(msg);
            }

            @Override
            public void onHttpStart() {
                super.onHttpStart();
                showLoading("正在下单");
            }

            @Override
            public void onHttpSuccess(String data) {
                if (TextUtils.isEmpty(data)) {
                    payError("服务器下单出错：" + data);
                    return;
                }
                // The WeChat route ends by opening the returned url in a web view; nothing on this
                // path calls paySuccess or payError afterwards.
                WebViewUtil.load(JsonUtils.getStringValue(data, "url"), activity);
            }
        });
    }

    private void payCheck() {
        RequestHelper.checkPayStatus(activity, payInfo, new HttpCallback() {
            @Override
            public void onHttpEnd() {
                super.onHttpEnd();
                dismissLoading();
            }

            @Override
            public void onHttpError(String msg) {
                payError(msg);
            }

            @Override
            public void onHttpStart() {
                super.onHttpStart();
                showLoading("校验支付状态");
            }

            @Override
            public void onHttpSuccess(String data) {
                int needIdCard = JsonUtils.getIntValue(data, "need_id_card");
                if (needIdCard == 1) {
                    // After the real-name dialog succeeds, payCheck runs again, so the server
                    // re-evaluates need_id_card before the payment methods are fetched.
                    RealNameImpl.getInstance().payRealName(activity, data, new RealNameImpl.RealNameListener() {
                        @Override
                        public void onCancel() {
                            payError("未实名，无法支付");
                        }

                        @Override
                        public void onSuccess() {
                            payCheck();
                        }
                    });
                } else {
                    getPayList();
                }

            }
        });
    }

    public void pay(Activity activity, PayInfo payInfo, PayCallBack callback) {
        LogUtils.i("支付.");
        LogUtils.i(payInfo.toString());
        this.payCallBack = callback;
        this.activity = activity;
        this.payInfo = payInfo;
        // Each payment starts with WeChat as the default type until the player picks a method.
        this.payType = PAY_TYPE_WECHAT;
        payCheck();
    }

    public void dismissLoading() {
        if (dialogLoading != null) {
            dialogLoading.dismiss();
        }
    }

    public void payError(String msg) {
        LogUtils.i("支付失败：" + msg);
        ToastUtil.showShort(msg);
        // The failure is shown as a toast even when no callback is set.
        if (payCallBack != null) {
            payCallBack.onError(msg);
        }
    }

    public void paySuccess() {
        LogUtils.i("支付成功");
        // The payment is counted in analytics before the host callback runs.
        EventCountUtils.pay(payInfo);
        if (payCallBack != null) {
            payCallBack.onSuccess();
        }
    }

    public void showLoading(String msg) {
        // The loading dialog is created once, with the activity that is current at first use, and
        // is reused for later requests and payments.
        if (dialogLoading == null) {
            dialogLoading = new LoadingDialog(activity);
        }
        if (!TextUtils.isEmpty(msg)) {
            dialogLoading.setLoadingMsg(msg);
        }
        // Showing is skipped while the activity is finishing, to avoid attaching a dialog to a
        // closing window.
        if (!activity.isFinishing()) {
            dialogLoading.show();
        }
    }

}
