/*
 * Hosts the Cordova web game and connects it to XmSdk for login, payment, role reports, sharing
 * and exit. The web layer calls show with one "#&#"-separated string; the first field picks an
 * action and the second carries its data. Some actions answer at once, and others save their
 * CallbackContext in a field for a later SDK callback. Actions "4" and "3" store pID and dTime,
 * which go into the HMAC keys used by action "7" and showAd, so those actions must run first.
 * Every lifecycle hook passes the event to XmSdk before calling the Cordova superclass.
 */
package com.mk.shsy;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taptapshare.TapTapShareBuilder;
import com.brireren.sdk.XmSdk;
import com.brireren.sdk.bean.PayInfo;
import com.brireren.sdk.bean.RoleInfo;
import com.brireren.sdk.bean.User;
import com.brireren.sdk.callback.ExitCallBack;
import com.brireren.sdk.callback.ExtraActionCallback;
import com.brireren.sdk.callback.InitCallback;
import com.brireren.sdk.callback.PayCallBack;
import com.brireren.sdk.callback.UserCallBack;
import com.brireren.sdk.impl.ExtraActionImpl;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;

public class MainActivity extends CordovaActivity {


    /**
     * Set by action "12" and read by onLoginSuccess. Until the web side sends "12" it is null, and
     * login results are not passed on.
     */
    public CallbackContext loginCallbackContext;
    /**
     * Holds the context last passed to showAd.
     */
    public CallbackContext videoCallbackContext;
    /**
     * Set by action "19" and answered with "success" from onLogout.
     */
    public CallbackContext loginOutCallbackContext;

    /**
     * The static handle is assigned in onCreate. Both getMainActivity and getInstance return it,
     * and it is null before the first onCreate.
     */
    private static MainActivity mActivity;
    public static MainActivity getMainActivity() {
        return mActivity;
    }

    /**
     * dTime and pID are set through actions "3" and "4" and appended to the HMAC keys. While
     * unset, Java string concatenation adds the text "null" to the key instead.
     */
    public String dTime;
    public String pID;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // The cdvStartInBackground intent extra lets a launcher start the activity without
        // bringing it to the front.
        if (extras != null && extras.getBoolean("cdvStartInBackground", false)) {
            moveTaskToBack(true);
        }
        //欢迎界面
        System.out.println("............"+launchUrl);
        // launchUrl comes from the Cordova configuration and shows the welcome page. Action "1"
        // later replaces it with the local index.html.
        loadUrl(launchUrl);

        // Assigned after loadUrl, and before any SDK callback below can run, because those
        // callbacks reach the activity through this static field.
        mActivity = this;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//不息屏
        // Registers this activity with the application so that payMethod can pass it to XmSdk.pay.
        MainApplication.getInstance().setCurrentActivity(this);
        // Tells XmSdk about the new activity before the login callback is registered and init is
        // called.
        XmSdk.getInstance().onCreate(this);


        //登录回调接口
        UserCallBack userCallBack = new UserCallBack() {

            @Override
            public void onLoginSuccess(User user) {
                // Only the user id is used further. It is kept in MainApplication and sent as the
                // success value to the web side.
                String userId = user.getUser_id();
                String sign = user.getSign();
                String time = user.getTimestamp();
                String isAdult = user.getSdk_flag();

                MainApplication.getInstance().setUid(userId);
                //游戏处理登录成功逻辑
                MainActivity activity = MainActivity.getInstance();
                final CallbackContext callback = activity.getLoginCallbackContext();
                // The result is delivered only if the web side has already registered through
                // action "12".
                if(callback != null){
                    callback.success(userId);
                }
            }

            @Override
            public void onLoginFailed(String msg) {
                MainActivity activity = MainActivity.getInstance();
                final CallbackContext callback = activity.getLoginCallbackContext();
                // When login fails, nothing is sent to the web side and the SDK login is requested
                // again.
                System.out.println("............onLoginFailed"+msg);
                //游戏处理登录失败逻辑：重新登录
                XmSdk.getInstance().login(mActivity);
            }

            @Override
            public void onLogout() {
                // Clears the uid that onLoginSuccess stored, then reports the logout on the
                // context saved by action "19".
                MainApplication.getInstance().setUid(null);
                System.out.println(".............................onLogout");
                mActivity.loginOutCallbackContext.success("success");
            }
        };

