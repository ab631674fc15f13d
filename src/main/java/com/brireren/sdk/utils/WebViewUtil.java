/*
 * Opens links in one of two ways. load uses a WebView that loads http and https itself and hands
 * every other scheme to the system. openSystemWeb sends the link straight out through an
 * ACTION_VIEW intent. Both show a toast when no app can open the link.
 */
package com.brireren.sdk.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 网页打开：load 在 WebView 里加载（微信 H5 支付页），openSystemWeb 交给系统浏览器。
 */
public class WebViewUtil {
    // 持有引用，加载过程中不被回收
    private static WebView webView;

    /**
     * 页面跳转到 weixin:// 等非 http 链接时，交给能处理它的应用（微信）打开。
     */
    @SuppressLint("SetJavaScriptEnabled")
    public static void load(String url, final Activity activity) {
        if (TextUtils.isEmpty(url) || activity == null) {
            ToastUtil.showShort("支付地址为空，请重试");
            return;
        }
        LogUtils.i("WebView 打开: " + url);
        // Each call replaces the previous instance held in the static field.
        webView = new WebView(activity);
        // Script and DOM storage are turned on so pages that depend on them can run.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                // Returning false lets the WebView load http and https links itself; any other
                // scheme is consumed here and never loaded in the page.
                if (link.startsWith("http://") || link.startsWith("https://")) {
                    return false;
                }
                startView(activity, link, "未安装微信或无法打开支付");
                return true;
            }
        });
        webView.loadUrl(url);
    }

    public static void openSystemWeb(Activity context, String url) {
        LogUtils.i("浏览器打开: " + url);
        startView(context, url, "未找到手机浏览器");
    }

    private static void startView(Activity context, String url, String failMsg) {
        // resolveActivity guards startActivity, which would throw ActivityNotFoundException if no
        // activity matched.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            ToastUtil.showShort(failMsg);
        }
    }
}
