/*
 * Checks SDK start-up: the agree/deny dialog, the OAID step, the init request and what its answer
 * sets, the update notice, the retry after a failed init, and refusing. Flags passed to
 * AppDriver.started or PlatformServer.setFlag shape the server's init answer. The tests read the
 * results back from SpUtil, the SDK singletons, the cookie store and
 * PlatformServer.reports("init").
 */
package com.mk.shsy;

import android.os.Process;
import android.webkit.CookieManager;

import com.brireren.sdk.XmSdk;
import com.brireren.sdk.impl.InitImpl;
import com.brireren.sdk.other.OaidManager;
import com.brireren.sdk.utils.SpUtil;
import com.taptap.sdk.update.TapTapUpdate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import platformserver.PlatformServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class InitTest {

    @Test
    public void agreeRunsOaidThenInitWithTheServersAnswerAndTheNextStartSkipsTheDialog() {
        AppDriver app = AppDriver.started("sdk_flag", "chan_init", "reg_type", "3", "show_xfc", "0");

        // FIRST_OPEN defaults to true when absent, so false proves that agreeing stored it.
        assertFalse((Boolean) SpUtil.get("FIRST_OPEN", true));
        assertTrue(((String) SpUtil.get(OaidManager.SP_STR_PEM, "")).startsWith("-----BEGIN CERTIFICATE-----"));
        // The stored certificate time is a string of epoch milliseconds and must be later than
        // now.
        assertTrue(Long.parseLong((String) SpUtil.get("XM_SP_OAID_PEM_TIME", "")) > System.currentTimeMillis());
        String oaid = OaidManager.getInstance().getOAIDInfo();
        assertFalse(oaid.isEmpty());
        // The init report sent to the server carries the same OAID that the manager now holds.
        assertEquals(oaid, PlatformServer.reports("init").get(0).get("oaid"));
        assertEquals("chan_init", XmSdk.getInstance().getChannel());
        assertEquals("XMSID=" + InitImpl.getInstance().getToken(),
                CookieManager.getInstance().getCookie(PlatformServer.baseUrl()));
        // Asserted under reg_type=3 and show_xfc=0 from this test's init answer.
        assertTrue(InitImpl.getInstance().onlyTapLogin());
        assertFalse(InitImpl.getInstance().canRegisterMore());
        assertFalse(InitImpl.getInstance().isShowLogin());
        assertFalse(app.shows("版本更新"));

        // This second launch finds FIRST_OPEN false, so no agree button appears, init runs again
        // and takes the new channel, and the report count reaches 2.
        PlatformServer.setFlag("sdk_flag", "chan_again");
        AppDriver again = new AppDriver().launch().settle();
        assertFalse(again.shows("同意"));
        assertEquals(2, PlatformServer.reports("init").size());
        assertEquals("chan_again", XmSdk.getInstance().getChannel());
    }

    @Test
    public void updateNoticeNeedsAUrlAndItsOkAsksTapTapToUpdate() {
        // An update answer with an empty update_url shows no notice.
        AppDriver first = AppDriver.started("is_update", "1", "update_url", "");
        assertEquals(1, PlatformServer.reports("init").size());
        assertFalse(first.shows("版本更新"));

        PlatformServer.setFlag("update_url", PlatformServer.baseUrl() + "/download");
        AppDriver app = new AppDriver().launch().settle();
        assertTrue(app.shows("发现新版本，请更新后再进入游戏"));
        // Counted before the click, so the check holds whatever count earlier tests left.
        int asked = TapTapUpdate.getRequestCount();
        app.click("确定");
        assertEquals(asked + 1, TapTapUpdate.getRequestCount());
    }

    @Test
    public void initErrorShowsTheRetryDialogWhoseButtonRetries() {
        AppDriver.startServer();
        // Stopped so that init meets a network error after the player agrees.
        PlatformServer.stop();
        AppDriver app = new AppDriver().launch().settle();
        app.click("同意");
        assertTrue(app.screen(), app.shows("初始化失败: 网络访问异常"));

        AppDriver.startServer();
        PlatformServer.setFlag("sdk_flag", "chan_retry");
        // The failed attempt reached no server, so the retry's report is the only init counted.
        app.click("重试");
        assertFalse(app.shows("重试"));
        assertEquals(1, PlatformServer.reports("init").size());
        assertEquals("chan_retry", XmSdk.getInstance().getChannel());
    }

    @Test
    public void denyEndsTheProcessWithoutInit() {
        AppDriver.startServer();
        new AppDriver().launch().settle().click("不同意");
        // ShadowProcess records the kill of this process id. FIRST_OPEN stays at its default and
        // no init is reported.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue((Boolean) SpUtil.get("FIRST_OPEN", true));
        assertTrue(PlatformServer.reports("init").isEmpty());
    }
}
