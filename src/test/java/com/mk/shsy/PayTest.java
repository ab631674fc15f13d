package com.mk.shsy;

import android.content.Intent;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.brireren.sdk.XmSdk;
import com.brireren.sdk.other.JRTTSdkHelper;
import com.brireren.sdk.utils.WebViewUtil;
import com.mk.shsy.wxapi.WXPayEntryActivity;
import com.taptap.sdk.compilance.TapTapCompliance;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.apache.cordova.CallbackContext;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import platformserver.PlatformServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

    private static final String PAY = "15#&#{\"money\":6,\"productId\":\"p1\",\"productName\":\"钻石\",\"amount\":1,"
            + "\"productDesc\":\"60钻\",\"orderId\":\"o1\",\"pid\":\"r1\",\"playerName\":\"张三\",\"roleLevel\":3,"
            + "\"serverID\":\"s1\",\"serverName\":\"一区\",\"diamond\":0,\"vip\":0}";

    private AppDriver app;

    private AppDriver start() {
        AppDriver.startServer();
        app = new AppDriver().launch().settle().click("同意");
        app.web("12");
        app.web("19");
        return app;
    }

    private AppDriver login() {
        start();
        PlatformServer.addUser("payer1", "secret1", "");
        app.web("14");
        app.click("账号登录").type("xm_edit_account", "payer1").type("xm_edit_password", "secret1").click("登 录");
        return app;
    }

    private static void set(Class<?> type, Object target, String name, Object value) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }

    @After
    public void tearDown() throws Exception {
        PayTask.setResultStatus("6001");
        TapTapCompliance.setPaymentLimited(false);
        set(JRTTSdkHelper.class, null, "isInit", false);
        if (MainActivity.getMainActivity() != null) {
            XmSdk.getInstance().logout(MainActivity.getMainActivity());
            app.settle();
        }
    }

    @Test
    public void alipayOrderIsUnpaidUntilTheWalletPaysThenTheWebLayerAndEventCountAreTold() throws Exception {
        login();
        set(JRTTSdkHelper.class, null, "isInit", true);
        CallbackContext reply = app.web(PAY);
        assertTrue(app.shows("微信支付") && app.shows("支付宝"));
        app.click("支付宝");
        List<Map<String, Object>> orders = PlatformServer.reports("order");
        assertEquals("alipay", orders.get(0).get("pay_type"));
        assertEquals(6, ((Number) orders.get(0).get("money")).intValue());
        assertEquals("r1", orders.get(0).get("role_id"));
        assertFalse(reply.isSuccess());
        assertEquals("用户中途取消", reply.getMessage());
        assertEquals("用户中途取消", app.lastToast());

        PayTask.setResultStatus("9000");
        reply = app.web(PAY);
        app.click("支付宝");
        assertTrue(reply.isSuccess());
        assertEquals("success", reply.getMessage());
        assertTrue(ShadowLog.getLogsForTag("XmSdk").stream().anyMatch(l -> l.msg.equals("tt --> pay : 6")));
    }

    @Test
    public void payWithoutLoginIsRefused() {
        start();
        XmSdk.getInstance().logout(MainActivity.getMainActivity());
        app.settle();
        CallbackContext reply = app.web(PAY);
        assertEquals("未登录不能支付，请先登录", reply.getMessage());
        assertFalse(reply.isSuccess() || app.shows("支付宝"));
    }

    @Test
    public void realNameAtPayCancelStopsItAndVerifyingGoesOn() {
        login();
        PlatformServer.setFlag("pay_need_id_card", "1");
        CallbackContext reply = app.web(PAY);
        assertTrue(app.shows("实名认证"));
        ShadowDialog.getLatestDialog().onBackPressed();
        app.settle();
        assertEquals("未实名，无法支付", reply.getMessage());

        app.web(PAY);
        app.type("xm_edit_account", "张三").type("xm_edit_password", "110101199003070011").click("确 定");
        assertTrue(app.toasts.contains("实名认证成功"));
        assertFalse(app.shows("实名认证"));
        assertTrue(app.shows("支付宝"));
        assertEquals("110101199003070011", PlatformServer.user("payer1").get("id_card"));
    }

    @Test
    public void payDialogShowsOnlyListedWaysBackCancelsAndAnEmptyListIsAnError() {
        login();
        PlatformServer.setFlag("pay_ways", "alipay");
        CallbackContext reply = app.web(PAY);
        assertTrue(app.shows("支付宝"));
        assertFalse(app.shows("微信支付"));
        ShadowDialog.getLatestDialog().onBackPressed();
        app.settle();
        assertEquals("支付取消", reply.getMessage());
        assertFalse(app.shows("支付宝"));

        PlatformServer.setFlag("pay_ways", "");
        assertEquals("后台支付配置有误", app.web(PAY).getMessage());
    }

    @Test
    public void wechatOpensTheH5OrderAndTheWalletResultAnswersTheWebLayer() throws Exception {
        login();
        String[] expected = {"success", "-2支付取消", "-1支付失败"};
        int[] codes = {0, -2, -1};
        for (int i = 0; i < codes.length; i++) {
            CallbackContext reply = app.web(PAY);
            app.click("微信支付");
            Field f = WebViewUtil.class.getDeclaredField("webView");
            f.setAccessible(true);
            List<Map<String, Object>> orders = PlatformServer.reports("order");
            assertEquals(PlatformServer.baseUrl() + "/h5pay?order=" + orders.get(orders.size() - 1).get("order_id"),
                    shadowOf((WebView) f.get(null)).getLastLoadedUrl());
            assertFalse(reply.isFinished());

            Intent result = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra(WXAPIFactory.EXTRA_ERRCODE, codes[i])
                    .putExtra(WXAPIFactory.EXTRA_ERRSTR, "");
            RuntimeEnvironment.getApplication().startActivity(result);
            app.settle();
            assertNull(app.find(WXPayEntryActivity.class));
            assertEquals(expected[i], reply.getMessage());
            assertEquals(i == 0, reply.isSuccess());
        }
    }

    @Test
    public void tapTapLoginAsksThePaymentLimitFirstAndCountsThePaidAmount() {
        start().web("14");
        app.click("tap登录");
        TapTapCompliance.setPaymentLimited(true);
        CallbackContext reply = app.web(PAY);
        assertFalse(reply.isFinished() || app.shows("支付宝"));

        TapTapCompliance.setPaymentLimited(false);
        PayTask.setResultStatus("9000");
        int before = TapTapCompliance.getSubmittedAmount();
        reply = app.web(PAY);
        app.click("支付宝");
        assertTrue(reply.isSuccess());
        assertEquals(before + 6, TapTapCompliance.getSubmittedAmount());
    }
}
