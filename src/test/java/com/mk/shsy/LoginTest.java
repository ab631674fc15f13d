/*
 * Checks account login requested by the web layer. open makes player1 at the server, sends web
 * messages 12 and 14, and keeps the reply to 12 as the login answer. The tests go from the choice
 * screen to the account form, then check the reply, the saved account history and which screen
 * remains.
 */
package com.mk.shsy;

import com.brireren.sdk.impl.HistoryAccountImpl;

import org.apache.cordova.CallbackContext;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import platformserver.PlatformServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private AppDriver app;

    /** Opens login with the account player1 at the server; returns the web layer's login reply. */
    private CallbackContext open() {
        app = AppDriver.started();
        PlatformServer.addUser("player1", "secret1", "");
        // Only the reply to 12 is returned; the reply to 14 is not kept.
        CallbackContext reply = app.web("12");
        app.web("14");
        return reply;
    }

    /**
     * Package-visible so other tests can compare replies against it. String.valueOf turns the
     * stored id into the text a reply carries. An unknown name throws a NullPointerException,
     * because user returns null for it.
     */
    static String userId(String name) {
        return String.valueOf(PlatformServer.user(name).get("user_id"));
    }

    @Test
    public void accountLoginAnswersTheWebLayerWithTheUserId() {
        CallbackContext reply = open();
        assertTrue(app.screen(), app.shows("tap登录"));
        // settleUntil waits for the server round trip to answer the reply instead of settling for
        // a fixed time.
        app.click("账号登录").type("xm_edit_account", "player1").type("xm_edit_password", "secret1").click("登 录")
                .settleUntil(reply::isFinished);
        assertTrue(reply.isSuccess());
        assertEquals(userId("player1"), reply.getMessage());
        assertEquals(Collections.singletonList("player1"), HistoryAccountImpl.getInstance().getAccountList());
        assertFalse(app.screen(), app.shows("账号登录"));
    }

    @Test
    public void backCancelsAndTheSdkAsksAgainUntilLoggedIn() {
        CallbackContext reply = open();
        // Back from the choice screen and back from the account form both return to the choice,
        // and the reply stays open.
        app.back();
        assertTrue(app.screen(), app.shows("tap登录"));
        app.click("账号登录");
        app.back();
        assertTrue(app.screen(), app.shows("tap登录"));
        assertFalse(reply.isFinished());
        app.click("账号登录").type("xm_edit_account", "player1").type("xm_edit_password", "secret1").click("登 录")
                .settleUntil(reply::isFinished);
        assertEquals(userId("player1"), reply.getMessage());
    }

    @Test
    public void emptyFieldsAndAWrongPasswordAreRefused() {
        CallbackContext reply = open();
        // The two empty-field refusals come without the server. The wrong password needs the
        // server's answer, so the test waits for the third toast.
        app.click("账号登录").click("登 录");
        assertEquals("用户名不能为空！", app.lastToast());
        app.type("xm_edit_account", "player1").click("登 录");
        assertEquals("密码不能为空！", app.lastToast());
        app.type("xm_edit_password", "wrong1").click("登 录").settleUntil(() -> app.toasts.size() == 3);
        assertEquals("密码错误", app.lastToast());
        assertFalse(reply.isFinished());
        assertTrue(app.shows("xm_edit_account"));
        // A failed login saves no history: the list is null, not empty.
        assertEquals(null, HistoryAccountImpl.getInstance().getAccountList());
    }
}
