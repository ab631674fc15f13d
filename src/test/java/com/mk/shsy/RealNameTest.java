/*
 * Checks the real-name dialog that login brings up when need_id_card is 1. logIn sets
 * id_card_can_game to the given value, logs abc123 in and expects the dialog. Completing the
 * dialog finishes the login and marks the account verified. Cancelling finishes the login
 * unverified when id_card_can_game is 1. When it is 0, cancelling goes back to the login screen
 * and leaves the reply open.
 */
package com.mk.shsy;

import org.apache.cordova.CallbackContext;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import platformserver.PlatformServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RealNameTest {

    /**
     * Accepted by the SDK. The refused number in emptyOrWrongEntriesKeepTheDialog differs from it
     * only in the last character.
     */
    private static final String ID = "11010119900307803X";
    private AppDriver app;

    private CallbackContext logIn(String canGame) {
        app = AppDriver.started("need_id_card", "1", "id_card_can_game", canGame);
        PlatformServer.addUser("abc123", "123456", "");
        CallbackContext reply = app.logIn("abc123", "123456");
        assertTrue(app.shows("实名认证"));
        return reply;
    }

    private boolean verified() {
        return (Boolean) PlatformServer.user("abc123").get("verified");
    }

    @Test
    public void needIdCardAsksForRealNameThenLoginGoesOn() {
        CallbackContext reply = logIn("0");
        app.type("xm_edit_account", "张三").type("xm_edit_password", ID).click("确 定");
        assertEquals("实名认证成功", app.lastToast());
        assertFalse(app.shows("实名认证"));
        assertTrue(reply.isSuccess());
        assertEquals(LoginTest.userId("abc123"), reply.getMessage());
        assertTrue(verified());
    }

    @Test
    public void emptyOrWrongEntriesKeepTheDialog() {
        CallbackContext reply = logIn("0");
        // Checked in order: the name first, then that an ID is present, then the ID itself. Each
        // failure keeps the dialog and leaves the reply open.
        app.type("xm_edit_password", ID).click("确 定");
        assertEquals("请输入您的姓名", app.lastToast());
        app.type("xm_edit_account", "张三").type("xm_edit_password", "").click("确 定");
        assertEquals("请输入您的身份证号", app.lastToast());
        app.type("xm_edit_password", "110101199003078030").click("确 定");
        assertEquals("身份证号码有误", app.lastToast());
        assertTrue(app.shows("实名认证"));
        assertFalse(reply.isFinished());
        app.type("xm_edit_password", ID).click("确 定");
        assertTrue(reply.isSuccess());
    }

    @Test
    public void cancelGoesOnWhenIdCardCanGame() {
        CallbackContext reply = logIn("1");
        app.click("xm_tv_back");
        assertTrue(reply.isSuccess());
        // Login finished without verification, so the server still marks the account unverified.
        assertFalse(verified());
    }

    @Test
    public void cancelRefusesLoginOtherwise() {
        CallbackContext reply = logIn("0");
        app.click("xm_tv_back");
        assertFalse(reply.isFinished());
        assertTrue(app.shows("登 录"));
        // Logging in again from there brings the dialog back, and completing it finishes the same
        // reply that was left open.
        app.click("xm_tv_login");
        app.type("xm_edit_account", "张三").type("xm_edit_password", ID).click("确 定");
        assertTrue(reply.isSuccess());
    }
}
