/*
 * Wraps the TapTap SDK in a lazily created singleton. initApplication configures the SDK from the
 * metadata client id and token plus the certificate that OaidManager caches. login reuses the
 * current TapTap account or starts a basic_info login, then passes the account to the compliance
 * check, whose callback decides the outcome. isTapLogin is public and gates logout and payment
 * reporting; within this class it is only ever cleared.
 */
package com.brireren.sdk.other;

import android.app.Activity;
import android.content.Context;

import com.taptap.sdk.compilance.TapTapCompliance;
import com.taptap.sdk.compilance.TapTapComplianceCallback;
import com.taptap.sdk.core.TapTapLanguage;
import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.core.TapTapSdkOptions;
import com.taptap.sdk.kit.internal.exception.TapTapException;
import com.taptap.sdk.login.TapTapAccount;
import com.taptap.sdk.login.TapTapLogin;
import com.taptap.sdk.login.internal.net.HttpCallback;
import com.brireren.sdk.config.MetaManager;
import com.brireren.sdk.utils.AppUtils;
import com.brireren.sdk.utils.LogUtils;
import com.brireren.sdk.utils.SpUtil;
import com.brireren.sdk.utils.ToastUtil;

import java.util.Map;

public class TapHelper {
    
    public boolean isTapLogin = false;
    
    private static final class Holder {
        private static final TapHelper instance = new TapHelper();
    }
    
    public static TapHelper getInstance() {
        return Holder.instance;
    }
    
    private TapHelper() {
    
    }
    
    public void initApplication(Context context) {
        String clientId = MetaManager.instance().getTapClientId();
        String clientToken = MetaManager.instance().getTapClientToken();
        LogUtils.i("tap client id -> " + clientId);
        // Reads the certificate stored by OaidManager.getPemDate, which is an empty string before
        // any fetch has succeeded.
        String oaidPem = (String) SpUtil.get(OaidManager.SP_STR_PEM, "");
        TapTapSdkOptions options = new TapTapSdkOptions(clientId,
                clientToken,
                0,
                "taptap",
                AppUtils.getVersionName(),
                false,
                false,
                null,
                oaidPem,
                true,
                TapTapLanguage.AUTO
        );
        
        
        TapTapSdk.init(context, options);
    }
    
    public void login(Activity activity, LoginCallBack loginCallback) {
        // Without a callback the result could not be delivered, so a toast is shown and no login
        // starts.
        if (loginCallback == null) {
            ToastUtil.showShort("未设置tap登录监听");
            return;
        }

        // A failure while reading the current account is swallowed, and the code falls through to
        // a fresh login.
        try {
            TapTapAccount account = TapTapLogin.getCurrentTapAccount();
            if (account != null) {
                LogUtils.i("tap login again.");
                identifier(activity, TapTapLogin.getCurrentTapAccount(), loginCallback);
                return;
            }
        } catch (Throwable e) {
            e.getMessage();
        }

        
        // Cancel and failure reach the caller directly, while success goes through the compliance
        // check before onSuccess.
        TapTapLogin.loginWithScopes(activity, new String[]{"basic_info"}, new HttpCallback<TapTapAccount>() {
            @Override
            public void onSuccess(TapTapAccount tapTapAccount) {
                identifier(activity, tapTapAccount, loginCallback);
            }
            
            @Override
            public void onCancel() {
                loginCallback.onFail("取消登录");
            }
            
            @Override
            public void onFail(TapTapException e) {
                loginCallback.onFail(e.getMessage());
            }
        });
    }
    
    private TapTapComplianceCallback tapTapComplianceCallback;
    
    private void identifier(Activity activity, TapTapAccount tapAccount, LoginCallBack loginCallback) {
        // One callback object is kept while a check is pending and cleared when a result arrives.
        // An instance created earlier keeps the account and login callback it captured when it was
        // built.
        if (tapTapComplianceCallback == null) {
            tapTapComplianceCallback = new TapTapComplianceCallback() {
                @Override
                public void onComplianceResult(int code, Map<String, ?> map) {
                    LogUtils.e("taptap identifier code :" + code);
                    tapTapComplianceCallback = null;
                    // Code 500 leads to the age check, which ends in success or a minor-player
                    // failure. Code 1000 produces no callback, and any other code fails with the
                    // code in the message.
                    if (code == 500) {
                        int age = TapTapCompliance.getAgeRange();
                        LogUtils.i("age：" + age);
                        if (age < 18) {
                            loginCallback.onFail("未成年玩家无法进行游戏");
                            return;
                        }
                        
                        loginCallback.onSuccess(tapAccount);
                        
                    } else if (code != 1000) {
                        loginCallback.onFail("tap identifier error: " + code);
                    }
                }
            };
        }
        
        TapTapCompliance.registerComplianceCallback(tapTapComplianceCallback);
        TapTapCompliance.startup(activity, tapAccount.getUnionId());
    }
    
    public void logout() {
        // Skips the SDK logout and compliance exit unless the flag is set, then clears the flag.
        if (!isTapLogin) return;
        TapTapLogin.logout();
        TapTapCompliance.exit();
        isTapLogin = false;
    }
    
    /**
     * Does nothing unless isTapLogin is set; the amount goes to the compliance SDK with no extra
     * data.
     */
    public void countPay(int money) {
        if (!isTapLogin) return;
        TapTapCompliance.submitPayment(money, null);
    }
    
    public interface LoginCallBack {
        void onSuccess(TapTapAccount account);
        
        void onFail(String errMsg);
    }
    
    
    public static void floatInit(Activity activity) {
        MetaManager.instance().getTapClientId();
        MetaManager.instance().getTapClientToken();
    }
    
    public void inGame() {
    }
    
    public void leaveGame() {
    }
    
}
