/*
 * Keeps one shared instance that throttles ad display attempts by storing the last attempt time in
 * SpUtil and refusing a new one within a short window. reportAd sends an ad event type and
 * position to the server through RequestHelper.
 */
package com.brireren.sdk.other;

import android.app.Activity;

import com.brireren.sdk.callback.AdPalyCallback;
import com.brireren.sdk.callback.HttpCallback;
import com.brireren.sdk.http.RequestHelper;
import com.brireren.sdk.utils.JsonUtils;
import com.brireren.sdk.utils.SpUtil;
import com.brireren.sdk.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class XmAdManager {
    private static final String AD_CLICK = "click";
    private static final String AD_REWARD = "reward";

    private boolean xmHasAd = false;

    private static class SingletonHolder {
        public static final XmAdManager INSTANCE = new XmAdManager();
    }

    public static XmAdManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void init(Activity activity, String data) {
        String adParams = JsonUtils.getStringValue(data, "ad_params");
        JsonUtils.getStringValue(adParams, "topon_placementId");
        JsonUtils.getStringValue(adParams, "toponAppId");
        JsonUtils.getStringValue(adParams, "toponAppKey");
    }



    private void setShowAdTime() {
        SpUtil.put("xm_ad_show", System.currentTimeMillis());
    }
    
    /**
     * Integer division truncates the elapsed time to whole seconds, and a result above 2 is
     * needed. For example, 2999 ms gives 2 and is refused, while 3000 ms gives 3 and is allowed.
     * With nothing stored, the default of 0 makes the gap large, so the first attempt passes.
     */
    private boolean canShowAgain() {
        long lastShowTime = (long) SpUtil.get("xm_ad_show", 0L);
        long nowTime = System.currentTimeMillis();
        
        long elapsedSeconds = (nowTime - lastShowTime) / 1000L;
        if (elapsedSeconds > 2) {
            return true;
        }
        
        return false;
    }
    
    public void showAd(Activity activity, String adId, AdPalyCallback callback) {
        if (!canShowAgain()) {
            ToastUtil.showShort("广告点击过于频繁，稍后再试");
            return;
        }

        // The time is recorded only after the check passes, so refused attempts do not extend the
        // wait.
        setShowAdTime();
    }

    private void reportAd(Activity activity, String type, String adId, HttpCallback callback){
        Map<String, Object> maps = new HashMap<>();
        maps.put("type", type);
        maps.put("position", adId);
        RequestHelper.setAdBehavior(activity, maps, callback);
    }

    public boolean hasAd() {
        return false;
    }
}
