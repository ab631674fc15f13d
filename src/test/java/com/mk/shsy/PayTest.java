/*
 * Checks payment requested by the web layer with the PAY message. The flow requires login, may ask
 * for real-name verification first, then shows a dialog of the pay ways the server allows. The
 * result from the chosen wallet goes back as the reply. Alipay and TapTap compliance are
 * controlled through static settings, and tearDown restores them and logs out after each test, so
 * each test starts from those defaults. Orders sent to the server are read back from
 * PlatformServer.reports("order").
 */
package com.mk.shsy;

import android.content.Intent;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.brireren.sdk.XmSdk;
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
import org.robolectric.util.ReflectionHelpers;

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

    /**
     * Message 15, the #&# separator, then the order JSON. Its money of 6 is what the order report
     * and the TapTap amount are checked against.
     */
    private static final String PAY = "15#&#{\"money\":6,\"productId\":\"p1\",\"productName\":\"钻石\",\"amount\":1,"
            + "\"productDesc\":\"60钻\",\"orderId\":\"o1\",\"pid\":\"r1\",\"playerName\":\"张三\",\"roleLevel\":3,"
            + "\"serverID\":\"s1\",\"serverName\":\"一区\",\"diamond\":0,\"vip\":0}";

    private AppDriver app;

    private AppDriver start() {
        app = AppDriver.started();
        app.web("19");
        return app;
    }

    private void login() {
        start();
        PlatformServer.addUser("payer1", "secret1", "");
        // Pay tests begin with payer1 logged in through AppDriver.logIn.
        app.logIn("payer1", "secret1");
    }

    @After
    public void tearDown() {
        // Restores 6001, the status the first test shows to mean a cancelled payment, so a 9000
        // set by one test cannot carry into the next.
        PayTask.setResultStatus("6001");
        TapTapCompliance.setPaymentLimited(false);
        // Skipped when no MainActivity exists, since logout is given that activity.
        if (MainActivity.getMainActivity() != null) {
            XmSdk.getInstance().logout(MainActivity.getMainActivity());
            app.settle();
        }
    }

    @Test
    public void alipayOrderIsUnpaidUntilTheWalletPaysThenTheWebLayerAndEventCountAreTold() {
        login();
        CallbackContext reply = app.web(PAY);
        assertTrue(app.shows("微信支付") && app.shows("支付宝"));
        app.click("支付宝");
        List<Map<String, Object>> orders = PlatformServer.reports("order");
        assertEquals("alipay", orders.get(0).get("pay_type"));
        assertEquals(6, ((Number) orders.get(0).get("money")).intValue());
        assertEquals("r1", orders.get(0).get("role_id"));
        // Under 6001 the wallet reports a cancel: the reply fails and the same message is toasted,
        // although the order was already reported.
        assertFalse(reply.isSuccess());
        assertEquals("用户中途取消", reply.getMessage());
        assertEquals("用户中途取消", app.lastToast());

        PayTask.setResultStatus("9000");
        reply = app.web(PAY);
        app.click("支付宝");
        assertTrue(reply.isSuccess());
        assertEquals("success", reply.getMessage());
        // The XmSdk log line shows the paid 6 was also passed to the event count.
        assertTrue(ShadowLog.getLogsForTag("XmSdk").stream().anyMatch(l -> l.msg.equals("tt --> pay : 6")));
    }

    @Test
    public void payWithoutLoginIsRefused() {
        start().web("12");
        XmSdk.getInstance().logout(MainActivity.getMainActivity());
        app.settle();
        CallbackContext reply = app.web(PAY);
        assertEquals("未登录不能支付，请先登录", reply.getMessage());
        // Refused before any order: the reply fails and no pay dialog appears.
        assertFalse(reply.isSuccess() || app.shows("支付宝"));
    }

    @Test
    public void realNameAtPayCancelStopsItAndVerifyingGoesOn() {
        login();
        PlatformServer.setFlag("pay_need_id_card", "1");
        CallbackContext reply = app.web(PAY);
        assertTrue(app.shows("实名认证"));
        // Backing out of the real-name dialog cancels the payment with its own message.
        ShadowDialog.getLatestDialog().onBackPressed();
        app.settle();
        assertEquals("未实名，无法支付", reply.getMessage());

        app.web(PAY);
        // Completing the dialog lets the payment continue to the pay-way dialog, and the server
        // stores the ID number.
        app.type("xm_edit_account", "张三").type("xm_edit_password", "110101199003070011").click("确 定");
        assertTrue(app.toasts.contains("实名认证成功"));
        assertFalse(app.shows("实名认证"));
        assertTrue(app.shows("支付宝"));
        assertEquals("110101199003070011", PlatformServer.user("payer1").get("id_card"));
    }

    @Test
    public void payDialogShowsOnlyListedWaysBackCancelsAndAnEmptyListIsAnError() {
        login();
        // pay_ways lists the ways allowed. With only alipay, the WeChat button is missing. An
        // empty list is answered at once as a configuration error, with no dialog.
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
    public void wechatOpensTheH5OrderAndTheWalletResultAnswersTheWebLayer() {
        login();
        // expected[i] pairs with codes[i]: 0 succeeds, while -2 and -1 fail with the code put in
        // front of the message.
        String[] expected = {"success", "-2支付取消", "-1支付失败"};
        int[] codes = {0, -2, -1};
        for (int i = 0; i < codes.length; i++) {
            CallbackContext reply = app.web(PAY);
            app.click("微信支付");
            List<Map<String, Object>> orders = PlatformServer.reports("order");
            // WeChat pay loads an H5 page into the SDK's static WebView. Its URL is the base URL
            // plus the id of the newest order.
            assertEquals(PlatformServer.baseUrl() + "/h5pay?order=" + orders.get(orders.size() - 1).get("order_id"),
                    shadowOf((WebView) ReflectionHelpers.getStaticField(WebViewUtil.class, "webView")).getLastLoadedUrl());
            assertFalse(reply.isFinished());

            // Plays the wallet's return by starting WXPayEntryActivity with the error code. After
            // settle, find returns null, so the activity has finished.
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
        start().web("12");
        app.web("14");
        app.click("tap登录");
        TapTapCompliance.setPaymentLimited(true);
        CallbackContext reply = app.web(PAY);
        // While payment is limited, the request gets neither a dialog nor an answer.
        assertFalse(reply.isFinished() || app.shows("支付宝"));

        TapTapCompliance.setPaymentLimited(false);
        PayTask.setResultStatus("9000");
        int before = TapTapCompliance.getSubmittedAmount();
        reply = app.web(PAY);
        app.click("支付宝");
        assertTrue(reply.isSuccess());
        // After a TapTap login, a successful payment adds its money of 6 to the amount submitted
        // for compliance.
        assertEquals(before + 6, TapTapCompliance.getSubmittedAmount());
    }
}
