// Stand-in for Cordova's CordovaActivity: reads res/xml/config.xml (launch page, navigation
// allow-list, plug-ins), shows a WebView as the content view and loads pages into it.
package org.apache.cordova;

import android.app.Activity;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.webkit.WebView;

import org.xmlpull.v1.XmlPullParser;

public class CordovaActivity extends Activity {

    protected String launchUrl;
    protected CordovaWebView appView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PluginManager pluginManager = new PluginManager();
        launchUrl = "file:///android_asset/www/index.html";
        loadConfig(pluginManager);
        appView = new CordovaWebView(new WebView(this), pluginManager);
        setContentView(appView.getView());
    }

    private void loadConfig(PluginManager pluginManager) {
        int id = getResources().getIdentifier("config", "xml", getPackageName());
        if (id == 0) {
            return;
        }
        XmlResourceParser xml = getResources().getXml(id);
        String feature = null;
        try {
            for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                String tag = xml.getName();
                if ("content".equals(tag)) {
                    String src = xml.getAttributeValue(null, "src");
                    if (src != null && src.length() > 0) {
                        launchUrl = src.contains(":") ? src : "file:///android_asset/www/" + src;
                    }
                } else if ("allow-navigation".equals(tag)) {
                    pluginManager.addAllowedNavigation(xml.getAttributeValue(null, "href"));
                } else if ("feature".equals(tag)) {
                    feature = xml.getAttributeValue(null, "name");
                } else if ("param".equals(tag) && feature != null
                        && "android-package".equals(xml.getAttributeValue(null, "name"))) {
                    pluginManager.addPluginEntry(feature, xml.getAttributeValue(null, "value"));
                }
            }
        } catch (Exception e) {
            throw new RuntimeException("cannot read config.xml", e);
        } finally {
            xml.close();
        }
    }

    public void loadUrl(String url) {
        appView.loadUrl(url);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (appView != null) {
            appView.getView().destroy();
        }
    }
}
