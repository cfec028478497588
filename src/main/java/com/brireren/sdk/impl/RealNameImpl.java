/*
 * Decides whether a real-name verification dialog must be shown and turns its outcome into a
 * RealNameListener result. At login, the server's need_id_card flag decides whether to skip the
 * dialog, and id_card_can_game decides what a cancel means. For payment, the dialog is always
 * shown with checking enabled.
 */
package com.brireren.sdk.impl;

import android.app.Activity;

import com.brireren.sdk.ui.dialog.RealNameDialog;
import com.brireren.sdk.utils.JsonUtils;
import com.brireren.sdk.utils.ToastUtil;

public class RealNameImpl {


    public interface RealNameListener {
        void onCancel();

        void onSuccess();
    }

    private RealNameImpl() {
    }

    public static RealNameImpl getInstance() {
        return Instance.mInstance;
    }

    private static class Instance {
        private static RealNameImpl mInstance = new RealNameImpl();
    }

    private void realName(Activity context, boolean needCheck, RealNameListener listener) {
        RealNameDialog dialog = new RealNameDialog(context, needCheck, listener);
        dialog.show();
    }

    public void payRealName(Activity context, String data, RealNameListener listener) {
        realName(context, true, listener);
    }

    public void setLoginRealNameCheck(Activity context, String data, RealNameListener listener) {
        // A null listener is reported with a toast and nothing further happens, since the result
        // could not be delivered.
        if (listener == null) {
            ToastUtil.showShort("防沉迷回调为空");
            return;
        }
        int needCheck = JsonUtils.getIntValue(data, "need_id_card");
        // need_id_card of 0 lets login proceed at once, without a dialog.
        if (needCheck == 0) {
            listener.onSuccess();
        } else {
            // Read before the dialog opens and captured by the inner listener, which uses it to
            // decide the cancel outcome.
            int canPlay = JsonUtils.getIntValue(data, "id_card_can_game");
            realName(context, true, new RealNameListener() {
                @Override
                public void onCancel() {
                    // cancelling still lets the user play when the server allows it
                    if (canPlay == 1) {
                        listener.onSuccess();
                    } else {
                        listener.onCancel();
                    }
                }

                @Override
                public void onSuccess() {
                    listener.onSuccess();
                }
            });

        }
    }

    public void setRealNameStatus(String data) {

    }
}
