/*
 * The SDK's single public entry point for a game: it checks the arguments of each call, reports
 * bad input by toast or through the caller's callback, and hands valid calls to the Impl
 * singletons, mostly on the activity's UI thread. Start-up runs in a fixed order: init shows a
 * first-run protocol dialog, then waits for OaidManager before setting up BuglyHelper, TapHelper
 * and InitImpl. Later calls depend on that state: hasAd and login need InitImpl to report init,
 * and pay needs LoginImpl to report a login. The lifecycle hooks are meant to be called from the
 * game activity's own callbacks and forward to XmSubSdk.
 */
package com.brireren.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;

import com.brireren.sdk.bean.PayInfo;
import com.brireren.sdk.bean.RoleInfo;
import com.brireren.sdk.callback.AdPalyCallback;
import com.brireren.sdk.callback.ExitCallBack;
import com.brireren.sdk.callback.ExtraActionCallback;
import com.brireren.sdk.callback.InitCallback;
import com.brireren.sdk.callback.PayCallBack;
import com.brireren.sdk.callback.UserCallBack;
import com.brireren.sdk.impl.ExitImpl;
import com.brireren.sdk.impl.ExtraActionImpl;
import com.brireren.sdk.impl.InitImpl;
import com.brireren.sdk.impl.LoginImpl;
import com.brireren.sdk.impl.PayImpl;
import com.brireren.sdk.impl.RoleImpl;
import com.brireren.sdk.other.BuglyHelper;
import com.brireren.sdk.other.OaidManager;
import com.brireren.sdk.other.TapHelper;
import com.brireren.sdk.other.XmAdManager;
import com.brireren.sdk.ui.dialog.ProtocolDialog;
import com.brireren.sdk.utils.LogUtils;
import com.brireren.sdk.utils.PermissionHelper;
import com.brireren.sdk.utils.SpUtil;
import com.brireren.sdk.utils.ToastUtil;

import java.util.Map;

/**
 * 对外 SDK 类
 */
public class XmSdk {

    /**
     * Private so the only instance is the one held by XmHolder.
     */
    private XmSdk() {

    }

    /**
     * The JVM creates mInstance when this holder class is first loaded, on the first getInstance
     * call, so the singleton is built lazily and only once, without explicit locking.
     */
    private static class XmHolder {
        private static final XmSdk mInstance = new XmSdk();
    }

    public static XmSdk getInstance() {
        return XmHolder.mInstance;
    }

    /**
     * Set only by onCreate, so it stays null until the game forwards its onCreate, and afterwards
     * holds the last activity passed there.
     */
    private Activity xmActivity;

    /**
     * Returns null if onCreate has not been called yet.
     */
    public Activity getActivity() {
        return xmActivity;
    }

    /**
     * 初始化 sdk
     *
     * @param activity   游戏 Activity 照样传就行了
     * @param callback 初始化监听回调
     */
    public void init(Activity activity, InitCallback callback) {
        LogUtils.i("sdk init --");
        // Without a callback there is nowhere to report the result, so the problem is only shown
        // as a toast.
        if (callback == null) {
            ToastUtil.showShort("初始化监听回调为空，请检查后重试！");
            return;
        }
        if (activity == null) {
            callback.onError("初始化 activity 为空，请重新初始化");
            return;
        }
        // FIRST_OPEN defaults to true when nothing is stored, so the protocol dialog appears on
        // every launch until the user has accepted it once.
        if ((boolean) SpUtil.get("FIRST_OPEN", true)) {
            ProtocolDialog protocolDialog = new ProtocolDialog(activity);
            protocolDialog.setProtocolOnClickListener(new InitCallback() {
                @Override
                public void onSuccess() {
                    // The flag is written before continuing, so later launches skip the dialog and
                    // go straight to checkPermission.
                    SpUtil.put("FIRST_OPEN", false);
                    checkPermission(activity, callback);
                }

                @Override
                public void onError(String msg) {
                    // Declining the protocol ends the app's process at once, and the game's
                    // callback is not called.
                    Process.killProcess(Process.myPid());
                }
            });
            protocolDialog.show();
        } else {
            checkPermission(activity, callback);
        }
    }

