/*
 * Activity that receives payment results from the WeChat SDK: it creates an IWXAPI with
 * WeChatPayHelper.APP_ID and passes each incoming intent to it, which calls back into onResp.
 * onResp turns the error code into a PayImpl success or error and then closes the activity.
 */
package com.mk.shsy.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.brireren.sdk.impl.PayImpl;
import com.brireren.sdk.other.WeChatPayHelper;
import com.brireren.sdk.utils.LogUtils;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.i("appId: " + WeChatPayHelper.APP_ID);
        api = WXAPIFactory.createWXAPI(this, WeChatPayHelper.APP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the intent just delivered, before it is handled.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        LogUtils.i(resp.errStr + " onPayFinish, errCode = " + resp.errCode);
        // The code is put in front of the message, so errCode -1 gives "-1支付失败".
        if (resp.errCode == 0) {//支付成功
            PayImpl.getInstance().paySuccess();
        } else if (resp.errCode == -2) {//支付取消
            PayImpl.getInstance().payError(resp.errCode+"支付取消");
        } else {//支付失败
            PayImpl.getInstance().payError(resp.errCode+"支付失败");
        }
        // finish runs for every result, so the activity closes once the outcome has been passed to
        // PayImpl.
        finish();
    }
}
