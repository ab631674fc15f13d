/*
 * Checks the register and reset-password dialogs reached from the account login form. open makes
 * the account when a user name is given, keeps the reply to web message 12, and clicks through to
 * the chosen dialog. Success paths check the confirmation screen listing account and password, the
 * login reply and the saved history. Refusal paths check the order of the toasts and that the
 * server data stayed the same.
 */
package com.mk.shsy;

import com.brireren.sdk.impl.HistoryAccountImpl;

import org.apache.cordova.CallbackContext;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Collections;

import platformserver.PlatformServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RegisterResetTest {

    private static final String PHONE = "13800138000";

    /**
     * Set by open and read by each test. It is the login reply that registering or resetting
     * finally answers.
     */
    private CallbackContext reply;

    /** Opens the given dialog from account login, with the account user at the server unless null. */
    private AppDriver open(String user, String phone, String dialogLink) {
        AppDriver app = AppDriver.started();
        if (user != null) {
            // The password is always oldpass1, which the refused reset test checks is still in
            // place.
            PlatformServer.addUser(user, "oldpass1", phone);
        }
        reply = app.web("12");
        app.web("14");
        return app.click("账号登录").click(dialogLink);
    }

    @Test
    public void registerSavesTheAccountAndLogsIn() {
        AppDriver app = open(null, null, "注册账号");
        app.type("xm_edit_account", "newbie1").type("xm_edit_password", "secret1").click("注 册");
        app.settleUntil(() -> app.shows("注册成功"));
        // The success page lists the new name and password, each after an image.
        assertTrue(app.screen(), app.screen().contains("注册成功 <image> {newbie1} <image> {secret1}"));
        assertFalse(reply.isFinished());
        // Registering alone leaves the reply open; only confirming logs the new account in.
        app.click("确 定").settleUntil(reply::isFinished);
        assertEquals(LoginTest.userId("newbie1"), reply.getMessage());
        assertEquals(Collections.singletonList("newbie1"), HistoryAccountImpl.getInstance().getAccountList());
        // History keeps the password as well as the name.
        assertEquals("secret1", HistoryAccountImpl.getInstance().getFirstPwd());
    }

    @Test
    public void registerRefusesBadNamesAndPasswordsAndTakenNames() {
        AppDriver app = open("player1", "", "注册账号");
        // Two letters break the 3-18 name rule and five digits break the 6-20 password rule, and
        // both are refused without the server. The taken name needs the server's answer, so the
        // test waits for it.
        app.type("xm_edit_account", "ab").type("xm_edit_password", "secret1").click("注 册");
        assertEquals("请输入3-18位字母数字的用户名！", app.lastToast());
        app.type("xm_edit_account", "abc").type("xm_edit_password", "12345").click("注 册");
        assertEquals("请输入6-20位的密码！", app.lastToast());
        app.type("xm_edit_account", "player1").type("xm_edit_password", "other12").click("注 册");
        app.settleUntil(() -> "用户名已存在".equals(app.lastToast()));
        assertEquals("用户名已存在", app.lastToast());
        // The refused names never reached the server: abc was not created.
        assertEquals(null, PlatformServer.user("abc"));
        app.click("xm_tv_back");
        assertTrue(app.screen(), app.shows("忘记密码"));
    }

    @Test
    public void resetPasswordWithAnSmsCodeGoesBackToLoginWithTheAccountFilled() {
        AppDriver app = open("resetme", PHONE, "忘记密码");
        // The send button becomes a countdown. It shows 59s and is disabled, shows 29s after 30 s,
        // and is enabled under its first text after 60 s in all.
        app.type("xm_edit_phone", PHONE).click("获取验证码").settleUntil(() -> app.shows("重新发送(59s)"));
        assertEquals("验证码发送成功，请注意查收！", app.lastToast());
        assertFalse(app.view("重新发送(59s)").isEnabled());
        app.advance(Duration.ofSeconds(30));
        assertTrue(app.screen(), app.shows("重新发送(29s)"));
        app.advance(Duration.ofSeconds(30));
        assertTrue(app.view("获取验证码").isEnabled());
        // lastCode reads the code the server sent to PHONE, so the reset uses the real one.
        app.type("xm_edit_code", PlatformServer.lastCode(PHONE)).type("xm_edit_password", "newpass1").click("重置密码");
        app.settleUntil(() -> app.shows("密码已重置"));
        assertTrue(app.screen(), app.screen().contains("密码已重置 <image> {resetme} <image> {newpass1}"));
        app.click("确 定");
        // Confirming returns to account login with both fields filled, so one click logs in with
        // the new password.
        assertTrue(app.screen(), app.screen().contains("账号登录 <image> {resetme} <image> {newpass1}"));
        app.click("登 录").settleUntil(reply::isFinished);
        assertEquals(LoginTest.userId("resetme"), reply.getMessage());
    }

    @Test
    public void resetPasswordRefusesBadInputAndShowsTheServersAnswer() {
        AppDriver app = open("resetme", PHONE, "忘记密码");
        app.type("xm_edit_phone", "1380013800").click("获取验证码");
        assertEquals("请输入正确的手机号码！", app.lastToast());
        // A well-formed but unbound number goes to the server and is refused. No countdown starts,
        // so the button stays enabled.
        app.type("xm_edit_phone", "13900139000").click("获取验证码");
        app.settleUntil(() -> app.toasts.size() == 2);
        assertEquals("该手机号未绑定任何账号", app.lastToast());
        assertTrue(app.view("获取验证码").isEnabled());
        // The code length is checked before the password length, both without the server.
        app.type("xm_edit_phone", PHONE).type("xm_edit_code", "12345").type("xm_edit_password", "newpass1").click("重置密码");
        assertEquals("请输入正确的验证码！", app.lastToast());
        app.type("xm_edit_code", "123456").type("xm_edit_password", "12345").click("重置密码");
        assertEquals("请输入6-20位的密码！", app.lastToast());
        // 123456 passes the local check. No code was sent to PHONE in this test, so the server's
        // answer is the fifth toast and the password stays oldpass1.
        app.type("xm_edit_password", "newpass1").click("重置密码");
        app.settleUntil(() -> app.toasts.size() == 5);
        assertEquals("验证码已失效，请重新获取", app.lastToast());
        assertEquals("oldpass1", PlatformServer.user("resetme").get("password"));
        // Back from reset returns to the login form, which offers the register link.
        app.click("xm_tv_back");
        assertTrue(app.screen(), app.shows("注册账号"));
    }
}
