/*
 * Checks the phone-binding dialog that login brings up when show_phone is 1. logIn leaves the web
 * layer's login reply open while the dialog is up. The tests check the toasts, the phone
 * PlatformServer stored for abc123 and when the reply finishes.
 */
package com.mk.shsy;

import org.apache.cordova.CallbackContext;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import platformserver.PlatformServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BindingTest {

    private static final String PHONE = "13800138000";
    private AppDriver app;

    /**
     * Shared by both tests. It asserts that the dialog is shown and the reply is still open, and
     * keeps the driver in app.
     */
    private CallbackContext logIn() {
        app = AppDriver.started("show_phone", "1");
        PlatformServer.addUser("abc123", "123456", "");
        CallbackContext reply = app.logIn("abc123", "123456");
        assertTrue(app.shows("绑定手机"));
        assertFalse(reply.isFinished());
        return reply;
    }

    private String phone() {
        return (String) PlatformServer.user("abc123").get("phone");
    }

    @Test
    public void showPhoneAsksToBindThenLoginGoesOn() {
        CallbackContext reply = logIn();
        app.type("xm_edit_phone", PHONE).click("获取验证码");
        assertEquals("验证码发送成功，请注意查收！", app.lastToast());
        app.type("xm_edit_code", PlatformServer.lastCode(PHONE)).click("立即绑定");
        assertEquals("手机绑定成功！", app.lastToast());
        assertEquals(PHONE, phone());
        assertFalse(app.shows("绑定手机"));
        assertTrue(reply.isSuccess());
    }

    @Test
    public void wrongPhoneOrCodeIsRefusedAndBackSkipsBinding() {
        CallbackContext reply = logIn();
        // Ten digits are refused before any code is sent, so the server holds no code for that
        // number.
        app.type("xm_edit_phone", "1380013800").click("获取验证码");
        assertEquals("请输入正确的手机号码！", app.lastToast());
        assertNull(PlatformServer.lastCode("1380013800"));
        app.type("xm_edit_phone", PHONE).click("获取验证码");
        app.type("xm_edit_code", "12345").click("立即绑定");
        assertEquals("请输入正确的6位验证码！", app.lastToast());
        // Picks a six-digit code sure to differ from the sent one: if the real code is 111111 it
        // uses 222222.
        String wrong = "111111".equals(PlatformServer.lastCode(PHONE)) ? "222222" : "111111";
        app.type("xm_edit_code", wrong).click("立即绑定");
        assertEquals("验证码错误", app.lastToast());
        assertTrue(app.shows("绑定手机"));
        assertFalse(reply.isFinished());
        // Going back skips binding but still finishes the login, and the phone stays empty.
        app.click("xm_tv_back");
        assertFalse(app.shows("绑定手机"));
        assertTrue(reply.isSuccess());
        assertEquals("", phone());
    }
}
