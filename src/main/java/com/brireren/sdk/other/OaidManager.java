/*
 * Obtains the device's OAID in stages, and any cached id in SpUtil is returned first. Otherwise a
 * certificate is reused from SpUtil while its stored expiry is ahead, or else fetched from the
 * server and cached. It is then handed to InitCert once per process, after which the identifier
 * SDK starts and its onSupport callback delivers the id. setApplication loads the msaoaidsec
 * native library. Callers get the outcome through onFinish, where null stands for each failure
 * path.
 */
package com.brireren.sdk.other;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IPermissionCallbackListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.brireren.sdk.callback.HttpCallback;
import com.brireren.sdk.http.RequestHelper;
import com.brireren.sdk.utils.JsonUtils;
import com.brireren.sdk.utils.SpUtil;

import java.util.List;

public class OaidManager {
    private static final String TAG = "oaidManager";

    /**
     * SpUtil keys for the cached OAID, the certificate text (public so TapHelper can read it), and
     * the certificate expiry string, which is compared against System.currentTimeMillis.
     */
    private static final String SP_STR_OAID = "XM_SP_OAID";
    public static final String SP_STR_PEM = "XM_SP_OAID_PEM";
    private static final String SP_STR_PEM_TIME = "XM_SP_OAID_PEM_TIME";

    public interface OnOaidCallBack {
        void onFinish(String oaid);
    }

    public interface OnPemCallback {
        void onSuccess(String pem);

        void onError(String msg);
    }

    private static class XmHolder {
        private static final OaidManager mInstance = new OaidManager();
    }

    public static OaidManager getInstance() {
        return XmHolder.mInstance;
    }

    /**
     * Set once InitCert returns true, so later init calls in the same process skip loading the
     * certificate again; a false result is retried on the next call.
     */
    private boolean isCertInit = false;

    private OaidManager() {

    }

    public void setApplication() {
        logI("loadLibrary");
        System.loadLibrary("msaoaidsec");
    }

    public String getOAIDInfo() {
        return (String) SpUtil.get(SP_STR_OAID, "");
    }


    public void init(Activity activity, OnOaidCallBack oaidCallBack) {
        logI("get oaid");

        //先看看本地有没有 有拿本地
        String localOaid = (String) SpUtil.get(SP_STR_OAID, "");
        // A non-empty cached id short-circuits the whole flow, so once stored it is reused without
        // any network or SDK call.
        if (!TextUtils.isEmpty(localOaid)) {
            logI("success, local id :" + localOaid);
            oaidCallBack.onFinish(localOaid);
            return;
        }

        //没有就请求
        getPemDate(activity, new OnPemCallback() {
            @Override
            public void onSuccess(String pem) {
                try {
                    logI("rq success, init oaSdk cert");
                    if (!isCertInit) {
                        // The flag is checked again after the load, so a false return from
                        // InitCert ends with null instead of starting the SDK without a
                        // certificate.
                        isCertInit = MdidSdkHelper.InitCert(activity, pem);
                    }

                    if (!isCertInit) {
                        logE("cert init failed");
                        oaidCallBack.onFinish(null);
                        return;
                    }

                    getDeviceId(activity, oaidCallBack);
                } catch (Throwable e) {
                    e.printStackTrace();
                    oaidCallBack.onFinish(null);
                }
            }

            @Override
            public void onError(String msg) {
                logE("rq error: " + msg);
                oaidCallBack.onFinish(null);
            }
        });
    }

