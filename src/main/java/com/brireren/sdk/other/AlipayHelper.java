/*
 * Runs an Alipay order on a new background thread and reports the result on the activity's UI
 * thread through the given callback. The resultStatus entry of the returned map decides between
 * success and error.
 */
package com.brireren.sdk.other;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.brireren.sdk.callback.PayCallBack;

import java.util.Map;

public class AlipayHelper {
    
    public static void pay(final Activity context, final String orderInfo, final PayCallBack payCallback) {
        // An empty or null order string returns at once without starting a thread, so in that case
        // the callback is never invoked.
        if (TextUtils.isEmpty(orderInfo)) {
            return;
        }
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // payV2 blocks until the payment flow ends, which is why it runs on its own thread
                // rather than the caller's.
                PayTask alipay = new PayTask(context);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());
                
                String memo = result.get("memo");
                String resultStatus = result.get("resultStatus");
                
                // Either of these two status strings counts as success. Any other value, including
                // a missing one, goes to onError with the memo text, which is null when the map
                // has no memo key.
                if (TextUtils.equals(resultStatus, "9000") || TextUtils.equals(resultStatus, "8000")) {
                    if (payCallback != null) {
                        // Both outcomes are posted to the UI thread, so callback code may touch
                        // views directly.
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                payCallback.onSuccess();
                            }
                        });
                    }
                } else {
                    if (payCallback != null) {
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                payCallback.onError(memo);
                            }
                        });
                    }
                }
            }
        };
        
        new Thread(payRunnable).start();
    }
}
