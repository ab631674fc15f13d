/*
 * Reports an extra action's outcome, passing the caller's code back to either method.
 */
package com.brireren.sdk.callback;

/**
 * 额外方法回调，code 为调用时传入的标识符。
 */
public interface ExtraActionCallback {
    void onSuccess(int code, String data);

    void onError(int code, String msg);
}
