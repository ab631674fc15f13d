/*
 * HTTP request callback: success and error are required; start and end hooks do nothing by
 * default.
 */
package com.brireren.sdk.callback;

public abstract class HttpCallback {
    public void onHttpStart() {
    }

    public abstract void onHttpSuccess(String resultStr);

    public abstract void onHttpError(String error);

    public void onHttpEnd() {
    }
}
