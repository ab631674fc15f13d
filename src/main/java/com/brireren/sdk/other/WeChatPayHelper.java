/*
 * Builds a WeChat Pay request from a JSON string in which every field, including the app id, is
 * read by key from payData. The app id is registered with a new IWXAPI instance and kept in the
 * static APP_ID before the request is sent.
 */
package com.brireren.sdk.other;

import android.app.Activity;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.brireren.sdk.utils.JsonUtils;
import com.brireren.sdk.utils.LogUtils;

public class WeChatPayHelper {
    public static String APP_ID;
    
    public static void pay(Activity activity, String payData) {
        LogUtils.i("微信支付");
        String appId = JsonUtils.getStringValue(payData, "appid");
        LogUtils.i("appId: " + appId);
        // Overwritten on every call, so APP_ID holds the app id from the most recent payment.
        APP_ID = appId;
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId);
        api.registerApp(appId);
      
        
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = JsonUtils.getStringValue(payData, "partnerid");
        req.prepayId = JsonUtils.getStringValue(payData, "prepayid");
        req.nonceStr = JsonUtils.getStringValue(payData, "noncestr");
        req.timeStamp = JsonUtils.getStringValue(payData, "timestamp");
        req.packageValue = JsonUtils.getStringValue(payData, "package");
        req.sign = JsonUtils.getStringValue(payData, "sign");
        req.extData = "app data";
        api.sendReq(req);
    }
    
    
}
