/*
 * Decides, from a server response, whether the real-name dialog must be shown, and maps its
 * outcome onto a RealNameListener for the login and payment flows.
 */
package com.brireren.sdk.impl;

import android.app.Activity;

import com.brireren.sdk.ui.dialog.RealNameDialog;
import com.brireren.sdk.utils.JsonUtils;
import com.brireren.sdk.utils.ToastUtil;

public class RealNameImpl {

    private RealNameImpl() {
    }

    public static RealNameImpl getInstance() {
        return Instance.mInstance;
    }

    public void setRealNameStatus(String status) {

    }

    /**
     * A null listener only shows a toast, so the caller's flow gets no result.
     */
    public void setLoginRealNameCheck(Activity activity, String data, RealNameListener listener) {
        if (listener == null) {
            ToastUtil.showShort("防沉迷回调为空");
            return;
        }
        int needIdCard = JsonUtils.getIntValue(data, "need_id_card");
        // need_id_card 0 passes at once; otherwise the dialog is shown, and cancelling still
        // counts as success when id_card_can_game is 1.
        if (needIdCard == 0) {
            listener.onSuccess();
            return;
        }
        final int canGameWithoutIdCard = JsonUtils.getIntValue(data, "id_card_can_game");
        RealNameListener realNameListener = new RealNameListener() {
            @Override
            public void onSuccess() {
                listener.onSuccess();
            }

            @Override
            public void onCancel() {
                if (canGameWithoutIdCard == 1) {
                    listener.onSuccess();
                } else {
                    listener.onCancel();
                }
            }
        };
        realName(activity, true, realNameListener);
    }

    /**
     * data is not read here; the cancelable dialog is always shown and its result goes straight to
     * the listener.
     */
    public void payRealName(Activity activity, String data, RealNameListener listener) {
        realName(activity, true, listener);
    }


    private void realName(Activity activity, boolean canCancel, RealNameListener listener) {
        new RealNameDialog(activity, canCancel, listener).show();
    }

    public interface RealNameListener {
        void onSuccess();

        void onCancel();
    }

    private static class Instance {
        private static RealNameImpl mInstance = new RealNameImpl();
    }
}
