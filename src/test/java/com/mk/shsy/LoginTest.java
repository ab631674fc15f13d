package com.mk.shsy;

import android.view.KeyEvent;
import android.view.View;

import com.brireren.sdk.impl.HistoryAccountImpl;
import com.brireren.sdk.impl.InitImpl;
import com.brireren.sdk.impl.LoginImpl;
import com.brireren.sdk.other.TapHelper;

import org.apache.cordova.CallbackContext;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Objects;

import platformserver.PlatformServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /** Launches, agrees and waits for this run's init. */
    static AppDriver start() {
        // a new process has no login under way and no TapTap session; the SDK's singletons outlive a test
        try {
            Field busy = LoginImpl.class.getDeclaredField("isLogin");
            busy.setAccessible(true);
            busy.set(LoginImpl.getInstance(), false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        TapHelper.getInstance().isTapLogin = false;
        AppDriver.startServer();
        AppDriver app = new AppDriver().launch().settle();
        String oldToken = InitImpl.getInstance().getToken();
        app.click("同意").settleUntil(() -> !Objects.equals(oldToken, InitImpl.getInstance().getToken()));
        return app.settle();
    }

    static String userId(String name) {
        return String.valueOf(PlatformServer.user(name).get("user_id"));
    }

    static void back(AppDriver app) {
        View top = app.windows().get(0);
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        app.settle();
    }

    static CallbackContext login(AppDriver app, CallbackContext reply, String name, String password) {
        app.type("xm_edit_account", name).type("xm_edit_password", password).click("登 录");
        app.settleUntil(reply::isFinished);
        return reply;
    }

    @Test
    public void accountLoginAnswersTheWebLayerWithTheUserId() {
        AppDriver app = start();
        PlatformServer.addUser("player1", "secret1", "");
        CallbackContext reply = app.web("12");
        app.web("14");
        assertTrue(app.screen(), app.shows("tap登录"));
        app.click("账号登录");
        login(app, reply, "player1", "secret1");
        assertTrue(reply.isSuccess());
        assertEquals(userId("player1"), reply.getMessage());
        assertEquals(Collections.singletonList("player1"), HistoryAccountImpl.getInstance().getAccountList());
        assertFalse(app.screen(), app.shows("账号登录"));
    }

    @Test
    public void backCancelsAndTheSdkAsksAgainUntilLoggedIn() {
        AppDriver app = start();
        PlatformServer.addUser("player1", "secret1", "");
        CallbackContext reply = app.web("12");
        app.web("14");
        back(app);
        assertTrue(app.screen(), app.shows("tap登录"));
        app.click("账号登录");
        back(app);
        assertTrue(app.screen(), app.shows("tap登录"));
        assertFalse(reply.isFinished());
        app.click("账号登录");
        assertEquals(userId("player1"), login(app, reply, "player1", "secret1").getMessage());
    }

    @Test
    public void emptyFieldsAndAWrongPasswordAreRefused() {
        AppDriver app = start();
        PlatformServer.addUser("player1", "secret1", "");
        CallbackContext reply = app.web("12");
        app.web("14");
        app.click("账号登录").click("登 录");
        assertEquals("用户名不能为空！", app.lastToast());
        app.type("xm_edit_account", "player1").click("登 录");
        assertEquals("密码不能为空！", app.lastToast());
        app.type("xm_edit_password", "wrong1").click("登 录").settleUntil(() -> app.toasts.size() == 3);
        assertEquals("密码错误", app.lastToast());
        assertFalse(reply.isFinished());
        assertTrue(app.shows("xm_edit_account"));
        assertEquals(null, HistoryAccountImpl.getInstance().getAccountList());
    }
}
