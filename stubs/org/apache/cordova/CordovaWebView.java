// Stand-in for Cordova's web view wrapper: holds the android WebView the pages load into and the
// PluginManager that answers the page's bridge calls.
package org.apache.cordova;

import android.webkit.WebView;

public class CordovaWebView {

    private final WebView webView;
    private final PluginManager pluginManager;

    public CordovaWebView(WebView webView, PluginManager pluginManager) {
        this.webView = webView;
        this.pluginManager = pluginManager;
    }

    public WebView getView() {
        return webView;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public void loadUrl(String url) {
        System.out.println("cordova loadUrl: " + url);
        webView.loadUrl(url);
    }
}
