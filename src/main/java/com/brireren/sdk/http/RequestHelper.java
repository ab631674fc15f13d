/*
 * Builds the request parameters for the platform server's account, payment, phone, real-name, role
 * and ad endpoints and hands them to the XmRequest singleton, which reports each outcome through
 * the given HttpCallback. Endpoint URLs are put together once, when the class loads, from the host
 * that MetaManager holds. Most request bodies carry the package id and the token, which is read
 * from InitImpl at call time. When a check on user input fails, the method shows a short toast and
 * returns before any request is made, so the callback is not invoked.
 */
package com.brireren.sdk.http;

import android.app.Activity;
import android.text.TextUtils;

import com.brireren.sdk.bean.PayInfo;
import com.brireren.sdk.callback.HttpCallback;
import com.brireren.sdk.config.Constants;
import com.brireren.sdk.config.MetaManager;
import com.brireren.sdk.impl.InitImpl;
import com.brireren.sdk.other.OaidManager;
import com.brireren.sdk.utils.AppUtils;
import com.brireren.sdk.utils.DataCheckUtils;
import com.brireren.sdk.utils.DeviceUtils;
import com.brireren.sdk.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class RequestHelper {
    /**
     * Read once when the class is initialised, so a key that MetaManager obtains later is not
     * picked up here unless this field is reassigned.
     */
    public static String U_KEY = MetaManager.instance().getStrUKey();
    /**
     * Initial HashMap capacity. HashMap rounds 10 up to a table of 16 slots, and with the default
     * 0.75 load factor it resizes only past 12 entries. The largest body here (getInit, 11
     * entries) therefore never triggers a rehash.
     */
    private static int MAP_DEFAULT = 10;
    /**
     * Static fields are initialised in declaration order, so BASE_URL has to come before
     * URL_PLATFORM and every URL built from either one. MetaManager must be able to return the
     * host by the time this class is first touched.
     */
    public static final String BASE_URL = MetaManager.instance().getHost();
    private static final String URL_PLATFORM = BASE_URL + "/platformv1/";

    private static final String URL_INIT                        = URL_PLATFORM + "init";//初始化接口
    private static final String URL_QUICK_REGISTER              = URL_PLATFORM + "quickregister";//快速注册
    private static final String URL_REGISTER                    = URL_PLATFORM + "register";//注册
    private static final String URL_LOGIN                       = URL_PLATFORM + "login";//登录
    private static final String URL_CHECK_PAY_STATUS            = URL_PLATFORM + "fcm/checkpay";//检查支付状态
    private static final String URL_GET_PAY_LIST                = URL_PLATFORM + "paylist";//支付方式列表
    private static final String URL_GET_ORDER                   = URL_PLATFORM + "topay/app";//获取订单接口
    private static final String URL_GET_WX_ORDER                = URL_PLATFORM + "androidwxinit";//获取微信订单接口
    private static final String URL_BINDING_GET_CODE            = URL_PLATFORM + "sendsms/normal";//发送绑定手机验证码
    private static final String URL_BINDING                     = URL_PLATFORM + "setphone";//绑定手机
    private static final String URL_UNBINDING_GET_CODE          = URL_PLATFORM + "sendunbundlingphonesms";//发送解绑验证码
    private static final String URL_UNBINDING                   = URL_PLATFORM + "unbundlingphone";//解绑手机
    private static final String URL_RESET_PASSWORD_GET_CODE     = URL_PLATFORM + "sendsms/findpass";//发送找回密码验证码
    private static final String URL_RESET_PASSWORD              = URL_PLATFORM + "resetpassbyphone";//重置密码
    private static final String URL_REAL_NAME                   = URL_PLATFORM + "fcm/setidcardinfo";//实名认证接口
    /**
     * These endpoints sit directly under BASE_URL rather than under the /platformv1/ prefix.
     * URL_AD_BEHAVIOR is the exception and stays under URL_PLATFORM.
     */
    private static final String URL_LOGIN_WITH_PARAMS           = BASE_URL + "/publishv1/login";//带额外参数登录
    private static final String URL_ROLE_CREATE                 = BASE_URL + "/common/role/createrole";//游戏行为-创建角色
    private static final String URL_ROLE_ENTER_GAME             = BASE_URL + "/common/role/entergame";//游戏行为-进入游戏
    private static final String URL_ROLE_BEHAVIOR               = BASE_URL + "/common/role/behavior";//额外角色行为
    private static final String URL_GAME_INFO                   = BASE_URL + "/common/game/platforminfo";//获取平台信息
    private static final String URL_AD_BEHAVIOR                 = URL_PLATFORM + "ad/behavior";//广告行为监测
    private static final String URL_FACE_PHOTO                  = BASE_URL + "/common/facephoto";//人脸照片
    private static final String URL_GET_OAID                    = BASE_URL + "/common/oaid/pem";//获取OAID的证书
    /**
     * Captured once when the class loads and then reused as package_id in every request body that
     * includes it.
     */
    private static String PACKAGE_ID = Constants.getAppId();

    /**
     * The token is fetched fresh on every call, so a token that InitImpl replaces (for example
     * after a login reply) is used by all later requests without any reset here.
     */
    private static String getToken(){
        return InitImpl.getInstance().getToken();
    }

    /**
     * Collects device, OS, app-version and OAID identifiers and posts them to the init endpoint.
     * No token is included, because the other calls take theirs from InitImpl.
     */
    public static void getInit(Activity mContext, HttpCallback callback){
        // This body holds 11 entries. That fits under the 12-entry resize threshold that
        // MAP_DEFAULT gives, as worked out at the field.
        Map<String, Object> map = new HashMap<>(MAP_DEFAULT);
        map.put("package_id",PACKAGE_ID);
        map.put("random_id", DeviceUtils.getRandomId());
        map.put("imei", DeviceUtils.getIMei());
        map.put("mac", DeviceUtils.getMac());
        map.put("sdk_version", Constants.SDK_VERSION);
        map.put("game_version", AppUtils.getVersionName());
        map.put("brand", DeviceUtils.getBrand());
        map.put("model", DeviceUtils.getModel());
        map.put("os_version", DeviceUtils.getSystemVersion());
        map.put("oaid", OaidManager.getInstance().getOAIDInfo());
        map.put("android_id", DeviceUtils.getAndroidId());

        XmRequest.getInstance().post(mContext, URL_INIT, map, callback);
    }

    /**
     * Sends a GET to the quick-register endpoint through XmRequest, and the result arrives on
     * callback.
     */
    public static void quickRegister(Activity mContext, HttpCallback callback){
        Map map = new HashMap<>(MAP_DEFAULT);
        map.put("package_id",PACKAGE_ID);
        map.put("token", getToken());

        XmRequest.getInstance().get(mContext, URL_QUICK_REGISTER, callback);
    }

    /**
     * The username is checked before the password, and only the first failing check shows a toast.
     * The toast texts state the formats the user is asked for, while the exact rules live in
     * DataCheckUtils.
     */
    public static void register(Activity mContext, String userName, String psw, HttpCallback callback){
        if(!DataCheckUtils.isUserName(userName)){
            ToastUtil.showShort("请输入3-18位字母数字的用户名！");
            return;
        }
        if(!DataCheckUtils.isPassword(psw)){
            ToastUtil.showShort("请输入6-20位的密码！");
            return;
        }
        Map<String, Object> map = new HashMap<>(MAP_DEFAULT);
        map.put("package_id",PACKAGE_ID);
        map.put("token", getToken());
        map.put("user_name",userName);
        map.put("password",psw);

        XmRequest.getInstance().post(mContext, URL_REGISTER, map, callback);
    }

    /**
     * Only rejects a null or empty username or password (TextUtils.isEmpty treats both as empty).
     * No format check like register's is applied before posting.
     */
    public static void login(Activity mContext, String userName, String psw, HttpCallback callback) {
        if(TextUtils.isEmpty(userName)){
            ToastUtil.showShort("用户名不能为空！");
            return;
        }
        if(TextUtils.isEmpty(psw)){
            ToastUtil.showShort("密码不能为空！");
            return;
        }
        Map<String, Object> map = new HashMap<>(MAP_DEFAULT);
        map.put("package_id",PACKAGE_ID);
        map.put("token", getToken());
        map.put("user_name",userName);
        map.put("password",psw);

        XmRequest.getInstance().post(mContext, URL_LOGIN, map, callback);
    }

    /**
     * The caller's map is modified in place. package_id and token are added to it and overwrite
     * any entries the caller put under those keys. A null map is replaced by a fresh one, so only
     * these two fields are sent.
     */
    public static void loginWithParams(Activity mContext, Map<String, Object> params, HttpCallback callback) {
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("package_id", PACKAGE_ID);
        params.put("token", getToken());
        XmRequest.getInstance().post(mContext, URL_LOGIN_WITH_PARAMS, params, callback);
    }

    /**
     * payInfo must be non-null because it is dereferenced without a check. Only the amount is
     * sent, under money, together with package_id and token.
     */
    public static void checkPayStatus(Activity mContext, PayInfo payInfo, HttpCallback callback){
        Map<String, Object> map = new HashMap<>(MAP_DEFAULT);
        map.put("package_id",PACKAGE_ID);
        map.put("token", getToken());
        map.put("money",payInfo.getAmount());

        XmRequest.getInstance().post(mContext, URL_CHECK_PAY_STATUS, map, callback);
    }
    public static void getPayList(Activity context,HttpCallback callback){
        Map<String, Object> map = new HashMap<>(MAP_DEFAULT);
        map.put("package_id",PACKAGE_ID);
        map.put("token", getToken());

        XmRequest.getInstance().post(context, URL_GET_PAY_LIST, map, callback);
    }

    /**
     * payInfo and payTypeStr are checked, but payInfo.getRoleInfo() is dereferenced directly, so
     * it must also be non-null. The payment type, amount, role, pass-through extra info and
     * product fields are then posted to create the order.
     */
    public static void getOrder(Activity mContext, String payTypeStr, PayInfo payInfo, HttpCallback callback){
        if(payInfo == null || TextUtils.isEmpty(payTypeStr)){
            ToastUtil.showShort("支付参数有误，请重试");
            return;
        }
        Map<String, Object> map = new HashMap<>(MAP_DEFAULT);
        map.put("package_id",PACKAGE_ID);
        map.put("token", getToken());

        map.put("pay_type",payTypeStr);
        map.put("money",payInfo.getAmount());
        map.put("role_id",payInfo.getRoleInfo().getRoleId());//角色id
        map.put("role_name",payInfo.getRoleInfo().getRoleName());//角色名称
        map.put("exinfo",payInfo.getExtraInfo());//透传参数
        map.put("product_title",payInfo.getProductName());//产品名称
        map.put("product_desc",payInfo.getProductDesc());//产品描述
        map.put("product_id",payInfo.getProductId());//产品id

        XmRequest.getInstance().post(mContext, URL_GET_ORDER, map, callback);
    }

    /**
     * Builds exactly the same body as getOrder and differs only in the endpoint it posts to.
     */
    public static void getWxOrder(Activity mContext, String payTypeStr, PayInfo payInfo, HttpCallback callback){
        if(payInfo == null || TextUtils.isEmpty(payTypeStr)){
            ToastUtil.showShort("支付参数有误，请重试");
            return;
        }
        Map<String, Object> map = new HashMap<>(MAP_DEFAULT);
        map.put("package_id",PACKAGE_ID);
        map.put("token", getToken());

        map.put("pay_type",payTypeStr);
        map.put("money",payInfo.getAmount());
        map.put("role_id",payInfo.getRoleInfo().getRoleId());//角色id
        map.put("role_name",payInfo.getRoleInfo().getRoleName());//角色名称
        map.put("exinfo",payInfo.getExtraInfo());//透传参数
        map.put("product_title",payInfo.getProductName());//产品名称
        map.put("product_desc",payInfo.getProductDesc());//产品描述
        map.put("product_id",payInfo.getProductId());//产品id

        XmRequest.getInstance().post(mContext, URL_GET_WX_ORDER, map, callback);
    }

    /**
     * The number is validated by DataCheckUtils.isPhoneNumber before anything is sent. On failure
     * a toast is shown and the request is skipped.
     */
    public static void getBindingCode(Activity mContext, String phone, HttpCallback callback){
        if (!DataCheckUtils.isPhoneNumber(phone)) {
            ToastUtil.showShort("请输入正确的手机号码！");
            return;
        }
        Map<String, Object> map = new HashMap<>(MAP_DEFAULT);
        map.put("package_id",PACKAGE_ID);
        map.put("token", getToken());
        map.put("phone",phone);

        XmRequest.getInstance().post(mContext, URL_BINDING_GET_CODE, map, callback);
    }

    /**
     * The phone is checked before the code, and a failure in either stops the call. The entered
     * code travels under the key sms_code together with the phone.
     */
    public static void bindingPhone(Activity mContext, String phone, String phonecode, HttpCallback callback){
        if (!DataCheckUtils.isPhoneNumber(phone)) {
            ToastUtil.showShort("请输入正确的手机号码！");
            return;
        }
        if (!DataCheckUtils.isPhoneCode(phonecode)) {
            ToastUtil.showShort("请输入正确的6位验证码！");
            return;
        }
        Map<String, Object> map = new HashMap<>(MAP_DEFAULT);
        map.put("package_id",PACKAGE_ID);
        map.put("token", getToken());
        map.put("phone",phone);
        map.put("sms_code",phonecode);

        XmRequest.getInstance().post(mContext, URL_BINDING, map, callback);
    }

    /**
     * Same body and checks as getBindingCode, posted to the unbinding code endpoint instead.
     */
    public static void getUnBindingCode(Activity mContext, String phone, HttpCallback callback){
        if (!DataCheckUtils.isPhoneNumber(phone)) {
            ToastUtil.showShort("请输入正确的手机号码！");
            return;
        }
        Map<String, Object> map = new HashMap<>(MAP_DEFAULT);
        map.put("package_id",PACKAGE_ID);
        map.put("token", getToken());
        map.put("phone",phone);

        XmRequest.getInstance().post(mContext, URL_UNBINDING_GET_CODE, map, callback);
    }

    /**
     * Same two checks and the same body as bindingPhone; only the target endpoint differs.
     */
    public static void unBindingPhone(Activity mContext, String phone, String phonecode, HttpCallback callback){
        if (!DataCheckUtils.isPhoneNumber(phone)) {
            ToastUtil.showShort("请输入正确的手机号码！");
            return;
        }
        if (!DataCheckUtils.isPhoneCode(phonecode)) {
            ToastUtil.showShort("请输入正确的6位验证码！");
            return;
        }

        Map<String, Object> map = new HashMap<>(MAP_DEFAULT);
        map.put("package_id",PACKAGE_ID);
        map.put("token", getToken());
        map.put("phone",phone);
        map.put("sms_code",phonecode);

        XmRequest.getInstance().post(mContext, URL_UNBINDING, map, callback);
    }

    /**
     * Same phone check and body as getBindingCode, posted to the password-recovery code endpoint.
     */
    public static void getResetPasswordCode(Activity mContext, String phone, HttpCallback callback){
        if (!DataCheckUtils.isPhoneNumber(phone)) {
            ToastUtil.showShort("请输入正确的手机号码！");
            return;
        }
        Map<String, Object> map = new HashMap<>(MAP_DEFAULT);
        map.put("package_id",PACKAGE_ID);
        map.put("token", getToken());
        map.put("phone",phone);

        XmRequest.getInstance().post(mContext, URL_RESET_PASSWORD_GET_CODE, map, callback);
    }

    /**
     * Three checks run in order (phone, then code, then the new password), and the first failure
     * ends the call. The new password is sent under new_password rather than password.
     */
    public static void resetPassword(Activity mContext, String phone, String phonecode, String psw, HttpCallback callback){
        if (!DataCheckUtils.isPhoneNumber(phone)) {
            ToastUtil.showShort("请输入正确的手机号码！");
            return;
        }
        if (!DataCheckUtils.isPhoneCode(phonecode)) {
            ToastUtil.showShort("请输入正确的验证码！");
            return;
        }
        if(!DataCheckUtils.isPassword(psw)){
            ToastUtil.showShort("请输入6-20位的密码！");
            return;
        }
        Map<String, Object> map = new HashMap<>(MAP_DEFAULT);
        map.put("package_id",PACKAGE_ID);
        map.put("token", getToken());
        map.put("phone",phone);
        map.put("sms_code",phonecode);
        map.put("new_password",psw);

        XmRequest.getInstance().post(mContext, URL_RESET_PASSWORD, map, callback);
    }

    /**
     * Both values are only checked for being null or empty. They are sent as given, under
     * true_name and id_card.
     */
    public static void setRealName(Activity mContext, String real_name, String idcard, HttpCallback callback) {
        if (TextUtils.isEmpty(real_name)) {
            ToastUtil.showShort("请输入您的姓名");
            return;
        }
        if (TextUtils.isEmpty(idcard)) {
            ToastUtil.showShort("请输入您的身份证号");
            return;
        }
        Map<String, Object> map = new HashMap<>(MAP_DEFAULT);
        map.put("package_id", PACKAGE_ID);
        map.put("token", getToken());
        map.put("true_name", real_name);
        map.put("id_card", idcard);

        XmRequest.getInstance().post(mContext, URL_REAL_NAME, map, callback);
    }

    /**
     * Takes the caller's role fields as the body. Like loginWithParams, it mutates that map by
     * adding package_id and token, or uses a fresh map when null is passed.
     */
    public static void setRoleCreate(Activity mContext, Map<String, Object> map, HttpCallback callback) {
        if (map == null) {
            map = new HashMap<>();
        }
        map.put("package_id", PACKAGE_ID);
        map.put("token", getToken());

        XmRequest.getInstance().post(mContext, URL_ROLE_CREATE, map, callback);
    }

    /**
     * Same mutate-or-create handling of params as setRoleCreate, posted to the enter-game
     * endpoint.
     */
    public static void setRoleEnterGame(Activity mContext, Map<String, Object> params, HttpCallback callback) {
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("package_id", PACKAGE_ID);
        params.put("token", getToken());
        XmRequest.getInstance().post(mContext, URL_ROLE_ENTER_GAME, params, callback);
    }

    /**
     * behavior is sent as given. A null value is put into the map unchanged.
     */
    public static void setRoleBehavior(Activity mContext, String behavior, HttpCallback callback) {
        // Created with HashMap's default capacity of 16 instead of MAP_DEFAULT; with three
        // entries, neither would resize.
        Map<String, Object> params = new HashMap<>();
        params.put("package_id", PACKAGE_ID);
        params.put("token", getToken());
        params.put("behavior", behavior);
        XmRequest.getInstance().post(mContext, URL_ROLE_BEHAVIOR, params, callback);
    }

    /**
     * Sends only package_id and token; the platform details come back through callback.
     */
    public static void getPlatformInfo(Activity mContext, HttpCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("package_id", PACKAGE_ID);
        params.put("token", getToken());
        XmRequest.getInstance().post(mContext, URL_GAME_INFO, params, callback);
    }

    /**
     * Caller's params are extended in place with package_id and token, or a fresh map is used when
     * null is passed.
     */
    public static void setAdBehavior(Activity mContext, Map<String, Object> params, HttpCallback callback) {
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("package_id", PACKAGE_ID);
        params.put("token", getToken());
        XmRequest.getInstance().post(mContext, URL_AD_BEHAVIOR, params, callback);
    }

    /**
     * Same mutate-or-create handling as setAdBehavior. The result arrives on callback.
     */
    public static void getFacePhoto(Activity mContext, Map<String, Object> params, HttpCallback callback) {
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("package_id", PACKAGE_ID);
        params.put("token", getToken());
        XmRequest.getInstance().post(mContext, URL_FACE_PHOTO, params, callback);
    }

    /**
     * Sends a GET with no token or package_id. The app's package name is appended as the
     * package_name query parameter. mContext must be non-null because it supplies that name.
     * Android package names are limited to letters, digits, underscores and dots, so the value is
     * placed in the URL unencoded.
     */
    public static void getOaidPem(Activity mContext, HttpCallback callback){
        String package_name = mContext.getPackageName();
        String url = URL_GET_OAID +"?package_name=" + package_name;
        XmRequest.getInstance().get(mContext, url, callback);
    }
}