    private void getDeviceId(Activity activity, OnOaidCallBack oaidCallBack) {
        logI("init oaSdk.");
        // The return code is read after the listener is registered, and the checks below decide
        // whether this method or onSupport reports the result.
        int errCode = MdidSdkHelper.InitSdk(activity, true, true
                , false, false, new IIdentifierListener() {
                    @Override
                    public void onSupport(IdSupplier idSupplier) {
                        idSupplier.isSupported();

                        boolean isSupportRequestOAIDPermission = idSupplier.isSupportRequestOAIDPermission();

                        boolean isLimited = idSupplier.isLimited();
                        // An unlimited supplier yields the id at once. It is stored in SpUtil so
                        // the next init returns it from the local check.
                        if (!isLimited) {
                            String oaid = idSupplier.getOAID();

                            //存储本地
                            SpUtil.put(SP_STR_OAID, oaid);

                            logI("oaid success: " + oaid);
                            oaidCallBack.onFinish(oaid);
                            return;
                        }

                        // A limited id on a supplier that cannot request permission ends the flow
                        // with null.
                        if (!isSupportRequestOAIDPermission) {
                            logE("oaid limited! ");
                            oaidCallBack.onFinish(null);
                            return;
                        }


                        logI("oaid limited! ");

                        MdidSdkHelper.requestOAIDPermission(activity, new IPermissionCallbackListener() {
                            @Override
                            public void onGranted(String[] grantedPermissions) {
                                // On grant, getDeviceId runs again from the start and repeats the
                                // limited check with a new onSupport callback.
                                getDeviceId(activity, oaidCallBack);
                            }

                            @Override
                            public void onDenied(List<String> list) {
                                logE("OAIDPermission Denied");
                                oaidCallBack.onFinish(null);
                            }

                            @Override //勾选了dont ask again
                            public void onAskAgain(List<String> list) {
                                logE("OAIDPermission Denied, and set don't ask again.");
                            }
                        });
                    }
                });

        // These two codes mean onSupport will deliver the result, so returning here avoids a
        // second onFinish call. Every other code reports null.
        if (errCode == 1008614) {
            logI("result delay (async)");
            return;
        }

        if (errCode == 1008610) {
            logI("result ok (sync)");
            return;
        }

        if (errCode == 1008616) {
            logE("cert not init or check not pass");
        }

        else if (errCode == 1008612) {
            logE("device not supported");

        }

        else if (errCode == 1008613) {
            logE("failed to load config file");

        }

        else if (errCode == 1008611) {
            logE("manufacturer not supported");

        } else if (errCode == 1008615) {
            logE("sdk call error");
        } else {
            logE("getDeviceIds: unknown code: " + errCode);
        }

        // Each remaining code only chooses the log message, and all of them end here with
        // onFinish(null).
        oaidCallBack.onFinish(null);

    }

    /**
     * The cached certificate is used only while it is non-empty and its parsed expiry is later
     * than now. A missing or unparsable expiry leaves time at 0, which forces a fetch. For
     * example, an expiry one hour ahead is reused, while one already past calls
     * RequestHelper.getOaidPem.
     */
    public void getPemDate(Activity activity, OnPemCallback pemCallback) {
        logI("get pem data");
        //获取本地是否有记录
        String flag = (String) SpUtil.get(SP_STR_PEM, "");
        String flagTime = (String) SpUtil.get(SP_STR_PEM_TIME, "");
        long time = 0;
        try {
            time = Long.parseLong(flagTime);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        //有证书且没过期
        if (!TextUtils.isEmpty(flag) && time > System.currentTimeMillis()) {
            logI("pem success , local data");
            pemCallback.onSuccess(flag);
            return;
        }

        logI("rq pem");
        //本地无记录或已过期 请求一下
        RequestHelper.getOaidPem(activity, new HttpCallback() {
            @Override
            public void onHttpSuccess(String data) {
                String pem = JsonUtils.getStringValue(data, "pem");
                // The expiry is stored even when empty. On the next call Long.parseLong fails,
                // time stays 0, and the certificate is fetched again.
                String pemTime = JsonUtils.getStringValue(data, "pem_expiration_at");
                // An empty pem is reported as an error and nothing is cached, so the next call
                // asks the server again.
                if (TextUtils.isEmpty(pem)) {
                    pemCallback.onError("服务器返回证书为空");
                    return;
                }

                //存储到本地
                SpUtil.put(SP_STR_PEM, pem);
                SpUtil.put(SP_STR_PEM_TIME, pemTime);
                pemCallback.onSuccess(pem);
            }

            @Override
            public void onHttpError(String msg) {
                pemCallback.onError("获取证书失败：" + msg);
            }
        });

    }

    private void logE(String msg) {
        Log.e(TAG, msg);
    }

    private void logI(String msg) {
        Log.i(TAG, msg);
    }
}
