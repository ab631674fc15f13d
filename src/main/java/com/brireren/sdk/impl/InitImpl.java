/*
 * Runs SDK initialization. It sends an init request and stores the returned token, channel and
 * login, float and registration flags. It then starts ads, may show an update dialog, marks itself
 * initialized and notifies the InitCallback. A failed request shows a retry dialog that sends the
 * request again.
 */
package com.brireren.sdk.impl;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.brireren.sdk.callback.HttpCallback;
import com.brireren.sdk.callback.InitCallback;
import com.brireren.sdk.http.RequestHelper;
import com.brireren.sdk.other.XmAdManager;
import com.brireren.sdk.ui.dialog.TipsCommonDialog;
import com.brireren.sdk.ui.dialog.TipsDialog;
import com.brireren.sdk.utils.EventCountUtils;
import com.brireren.sdk.utils.JsonUtils;
import com.brireren.sdk.utils.LogUtils;

public class InitImpl {


    private String token;
    private String channel;
    private boolean hasInit = false;


    private TipsCommonDialog tipsCommonDialog;

    /**
     * These defaults apply until an init reply arrives: no silent login, float shown, registration
     * allowed.
     */
    private int silenceLogin = 0;
    private int showFloat = 1;
    private int registerType = 0; //是否可以注册新用户


    private InitImpl() {
    }

    /**
     * A reg_type of 0 allows new registrations, and 3 means tap login only. Any other value makes
     * both checks false.
     */
    public boolean canRegisterMore(){
        return registerType==0;
    }

    public boolean onlyTapLogin(){
        return registerType ==3;
    }

    public static InitImpl getInstance() {
        return Instance.mInstance;
    }

    private InitCallback initCallback;

    /**
     * Before init, the defaults make this true. After init it needs is_silence_login 0 and
     * show_xfc 1.
     */
    public boolean isShowLogin() {
        return silenceLogin == 0 && showFloat == 1;
    }

    public boolean hasInit() {
        return hasInit;
    }

    public String getToken() {
        return token;
    }

    /**
     * Returns an empty string until initSuccess sets hasInit, even if channel was already parsed.
     */
    public String getChannel() {
        if (!hasInit) {
            LogUtils.e("未初始化,获取渠道信息为空");
            return "";
        }
        return channel;
    }

    /**
     * SDK初始化接口
     */
    public void init(final Activity activity, InitCallback callback) {
        // The callback is stored before the request, so it is the one notified when the reply
        // arrives.
        EventCountUtils.applicationOnCreate(activity);
        this.initCallback = callback;
        requestInit(activity);
    }

    private void requestInit(final Activity activity) {
        LogUtils.i("初始化");
        RequestHelper.getInit(activity, new HttpCallback() {
            @Override
            public void onHttpSuccess(String data) {

                token = JsonUtils.getStringValue(data, "token");
                channel = JsonUtils.getStringValue(data, "sdk_flag");
                //初始化广告
                XmAdManager.getInstance().init(activity, data);
                //是否显示登录、悬浮球
                silenceLogin = JsonUtils.getIntValue(data, "is_silence_login");
                registerType = JsonUtils.getIntValue(data, "reg_type");
                showFloat = JsonUtils.getIntValue(data, "show_xfc");
                //是否更新
                int isUpdate = JsonUtils.getIntValue(data, "is_update");
                String msg = JsonUtils.getStringValue(data, "update_msg");
                String upUrl = JsonUtils.getStringValue(data, "update_url");
                // The update dialog is shown without blocking, and initSuccess still runs right
                // after it.
                if (isUpdate == 1 && !TextUtils.isEmpty(upUrl) ) {
                    new TipsDialog(activity, msg, upUrl).show();
                }

                initSuccess();
            }

            @Override
            public void onHttpError(String error) {
                // The dialog is built once and reused, so its text keeps the first error message.
                // Retry dismisses it and calls requestInit again.
                if (tipsCommonDialog == null) {
                    tipsCommonDialog = new TipsCommonDialog(activity, "初始化失败: "+error, "提示");
                    tipsCommonDialog.tvMsg.setGravity(Gravity.CENTER);
                    tipsCommonDialog.tvOk.setText("重试");
                    tipsCommonDialog.tvOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tipsCommonDialog.dismiss();
                            requestInit(activity);
                        }
                    });
                }
                // Guards against showing the same dialog twice when errors repeat.
                if (!tipsCommonDialog.isShowing()) {
                    tipsCommonDialog.show();
                }
            }
        });
    }

    public void initSuccess() {
        LogUtils.i("初始化成功");
        hasInit = true;
        if (initCallback != null) {
            initCallback.onSuccess();
        }
    }

    /**
     * requestInit never calls this. Its failures go to the retry dialog, so hasInit stays false
     * until a later success.
     */
    public void initError(String error) {
        LogUtils.i("初始化失败：" + error);
        hasInit = false;
        if (initCallback != null) {
            initCallback.onError(error);
        }
    }

    private static class Instance {
        /**
         * Created when the holder class is first used by getInstance.
         */
        private static InitImpl mInstance = new InitImpl();
    }
}
