/*
 * Routes an extra action to a RequestHelper call chosen by a numeric type code. Each outcome goes
 * to an ExtraActionCallback tagged with that same code. getInstance returns a fresh object every
 * call, so one caller's callback and type are never overwritten by another's.
 */
package com.brireren.sdk.impl;

import android.app.Activity;
import android.text.TextUtils;

import com.brireren.sdk.callback.ExtraActionCallback;
import com.brireren.sdk.callback.HttpCallback;
import com.brireren.sdk.http.RequestHelper;

import java.util.Map;

public class ExtraActionImpl {

    public static final int TYPE_ACTION_BEHAVIOR = 99; //行为统计
    public static final int TYPE_ACTION_PLATFORM_INFO = 98; //平台信息

    private ExtraActionCallback extraActionCallback;
    private int actionType;

    private ExtraActionImpl() {
    }

    public static ExtraActionImpl getInstance() {
        return new ExtraActionImpl();
    }


    /**
     * Codes 99 and 98 are handled. Any other code is reported as an error at once, with no request
     * sent.
     */
    public void setAction(Activity activity, int type, Map<String, Object> params, ExtraActionCallback callback) {
        this.extraActionCallback = callback;
        this.actionType = type;
        if (type == TYPE_ACTION_BEHAVIOR) {
            setBehavior(activity, params);

        } else if (type == TYPE_ACTION_PLATFORM_INFO) {
            getPlatformInfo(activity);

        } else {
            actionError("type no support...");
        }
    }

    /**
     * A new adapter per request forwards only success and error to the stored callback.
     */
    private HttpCallback getHttpCallback() {
        return new HttpCallback() {
            @Override
            public void onHttpSuccess(String data) {
                actionSuccess(data);
            }

            @Override
            public void onHttpError(String error) {
                actionError(error);
            }
        };
    }

    private void setBehavior(Activity activity, Map<String, Object> params) {
        // A null params map would throw NullPointerException here rather than reach actionError.
        if (params.isEmpty()) {
            actionError("参数为空");
            return;
        }
        // The "action" value must be a String. Any other type makes the cast throw
        // ClassCastException.
        String action = (String) params.get("action");
        if (TextUtils.isEmpty(action)) {
            actionError("参数缺失，不存在action内容");
            return;
        }
        RequestHelper.setRoleBehavior(activity, action, getHttpCallback());
    }

    private void getPlatformInfo(Activity activity) {
        RequestHelper.getPlatformInfo(activity, getHttpCallback());
    }

    private void actionSuccess(String data) {
        if (extraActionCallback != null) {
            extraActionCallback.onSuccess(actionType, data);
        }
    }

    private void actionError(String error) {
        if (extraActionCallback != null) {
            extraActionCallback.onError(actionType, error);
        }
    }
}
