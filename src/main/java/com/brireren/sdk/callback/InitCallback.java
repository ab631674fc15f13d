/*
 * Reports one initialisation outcome, carrying a message only when it fails.
 */
package com.brireren.sdk.callback;

/**
 * 初始化回调，ProtocolDialog 也用它回报同意 / 拒绝。
 */
public interface InitCallback {
    void onSuccess();

    void onError(String msg);
}
