// Stand-in for the WeChat OpenSDK (billing): no WeChat app is installed here, so sendReq answers
// false (not paid); handleIntent reads a pay result from the intent extras
// "_wxapi_baseresp_errcode" (int) and "_wxapi_baseresp_errstr" and hands it to the handler.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class WXAPIFactory {

    public static final String EXTRA_ERRCODE = "_wxapi_baseresp_errcode";
    public static final String EXTRA_ERRSTR = "_wxapi_baseresp_errstr";

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new Api(appId);
    }

    private static class Api implements IWXAPI {
        private String appId;

        Api(String appId) {
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String id) {
            appId = id;
            return id != null && id.length() > 0;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            System.out.println("wechat: no WeChat app installed, request for " + appId + " not sent");
            return false;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null || !intent.hasExtra(EXTRA_ERRCODE)) {
                return false;
            }
            BaseResp resp = new BaseResp();
            resp.errCode = intent.getIntExtra(EXTRA_ERRCODE, 0);
            resp.errStr = intent.getStringExtra(EXTRA_ERRSTR);
            handler.onResp(resp);
            return true;
        }
    }
}