    /**
     * Runs the rest of start-up on the UI thread: OaidManager is initialised first, and only in
     * its onFinish callback are BuglyHelper, TapHelper and InitImpl set up, so the game's callback
     * waits for OaidManager to finish. The oaid value itself is not used here.
     */
    private void checkPermission(Activity activity, InitCallback callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OaidManager.getInstance().init(activity, new OaidManager.OnOaidCallBack() {
                    @Override
                    public void onFinish(String oaid) {
                        BuglyHelper.init(activity);
                        TapHelper.getInstance().initApplication(activity);
                        InitImpl.getInstance().init(activity, callback);
                    }
                });
            }
        });
    }

    /**
     * Returns false with a toast until InitImpl reports that init has finished; after that the
     * answer comes from XmAdManager.
     */
    public boolean hasAd() {
        if (!InitImpl.getInstance().hasInit()) {
            ToastUtil.showShort("请先初始化后再获取！");
            return false;
        }
        return XmAdManager.getInstance().hasAd();
    }

    /**
     * Passed straight through from InitImpl, with no init check.
     */
    public String getChannel() {
        return InitImpl.getInstance().getChannel();
    }


    /**
     * 旧接口，只提示升级 SDK 版本
     * @param activity
     * @param callback
     */
    public void showAd(Activity activity, AdPalyCallback callback) {
        // This overload takes no position, shows only a toast and never calls the callback.
        ToastUtil.showShort("旧接口，请升级SDK版本");
    }


    /**
     * 展示广告，如果不传 position，将不展示
     * @param activity
     * @param position 运营确认的string位置参数
     * @param callback
     */
    public void showAd(Activity activity, String position,  AdPalyCallback callback) {
        if (activity == null) {
            ToastUtil.showShort("登录activity 为空，请检查后重试");
            return;
        }
        if (callback == null) {
            ToastUtil.showShort("监听回调为空，请检查后重试");
            return;
        }
        // When no ad is available the call returns with only a log line, and the callback is not
        // invoked.
        if (!XmAdManager.getInstance().hasAd()) {
            LogUtils.e("没有广告");
            return;
        }
        // A null or empty position is refused; for example position "" stops here with a toast.
        if(TextUtils.isEmpty(position)) {
            ToastUtil.showShort("position参数为空，请跟运营确认后填写");
            return;
        }
        XmAdManager.getInstance().showAd(activity, position, callback);
    }

    /**
     * 设置登录回调
     *
     * @param callBack 登录回调
     */
    public void setLoginCallBack(UserCallBack callBack) {
        // A null callback is refused, leaving any callback set earlier in place.
        if (callBack == null) {
            ToastUtil.showShort("用户登录监听回调为空，请检查后重试");
            return;
        }
        LoginImpl.getInstance().setUserCallback(callBack);
    }

    /**
     * 登录方法
     *
     * @param activity
     */
    public void login(Activity activity) {
        // Same as the two-argument login with no cp parameters.
        login(activity, null);
    }

    /**
     * 登录方法
     *
     * @param activity
     * @param cpMap    传递给 cp 的自定义参数
     */
    public void login(Activity activity, Map<String, Object> cpMap) {
        if (activity == null) {
            ToastUtil.showShort("登录activity 为空，请检查后重试");
            return;
        }
        // Login needs InitImpl to report a finished init, so the game must wait for InitCallback
        // success before calling this.
        if (!InitImpl.getInstance().hasInit()) {
            ToastUtil.showShort("未初始化不能登录，请先初始化");
            return;
        }
        // The login itself runs on the UI thread, so it may start after this method has returned.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoginImpl.getInstance().login(activity, cpMap);
            }
        });
    }

    /**
     * 登出方法
     *
     * @param activity
     */
    public void logout(Activity activity) {
        if (activity == null) {
            ToastUtil.showShort("登出 activity 为空，请检查后重试");
            return;
        }
        // Unlike login, logout checks neither init nor login state before handing over to
        // LoginImpl.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoginImpl.getInstance().logout(activity);
            }
        });
    }

    /**
     * 设置游戏角色信息
     *
     * @param type     角色信息类型
     * @param roleInfo 角色信息
     */
    public void setRoleInfo(String type, RoleInfo roleInfo) {
        // Only the exact strings createRole, enterServer and levelUp are accepted; the comparison
        // is case-sensitive, so "LevelUp" is rejected.
        boolean invalidType = TextUtils.isEmpty(type) || !(type.equals("createRole") || type.equals("enterServer") || type.equals("levelUp"));
        if (invalidType) {
            ToastUtil.showShort("上传角色信息类型有误，请检查后重试");
            return;
        }
        if (roleInfo == null) {
            ToastUtil.showShort("上传角色信息为空，请检查后重试");
            return;
        }
        RoleImpl.getInstance().setRoleInfo(type, roleInfo);
    }

    /**
     * 调用支付
     *
     * @param activity
     * @param payInfo      支付参数
     * @param payCallBack 支付回调
     */
    public void pay(Activity activity, PayInfo payInfo, PayCallBack payCallBack) {
        // With no callback the error can only be shown as a toast; every later failure is reported
        // through payCallBack.onError.
        if (payCallBack == null) {
            ToastUtil.showShort("支付回调为空，请检查后重试");
            return;
        }
        if (activity == null) {
            payCallBack.onError("支付 activity 为空，请检查后重试");
            return;
        }
        if (payInfo == null) {
            payCallBack.onError("支付参数为空，请检查后重试");
            return;
        }
        // Payment requires a login recorded by LoginImpl; the payment's outcome arrives later
        // through payCallBack.
        if (!LoginImpl.getInstance().hasLogin()) {
            payCallBack.onError("未登录不能支付，请先登录");
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PayImpl.getInstance().pay(activity, payInfo, payCallBack);
            }
        });
    }

    /**
     * 退出游戏
     *
     * @param activity
     * @param exitCallBack 退出游戏回调
     */
    public void exit(Activity activity, ExitCallBack exitCallBack) {
        // Both failures here are shown as toasts only, and the callback is not told.
        if (exitCallBack == null) {
            ToastUtil.showShort("退出游戏回调为空，请检查后重试");
            return;
        }
        if (activity == null) {
            ToastUtil.showShort("退出游戏 activity 为空，请检查后重试");
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ExitImpl.getInstance().exit(activity, exitCallBack);
            }
        });
    }

    /**
     * 额外方法调用
     *
     * @param activity
     * @param code     标识符
     * @param cpMap    传递给 cp 的自定义参数
     * @param callback 回调
     */
    public void extraAction(Activity activity, int code, Map<String, Object> cpMap, ExtraActionCallback callback) throws Throwable {
        if (activity == null) {
            ToastUtil.showShort("extraAction activity 为空，请检查后重试");
            return ;
        }
        // Only the activity is checked; code, cpMap and callback are handed to ExtraActionImpl as
        // given, and any Throwable it raises passes to the caller.
        ExtraActionImpl.getInstance().setAction(activity, code, cpMap, callback);
    }

    /**
     * 生命周期 onCreate
     * @param activity
     */
    public void onCreate(Activity activity) {
        // Keeps this activity for getActivity before forwarding.
        xmActivity = activity;
        XmSubSdk.onCreate(activity);
    }

    /**
     * 生命周期 onStart
     * @param activity
     */
    public void onStart(Activity activity) {
        XmSubSdk.onStart(activity);
    }

    /**
     * 生命周期 onRestart
     * @param activity
     */
    public void onRestart(Activity activity) {
        XmSubSdk.onRestart(activity);
        // Pairs with leaveGame in onStop: a logged-in player returning to the game is reported to
        // TapHelper as in game again.
        if (LoginImpl.getInstance().hasLogin()) {
            TapHelper.getInstance().inGame();
        }
    }

    /**
     * 生命周期 onResume
     * @param activity
     */
    public void onResume(Activity activity) {
        XmSubSdk.onResume(activity);
    }

    /**
     * 生命周期 onPause
     * @param activity
     */
    public void onPause(Activity activity) {
        XmSubSdk.onPause(activity);
    }

    /**
     * 生命周期 onStop
     * @param activity
     */
    public void onStop(Activity activity) {
        // Reported before forwarding, whether or not a user is logged in.
        TapHelper.getInstance().leaveGame();
        XmSubSdk.onStop(activity);
    }

    /**
     * 生命周期 onDestroy
     * @param activity
     */
    public void onDestroy(Activity activity) {
        XmSubSdk.onDestroy(activity);
    }

    /**
     * 生命周期 onActivityResult
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        XmSubSdk.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 生命周期 onNewIntent
     * @param intent
     */
    public void onNewIntent(Intent intent) {
        XmSubSdk.onNewIntent(intent);
    }

    /**
     * 生命周期 onSaveInstanceState
     * @param outState
     */
    public void onSaveInstanceState(Bundle outState) {
        XmSubSdk.onSaveInstanceState(outState);
    }

    /**
     * 生命周期 onRestoreInstanceState
     * @param savedInstanceState
     */
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        XmSubSdk.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * 生命周期 onConfigurationChanged
     * @param newConfig
     */
    public void onConfigurationChanged(Configuration newConfig) {
        XmSubSdk.onConfigurationChanged(newConfig);
    }

    /**
     * 生命周期 onBackPressed
     */
    public void onBackPressed() {
        XmSubSdk.onBackPressed();
    }

    /**
     * 生命周期 onRequestPermissionsResult
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // PermissionHelper gets the result first, then XmSubSdk.
        PermissionHelper.requestPermissionsResult(requestCode, permissions, grantResults);
        XmSubSdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


}
