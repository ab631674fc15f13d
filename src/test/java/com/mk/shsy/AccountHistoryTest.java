package com.mk.shsy;

import com.brireren.sdk.impl.HistoryAccountImpl;
import com.brireren.sdk.impl.LoginImpl;
import com.brireren.sdk.utils.SpUtil;

import org.apache.cordova.CallbackContext;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import platformserver.PlatformServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AccountHistoryTest {

    private AppDriver app;

    /** Logs in once through the login dialog, starts the app again and opens login; returns the login reply. */
    private CallbackContext laterStart() {
        app = AppDriver.started();
        PlatformServer.addUser("player1", "secret1", "");
        app.logIn("player1", "secret1");
        app = new AppDriver().launch().settle();
        CallbackContext reply = app.web("12");
        app.web("14");
        return reply;
    }

    @Test
    public void aLaterStartLogsTheStoredAccountInAfterThreeSeconds() {
        CallbackContext reply = laterStart();
        assertTrue(app.screen(), app.screen().contains("欢迎回来：player1"));
        assertTrue(app.screen(), app.shows("切换账号(2s)"));
        app.advance(Duration.ofMillis(2500));
        assertFalse(reply.isFinished());
        app.advance(Duration.ofMillis(600)).settleUntil(reply::isFinished);
        assertEquals(LoginTest.userId("player1"), reply.getMessage());
    }

    @Test
    public void theAutoLoginButtonSwitchesAccountInstead() {
        CallbackContext reply = laterStart();
        app.click("切换账号(2s)");
        assertTrue(app.screen(), app.shows("tap登录"));
        app.advance(Duration.ofSeconds(4));
        assertFalse(reply.isFinished());
        assertFalse(LoginImpl.getInstance().isAutoLogin());
        app.click("账号登录");
        assertTrue(app.screen(), app.screen().contains("{player1} <image> {secret1}"));
    }

    @Test
    public void theDropDownListsStoredAccountsNewestFirstPicksAndDeletes() {
        app = AppDriver.started();
        HistoryAccountImpl history = HistoryAccountImpl.getInstance();
        history.addNewAccount("alice", "oldpw11");
        history.addNewAccount("bob", "bobpw11");
        history.addNewAccount("alice", "alicepw1");
        assertEquals(Arrays.asList("alice", "bob"), history.getAccountList());
        app.web("14");
        assertTrue(app.screen(), app.screen().contains("{alice} <image> {alicepw1}"));
        app.click("xm_img_more_account");
        assertTrue(app.screen(), app.screen().startsWith("[window] alice <image xm_item_account_delete> bob"));
        app.click("bob");
        assertTrue(app.screen(), app.screen().contains("{bob} <image> {bobpw11}"));
        app.click("xm_img_more_account").click("xm_item_account_delete");
        assertEquals(Collections.singletonList("bob"), history.getAccountList());
        assertEquals("", SpUtil.get("alice", ""));
        assertFalse(app.screen(), app.shows("alice"));
        app.click("xm_item_account_delete");
        assertEquals(Collections.emptyList(), history.getAccountList());
        assertEquals("", history.getFirstUserName());
        assertTrue(app.screen(), app.screen().contains("{(请输入账号)} <image> {(请输入密码)}"));
    }
}
