package com.brireren.sdk.callback;

/**
 * 广告播放回调。本版本没有接入广告网络，SDK 从不回调它，只作为 showAd 的参数类型。
 */
public interface AdPalyCallback {
}
