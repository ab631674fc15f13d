/*
 * Runs one payment at a time as a shared instance: pay stores the activity, order and callback,
 * then a chain of callbacks runs tapPayCheck, payCheck, getPayList and finally getWxOrder or
 * getOrder, depending on the method picked in PayDialog. Users logged in through Tap first pass
 * the TapTap compliance payment-limit check. The server status check may require real-name
 * verification through RealNameImpl, after which payCheck runs again. Every step reads the shared
 * activity, payInfo, payCallBack and payType fields, so a new pay call replaces them for any flow
 * still in progress. Each HTTP step shows the loading dialog on start and hides it on end.
 */
package com.brireren.sdk.impl;

import android.app.Activity;
import android.text.TextUtils;

import com.taptap.sdk.compilance.TapTapCompliance;
import com.taptap.sdk.compilance.bean.CheckPaymentResult;
import com.taptap.sdk.kit.internal.callback.TapTapCallback;
import com.taptap.sdk.kit.internal.exception.TapTapException;
import com.brireren.sdk.bean.PayInfo;
import com.brireren.sdk.callback.HttpCallback;
import com.brireren.sdk.callback.PayCallBack;
import com.brireren.sdk.http.RequestHelper;
import com.brireren.sdk.other.AlipayHelper;
import com.brireren.sdk.other.TapHelper;
import com.brireren.sdk.other.WeChatPayHelper;
import com.brireren.sdk.ui.dialog.LoadingDialog;
import com.brireren.sdk.ui.dialog.PayDialog;
import com.brireren.sdk.utils.EventCountUtils;
import com.brireren.sdk.utils.JsonUtils;
import com.brireren.sdk.utils.LogUtils;
import com.brireren.sdk.utils.ToastUtil;
import com.brireren.sdk.utils.WebViewUtil;

import java.util.List;

public class PayImpl {

    private Activity activity;
    private PayInfo payInfo;
    private PayCallBack payCallBack;
    private PayDialog payDialog;
    /**
     * Starts as PAY_TYPE_ALIPAY, but pay resets it to PAY_TYPE_WECHAT and the PayDialog choice
     * overwrites it before any order request.
     */
    private String payType = PAY_TYPE_ALIPAY;
    public static final String PAY_TYPE_ALIPAY = "alipay";
    public static final String PAY_TYPE_WECHAT = "wechat";
    /**
     * Created lazily for the current activity; pay drops it when the activity changes.
     */
    private LoadingDialog dialogLoading;

    private PayImpl() {
    }

    public static PayImpl getInstance() {
        return Instance.mInstance;
    }

    /**
     * Needs activity to be set by pay first; a null or empty msg keeps the previous text, and
     * nothing is shown while the activity is finishing.
     */
    public void showLoading(String msg) {
        if (dialogLoading == null) {
            dialogLoading = new LoadingDialog(activity);
        }
        if (!TextUtils.isEmpty(msg)) {
            dialogLoading.setLoadingMsg(msg);
        }
        if (!activity.isFinishing()) {
            dialogLoading.show();
        }
    }

    public void dismissLoading() {
        if (dialogLoading != null) {
            dialogLoading.dismiss();
        }

    }

    /**
     * payInfo must be non-null because it is logged before anything else runs.
     */
    public void pay(Activity activity, PayInfo payInfo, PayCallBack payCallBack) {
        LogUtils.i("支付.");
        LogUtils.i(payInfo.toString());
        this.payCallBack = payCallBack;
        // The cached dialog was built for the old activity, so it is dropped and showLoading
        // recreates it on the next request.
        if (this.activity != activity) {
            dialogLoading = null;
        }
        this.activity = activity;
        this.payInfo = payInfo;
        this.payType = PAY_TYPE_WECHAT;
        tapPayCheck();


    }

    private void tapPayCheck() {
        // Users who did not log in through Tap skip the compliance check and go straight to the
        // server status check.
        if (!TapHelper.getInstance().isTapLogin) {
            payCheck();
            return;
        }
        // Failure and cancel call payCallBack directly rather than payError, so they show no
        // toast.
        TapTapCompliance.checkPaymentLimit(activity, payInfo.getAmount(), new TapTapCallback<CheckPaymentResult>() {
            @Override
            public void onFail(TapTapException exception) {
                payCallBack.onError(exception.getMessage());

            }

            @Override
            public void onSuccess(CheckPaymentResult result) {
                // Only a true status continues to payCheck.
                if (result.getStatus()) {
                    payCheck();
                }
            }

            @Override
            public void onCancel() {
                payCallBack.onError("取消支付");
            }
        });
    }