        //注册登录回调接口
        XmSdk.getInstance().setLoginCallBack(userCallBack);

        //初始化接口
        XmSdk.getInstance().init(this, new InitCallback() {

            // The init outcome is not reported to the web layer, because both callbacks are empty.
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(String msg) {
            }
        });
    }

    /**
     * Returns the same static instance as getMainActivity.
     */
    public static MainActivity getInstance() {
        return mActivity;
    }

    public CallbackContext getLoginCallbackContext() {
        return loginCallbackContext;
    }

    @Override
    protected void onStart() {
        // This lifecycle method and the ones below all pass the event to XmSdk first and then to
        // the Cordova superclass.
        XmSdk.getInstance().onStart(this);
        super.onStart();
    }

    @Override
    protected void onRestart() {
        XmSdk.getInstance().onRestart(this);
        super.onRestart();
    }

    @Override
    protected void onResume() {
        XmSdk.getInstance().onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        XmSdk.getInstance().onPause(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        XmSdk.getInstance().onStop(this);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        XmSdk.getInstance().onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The SDK receives activity results before Cordova plugins see them.
        XmSdk.getInstance().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        XmSdk.getInstance().onNewIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        XmSdk.getInstance().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        XmSdk.getInstance().onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        XmSdk.getInstance().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    //屏蔽返回键
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        XmSdk.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * Splits requestMsg on the literal "#&#" (it contains no regex metacharacters) and switches on
     * field 0. For example, "4#&#abc" stores pID = "abc". An action that reads field 1 throws
     * ArrayIndexOutOfBoundsException if no separator is present. Unknown actions fall through the
     * switch and are ignored. Actions "1", "6", "8", "12", "14" and "19" do not answer
     * callbackContext here.
     */
    public void show(final String requestMsg , final CallbackContext callbackContext){

        final String[] requestMsgs = requestMsg.split("#&#");
        String action = requestMsgs[0];
        System.out.println("............1"+requestMsg);
        switch (action) {
            case "19":  //注销监听，不是退出
                // Saved so that a later SDK logout can be reported. This action only registers a
                // listener and does not log out.
                loginOutCallbackContext = callbackContext;
                break;
            case "1":  //隐藏启动动画
                System.out.println("............2"+requestMsg);
                // Leaves the welcome page for the game page.
                loadUrl("http://localhost/index.html");
                break;
            case "2":  //生成本地签名
                try {
                    String msg = requestMsgs[1];
                    String KEY = "SIGN_KEY_PLACEHOLDER";
                    String HMAC_ALGORITHM = "HmacSHA256";
                    // The HMAC-SHA256 key is a fixed string, and field 1 is the message. getBytes
                    // uses the platform default charset, so the web side must use the same
                    // encoding when checking the result.
                    SecretKeySpec signingKey = new SecretKeySpec(KEY.getBytes(), HMAC_ALGORITHM);
                    Mac mac = Mac.getInstance(HMAC_ALGORITHM);
                    mac.init(signingKey);
                    mac.update(msg.getBytes());
                    // The digest is always 32 bytes, so the hex string sent back is 64 characters.
                    byte[] digest = mac.doFinal();

                    StringBuilder sb = new StringBuilder();
                    for (byte b : digest) {
                        // Formatter treats a negative byte as unsigned, so -1 becomes "ff" and 10
                        // becomes "0a", giving fixed-width lowercase hex.
                        sb.append(String.format("%02x", b));
                    }
                    callbackContext.success(sb.toString());
                }catch (NoSuchAlgorithmException e){
                    e.printStackTrace();
                }catch (InvalidKeyException e){
                    e.printStackTrace();
                }
                break;
            case "3":      //广告请求中发送时间戳
                // Timestamp kept for the showAd key.
                dTime = requestMsgs[1];
                callbackContext.success();
                break;
            case "4":      //广告请求中发送pID
                // Kept for the action "7" key and the showAd key.
                pID = requestMsgs[1];
                callbackContext.success();
                break;
            case "5":      //获取安卓机器码
                // Looks up the ANDROID_ID setting name through the content resolver and returns
                // the resulting string, which can be null, to the web side.
                String id = Settings.System.getString(mActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
                callbackContext.success(id);
                break;
            case "6":
                // Navigates only if the Cordova plugin manager's allow-list permits the URL.
                // Otherwise the request is dropped and nothing is answered.
                if (appView.getPluginManager().shouldAllowNavigation(requestMsgs[1])) {
                    loadUrl(requestMsgs[1]);
                }
                break;
            case "7":  //消息签名
                try {
                    String msg = requestMsgs[1];
                    // Same digest steps as action "2", but the key has pID appended. For example,
                    // pID "p1" gives the fixed prefix followed by "p1".
                    String KEY = "SIGN_KEY_PLACEHOLDER" + pID;
                    String HMAC_ALGORITHM = "HmacSHA256";
                    SecretKeySpec signingKey = new SecretKeySpec(KEY.getBytes(), HMAC_ALGORITHM);
                    Mac mac = Mac.getInstance(HMAC_ALGORITHM);
                    mac.init(signingKey);
                    mac.update(msg.getBytes());
                    byte[] digest = mac.doFinal();

                    StringBuilder sb = new StringBuilder();
                    for (byte b : digest) {
                        sb.append(String.format("%02x", b));
                    }
                    callbackContext.success(sb.toString());
                }catch (NoSuchAlgorithmException e){
                    e.printStackTrace();
                }catch (InvalidKeyException e){
                    e.printStackTrace();
                }
                break;
            case "8":
                System.out.println("............8");
                break;
            case "9":  //广告播放分享给服务器的消息
                callbackContext.success();
                break;
            case "10": //我们的广告结束关闭广告
                callbackContext.success();
                break;
            case "12": //接受用户登录成功返回消息
                // onLoginSuccess answers on this context later. No reply is sent now.
                loginCallbackContext = callbackContext;
                break;
            case "13": //分享功能接口
                share(requestMsgs[1],callbackContext);
                break;
            case "14": //调用我们的登录接口
                // The result arrives asynchronously through the UserCallBack registered in
                // onCreate.
                XmSdk.getInstance().login(this);
                break;
            case "15":
                String coinInfo = requestMsgs[1];
                payMethod(coinInfo,callbackContext);
                break;
            case "17":
                String roleInfo = requestMsgs[1];
                uploadRoleInfo(roleInfo, callbackContext);
                break;
            case "18":
                String json = requestMsgs[1];
                uploadAction(json, callbackContext);
                break;
            case "20":
                // Answers with "onSdkExit" or "onGameExit" so that the web side knows which exit
                // path the SDK took.
                XmSdk.getInstance().exit(this, new ExitCallBack() {

                    @Override
                    public void onSdkExit() {//调用sdk退出界面，sdk退出后会回调到此处
                        System.out.println("............onSdkExit");
                        callbackContext.success("onSdkExit");
                    }

                    @Override
                    public void onGameExit() {//通知游戏执行退出操作，sdk监听到此回调后将不显示sdk退出界面
                        System.out.println("............onGameExit");
                        callbackContext.success("onGameExit");
                    }
                });
        }


    }

    //生成广告请求签名
    public void showAd(String adDate,final CallbackContext callbackContext){
        // The key is the fixed prefix followed by pID and then dTime, with no separator. For
        // example, pID "p1" and dTime "100" append "p1100". The digest of adDate is returned as 64
        // hex characters.
        mActivity.videoCallbackContext = callbackContext;
        try {
            String KEY = "SIGN_KEY_PLACEHOLDER" + pID +dTime;
            String HMAC_ALGORITHM = "HmacSHA256";
            SecretKeySpec signingKey = new SecretKeySpec(KEY.getBytes(), HMAC_ALGORITHM);
            Mac mac = Mac.getInstance(HMAC_ALGORITHM);
            mac.init(signingKey);
            mac.update(adDate.getBytes());
            byte[] digest = mac.doFinal();

            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            callbackContext.success(sb.toString());
        }catch (NoSuchAlgorithmException e){
            e.printStackTrace();
        }catch (InvalidKeyException e){
            e.printStackTrace();
        }
    }
    //分享功能接口
    public void share(String shareContent,final CallbackContext callbackContext){
        // The platform-info request is sent with empty parameters. From its reply only
        // platform_flag is read, and it is only printed.
        Map<String, Object> params = new HashMap<>();
        System.out.println("............share_"+shareContent);
        try{
            // The share runs inside the platform-info success callback, so it happens only after
            // the SDK replies.
            XmSdk.getInstance().extraAction(this, ExtraActionImpl.TYPE_ACTION_PLATFORM_INFO, params, new ExtraActionCallback() {
                @Override
                public void onSuccess(int i, String s) {
                    System.out.println("............share1"+s);
                    JSONObject json = JSON.parseObject(s);
                    String platformFlag = json.getString("platform_flag");
                    System.out.println("............shareplatformFlag"+platformFlag);

                    // shareContent must be JSON with title, content, labelID and gameID. gameID is
                    // passed to addAppId.
                    JSONObject mess = JSON.parseObject(shareContent);
                    String title = mess.getString("title");
                    String contents = mess.getString("content");
                    String labelID = mess.getString("labelID");
                    String appID = mess.getString("gameID");
                    int res = new TapTapShareBuilder().
                            addTitle(title)
                            .addContents(contents)
                            .addAppId(appID)
                            .addGroupLabelId(labelID)
                            .build()
                            .share(getMainActivity());

                    // A share result of 0 counts as success. Any other value gives "error1". An
                    // SDK error gives "error2" plus its message, and a Throwable thrown by
                    // extraAction gives "error3".
                    if(res == 0){
                        System.out.println("............share success");
                        callbackContext.success("success");
                    }else{
                        System.out.println("............share error");
                        callbackContext.error("error1");
                    }
                }

                @Override
                public void onError(int i, String s) {
                    System.out.println("............shareerror"+s);
                    callbackContext.error("error2"+s);
                }
            });
        }catch (Throwable e){
            e.printStackTrace();
            callbackContext.error("error3");
        }
    }
    /**
     * Maps the web JSON into PayInfo and RoleInfo. The keys are renamed: money to amount, amount
     * to count, orderId to extraInfo, pid to roleId, playerName to roleName, serverID and
     * serverName to zone, and diamond to balance. Malformed JSON makes fastjson throw out of show.
     */
    private void payMethod(final String coinInfo,final CallbackContext callbackContext){
        JSONObject coin = JSON.parseObject(coinInfo);
        Integer amount = coin.getInteger("money");
        String productId = coin.getString("productId");
        String productName = coin.getString("productName");
        Integer productCount = coin.getInteger("amount");
        String productDesc = coin.getString("productDesc");
        String extraInfo = coin.getString("orderId");
        String roleId = coin.getString("pid");          //角色id String
        String roleName = coin.getString("playerName");      //string
        Integer roleLevel = coin.getInteger("roleLevel");
        String zoneId = coin.getString("serverID");             //区服id String
        String zoneName = coin.getString("serverName");           //区服名称 String
        Integer balance =  coin.getInteger("diamond");
        Integer vip =  coin.getInteger("vip");

        PayInfo payInfo = new PayInfo();
        payInfo.setAmount(amount);
        payInfo.setProductId(productId);
        payInfo.setProductName(productName);
        payInfo.setCount(productCount);
        payInfo.setProductDesc(productDesc);
        payInfo.setExtraInfo(extraInfo);

//        货币购买接口
        RoleInfo roleInfo = new RoleInfo();
        roleInfo.setRoleId(roleId);
        roleInfo.setRoleName(roleName);
        roleInfo.setRoleLevel(roleLevel);
        roleInfo.setZoneId(zoneId);
        roleInfo.setZoneName(zoneName);
        roleInfo.setBalance(balance);
        roleInfo.setVip(vip);
        // Purchases send an empty party name and zero creation and level times.
        roleInfo.setPartyName("");
        roleInfo.setCreateTime(0L);
        roleInfo.setLevelTime(0L);

        payInfo.setRoleInfo(roleInfo);
        // Uses the activity that MainActivity.onCreate registered in MainApplication. The SDK
        // result is sent back as "success" or as the SDK error message.
        XmSdk.getInstance().pay(MainApplication.getInstance().getCurrentActivity(), payInfo, new PayCallBack() {

            @Override
            public void onSuccess() {
                //充值成功
                callbackContext.success("success");
            }

            @Override
            public void onError(String msg) {
                //充值失败
                callbackContext.error(msg);
            }
        });
    }

    /**
     * roleImpl is passed to setRoleInfo as the operation type. The level string sent is always a
     * single space, the party name is always empty and the level time is 0, whatever the input
     * holds. createTime is read as a Long from the JSON.
     */
    private void uploadRoleInfo(final String roleInfo, CallbackContext callbackContext) {
        JSONObject role = JSON.parseObject(roleInfo);
        String roleImpl = role.getString("roleImpl");       //角色操作类型
        String roleId = role.getString("roleId");          //角色id String
        String roleName = role.getString("roleName");      //string
        Integer roleLevel = role.getInteger("roleLevel");
        String roleLevelStr = role.getString("roleLevelStr");
        String zoneId = role.getString("zoneId");             //区服id String
        String zoneName = role.getString("zoneName");           //区服名称 String
        Integer balance =  role.getInteger("balance");
        Integer vip =  role.getInteger("vip");
        String partyName =  role.getString("partyName");

        Long createTime = role.getLong("createTime");

        //角色信息
        RoleInfo roleInfoObj = new RoleInfo();
        roleInfoObj.setRoleId(roleId);
        roleInfoObj.setRoleName(roleName);
        roleInfoObj.setRoleLevel(roleLevel);
        roleInfoObj.setRoleLevelStr(" ");
        roleInfoObj.setZoneId(zoneId);
        roleInfoObj.setZoneName(zoneName);
        roleInfoObj.setBalance(balance);
        roleInfoObj.setVip(vip);
        roleInfoObj.setPartyName("");
        roleInfoObj.setCreateTime(createTime);

        long levelTime = System.currentTimeMillis()/1000;
        roleInfoObj.setLevelTime(0L);

        //角色信息上报接口
        XmSdk.getInstance().setRoleInfo(roleImpl, roleInfoObj);
        // Answers as soon as setRoleInfo returns, without waiting for any SDK result.
        callbackContext.success("success");
    }

    /**
     * Sends the JSON "action" value as a behavior event. Both SDK outcomes answer through success,
     * and errors are marked only by the "error" prefix on the string. If extraAction throws, the
     * exception is printed and the context gets no answer.
     */
    private void uploadAction(String json, final CallbackContext callbackContext) {
        JSONObject action = JSON.parseObject(json);
        String actionName = action.getString("action");

        Map<String, Object> params = new HashMap<>();
        params.put("action", actionName);
        try{
            XmSdk.getInstance().extraAction(this, ExtraActionImpl.TYPE_ACTION_BEHAVIOR, params, new ExtraActionCallback() {
                @Override
                public void onSuccess(int i, String s) {
                    callbackContext.success("success");
                }

                @Override
                public void onError(int i, String s) {
                    callbackContext.success("error"+s);
                }
            });
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

}