    private void payCheck() {
        RequestHelper.checkPayStatus(activity, payInfo, new HttpCallback() {
            @Override
            public void onHttpStart() {
                super.onHttpStart();
                showLoading("校验支付状态");
            }

            @Override
            public void onHttpEnd() {
                super.onHttpEnd();
                dismissLoading();
            }

            @Override
            public void onHttpSuccess(String data) {
                // need_id_card 1 shows the real-name dialog, and its success runs payCheck again
                // so the server re-evaluates; any other value moves on to the payment list.
                int need_id_card = JsonUtils.getIntValue(data, "need_id_card");
                if (need_id_card == 1) {
                    RealNameImpl.getInstance().payRealName(activity, data, new RealNameImpl.RealNameListener() {
                        @Override
                        public void onSuccess() {
                            payCheck();
                        }

                        @Override
                        public void onCancel() {
                            payError("未实名，无法支付");
                        }
                    });
                } else {
                    getPayList();
                }
            }

            @Override
            public void onHttpError(String msg) {
                payError(msg);
            }
        });
    }


    private void getPayList() {
        RequestHelper.getPayList(activity, new HttpCallback() {
            @Override
            public void onHttpStart() {
                super.onHttpStart();
                showLoading("获取支付方式");
            }

            @Override
            public void onHttpEnd() {
                super.onHttpEnd();
                dismissLoading();
            }

            @Override
            public void onHttpSuccess(String data) {

                // A null or empty list of payment-method keys ends the flow as an error.
                List<String> payList = JsonUtils.getJSONArrayToStringList(data);
                if (payList == null || payList.size() == 0) {
                    payError("后台支付配置有误");
                    return;
                }
                payDialog = new PayDialog(activity, payList, new PayDialog.onPayWayClick() {
                    @Override
                    public void onPayClick(String pay_type) {
                        // Stored so getOrder sends this key and getOrderSuccess dispatches on it;
                        // PAY_TYPE_WECHAT uses getWxOrder, and any other key goes to getOrder.
                        payType = pay_type;
                        if (pay_type.equals(PAY_TYPE_WECHAT)) {
                            getWxOrder();
                        } else {
                            getOrder();
                        }
                    }

                    @Override
                    public void onCancel() {
                        payError("支付取消");
                    }
                });
                payDialog.show();

            }

            @Override
            public void onHttpError(String msg) {
                payError(msg);
            }
        });
    }

    private void getWxOrder() {
        LogUtils.i("微信下单：" + payType);
        RequestHelper.getWxOrder(activity, payType, payInfo, new HttpCallback() {
            @Override
            public void onHttpStart() {
                super.onHttpStart();
                showLoading("正在下单");
            }

            @Override
            public void onHttpEnd() {
                super.onHttpEnd();
                dismissLoading();
            }

            @Override
            public void onHttpSuccess(String data) {
                // An empty response becomes an error before the url field is read.
                if (TextUtils.isEmpty(data)) {
                    payError("服务器下单出错：" + data);
                    return;
                }
                // No result callback fires in this path; it ends once WebViewUtil loads the url
                // from the response.
                WebViewUtil.load(JsonUtils.getStringValue(data, "url"), activity);

            }

            @Override
            public void onHttpError(String msg) {
                payError(msg);
            }
        });
    }

    private void getOrder() {
        LogUtils.i("下单：" + payType);
        RequestHelper.getOrder(activity, payType, payInfo, new HttpCallback() {
            @Override
            public void onHttpStart() {
                super.onHttpStart();
                showLoading("正在下单");
            }

            @Override
            public void onHttpEnd() {
                super.onHttpEnd();
                dismissLoading();
            }

            @Override
            public void onHttpSuccess(String data) {
                if (TextUtils.isEmpty(data)) {
                    payError("服务器下单出错：" + data);
                    return;
                }
                getOrderSuccess(data);

            }

            @Override
            public void onHttpError(String msg) {
                payError(msg);
            }
        });
    }

    /**
     * For PAY_TYPE_ALIPAY only the orderInfo field goes to AlipayHelper, whose callback leads to
     * paySuccess or payError; for PAY_TYPE_WECHAT the whole response goes to WeChatPayHelper; any
     * other type does nothing here.
     */
    private void getOrderSuccess(String data) {
        if (payType.equals(PAY_TYPE_ALIPAY)) {
            String orderString = JsonUtils.getStringValue(data, "orderInfo");
            AlipayHelper.pay(activity, orderString, new PayCallBack() {
                @Override
                public void onSuccess() {
                    paySuccess();
                }

                @Override
                public void onError(String msg) {
                    payError(msg);
                }
            });
        } else if (payType.equals(PAY_TYPE_WECHAT)) {
            WeChatPayHelper.pay(activity, data);
        }
    }

    /**
     * Records the payment event and the Tap payment amount before notifying the caller.
     */
    public void paySuccess() {
        LogUtils.i("支付成功");
        EventCountUtils.pay(payInfo);
        TapHelper.getInstance().countPay(payInfo.getAmount());
        if (payCallBack != null) {
            payCallBack.onSuccess();
        }
    }

    /**
     * Every failure routed here shows a toast as well as reaching the callback.
     */
    public void payError(String msg) {
        LogUtils.i("支付失败：" + msg);
        ToastUtil.showShort(msg);
        if (payCallBack != null) {
            payCallBack.onError(msg);
        }
    }


    private static class Instance {
        private static PayImpl mInstance = new PayImpl();
    }
}
