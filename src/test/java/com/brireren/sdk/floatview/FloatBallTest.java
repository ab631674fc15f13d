/*
 * Robolectric tests for the float ball shown after login. Each test starts the app with init
 * values, registers a server user, logs in, and then drives the ball window with synthetic
 * touches. The helpers turn screen points into events on the ball's window, find the ball among
 * the app's windows, and click menu icons. The tests check menu contents and placement, edge
 * snapping, tuck-in and hiding, the account dialog flows, and logout.
 */
package com.brireren.sdk.floatview;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brireren.sdk.impl.LoginImpl;
import com.brireren.sdk.utils.ResourceUtil;
import com.brireren.sdk.utils.ScreenUtils;
import com.mk.shsy.AppDriver;

import org.apache.cordova.CallbackContext;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import platformserver.PlatformServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FloatBallTest {
    private AppDriver app;
    /**
     * The reply captured at startup; tests check whether logout finishes it.
     */
    private CallbackContext logoutReply;

    /**
     * Starts the app with the vip_qq and show_xfc init values, creates player1 with the given
     * phone, logs in and confirms the dialog.
     */
    private void login(String phone, String showXfc) {
        app = AppDriver.started("vip_qq", "12345678", "show_xfc", showXfc);
        PlatformServer.addUser("player1", "pass123", phone);
        // Obtained before login so the reply exists when later assertions check it.
        logoutReply = app.web("19");
        app.logIn("player1", "pass123");
        app.click("确定");
    }

    @After
    public void removeBall() {
        // FloatManager is used statically, so a ball left by one test would otherwise carry into
        // the next.
        FloatManager.removeLogoFloatView();
    }

    private FloatView ball() {
        // Returns null once the ball window is gone, which tests use to assert that it was
        // removed.
        for (View v : app.windows()) {
            if (v instanceof FloatView) {
                return (FloatView) v;
            }
        }
        return null;
    }

    private WindowManager.LayoutParams at(View v) {
        return (WindowManager.LayoutParams) v.getLayoutParams();
    }

    // a finger at (rawX, rawY) on the screen over the ball
    private void touch(int action, float rawX, float rawY) {
        FloatView ball = ball();
        MotionEvent e = MotionEvent.obtain(0, 0, action, rawX, rawY, 0);
        // Shifts the event by the window position and the status bar height. Example: a window at
        // (0, 100) with a 24 px bar maps screen point (10, 134) to (10, 10) inside the ball.
        e.offsetLocation(-at(ball).x, -at(ball).y - ScreenUtils.getStatusBarHeight());
        ball.dispatchTouchEvent(e);
        // Lets work posted by the touch run before the next assertion.
        app.settle();
    }

    private void tap() {
        // Presses 10 px inside the ball's top-left corner, so down and up hit the same point.
        float x = at(ball()).x + 10, y = at(ball()).y + ScreenUtils.getStatusBarHeight() + 10;
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    private void drag(float toX, float toY) {
        // Grabs the ball 20 px below its top, moves to the target in one step, and releases there.
        float x = at(ball()).x + 10, y = at(ball()).y + ScreenUtils.getStatusBarHeight() + 20;
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_MOVE, toX, toY);
        touch(MotionEvent.ACTION_UP, toX, toY);
    }

    private void menu(String item) {
        ((View) app.view(item).getParent()).findViewById(ResourceUtil.getResId("xm_img_float_menu")).performClick();
        app.settle();
    }

    private View logo(String side) {
        return ball().findViewById(ResourceUtil.getResId("xm_img_float_logo_bg_" + side));
    }

    @Test
    public void ballAtLeftEdgeOpensMenuClosesTucksInAndHides() throws InterruptedException {
        login("", "1");
        // The ball starts docked at the left edge.
        assertEquals(0, at(ball()).x);
        tap();
        RecyclerView list = (RecyclerView) app.view("xm_recycler_float_menu");
        String[] items = {"账号", "注销", "隐藏"};
        String[] icons = {"xm_icon_account", "xm_icon_logout", "xm_icon_exit"};
        assertEquals(3, list.getChildCount());
        for (int i = 0; i < 3; i++) {
            View item = list.getChildAt(i);
            View icon = item.findViewById(ResourceUtil.getResId("xm_img_float_menu"));
            assertEquals(items[i], ((TextView) item.findViewById(ResourceUtil.getResId("xm_tv_float_menu"))).getText().toString());
            assertTrue(icon.isClickable());
            // Each icon must come from its own drawable, in the same order as the labels.
            assertEquals(ResourceUtil.getResDraw(icons[i]), shadowOf(icon.getBackground()).getCreatedFromResId());
        }
        tap();
        assertFalse(app.shows("xm_recycler_float_menu"));

        Thread.sleep(3200); // the tuck-in timer runs on a thread of its own, in real time
        app.settle();
        // After the wait the ball is tucked in with its right-side logo hidden, and a fresh press
        // brings it back.
        assertTrue(ball().isLogoHide);
        assertEquals(View.INVISIBLE, logo("right").getVisibility());
        touch(MotionEvent.ACTION_DOWN, 10, 200);
        assertFalse(ball().isLogoHide);
        assertEquals(View.VISIBLE, logo("right").getVisibility());
        touch(MotionEvent.ACTION_UP, 10, 200);

        menu("隐藏");
        assertNull(ball());
        assertFalse(app.shows("xm_recycler_float_menu"));
        // Hiding removes only the ball: the user stays logged in and the logout reply stays
        // pending.
        assertTrue(LoginImpl.getInstance().hasLogin());
        assertFalse(logoutReply.isFinished());
    }

    @Test
    public void dragMovesTheBallWithTheFingerAndSnapsToTheNearerEdge() {
        login("", "1");
        int width = ScreenUtils.getScreenWidth(), bar = ScreenUtils.getStatusBarHeight();
        float x = at(ball()).x + 10, y = at(ball()).y + bar + 20;
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_MOVE, width / 2 + 20, 300);
        // The ball keeps the grab offset: with width 1080 the finger at 560 puts the ball at 550,
        // and the ball's top sits 20 px plus the bar above the finger.
        assertEquals(width / 2 + 10, at(ball()).x);
        assertEquals(300 - bar - 20, at(ball()).y);
        touch(MotionEvent.ACTION_UP, width / 2 + 20, 300);
        // Released right of centre, the ball snaps to x equal to the screen width.
        assertEquals(width, at(ball()).x);
        assertFalse(app.shows("xm_recycler_float_menu"));

        tap();
        View menu = (View) app.view("xm_recycler_float_menu").getRootView();
        // At the right edge the menu opens to the left of the ball; width 1080, ball 50 and menu
        // 300 give x 730, and only the left-side image shows.
        assertEquals(width - ball().getWidth() - menu.getMeasuredWidth(), at(menu).x);
        assertTrue(app.shows("xm_img_float_left"));
        assertFalse(app.shows("xm_img_float_right"));

        drag(width / 2 - 10, 300);
        // Released left of centre, the ball snaps back to x 0, and a drag leaves the menu closed.
        assertEquals(0, at(ball()).x);
        assertFalse(app.shows("xm_recycler_float_menu"));
        // a slip of a few pixels is still a tap
        touch(MotionEvent.ACTION_DOWN, 10, 300);
        touch(MotionEvent.ACTION_MOVE, 14, 304);
        touch(MotionEvent.ACTION_UP, 14, 304);
        assertTrue(app.shows("xm_recycler_float_menu"));
        // With the ball on the left, the menu starts right after it, at x equal to the ball's
        // width.
        assertEquals(ball().getWidth(), at(app.view("xm_recycler_float_menu").getRootView()).x);
    }

    @Test
    public void accountDialogShowsTheLoginAnswerOpensQqAndBindsUnbindsAndResets() {
        login("13800000001", "1");
        tap();
        menu("账号");
        // The dialog shows the login name and the bound phone from the server record.
        assertTrue(app.shows("账号信息：player1"));
        assertTrue(app.shows("已绑手机：13800000001"));
        app.click("vip_qq：12345678");
        // No activity resolves the chat URI yet, so the install toast appears.
        assertEquals("请先安装QQ", app.lastToast());
        Application context = RuntimeEnvironment.getApplication();
        ResolveInfo qq = new ResolveInfo();
        qq.activityInfo = new ActivityInfo();
        qq.activityInfo.packageName = "com.tencent.mobileqq";
        qq.activityInfo.name = "Chat";
        // Registering an activity for that exact intent lets the second click start it.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=12345678")), qq);
        app.view("vip_qq：12345678").performClick();
        Intent chat = shadowOf(context).getNextStartedActivity();
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=12345678", chat.getDataString());

        app.click("解绑手机");
        // The unbind form is prefilled with the bound number.
        assertEquals("13800000001", ((TextView) app.view("xm_edit_phone")).getText().toString());
        // The code is read back from the server stub and then submitted.
        app.click("获取验证码").type("xm_edit_code", PlatformServer.lastCode("13800000001")).click("解除绑定");
        assertEquals("手机解绑成功！", app.lastToast());
        // Unbinding clears the server record's phone to an empty string.
        assertEquals("", PlatformServer.user("player1").get("phone"));

        tap();
        menu("账号");
        // With no phone bound, the phone row is absent from the dialog.
        assertFalse(app.shows("xm_tv_float_phone"));
        app.click("绑定手机").type("xm_edit_phone", "13900000002").click("获取验证码");
        app.type("xm_edit_code", PlatformServer.lastCode("13900000002")).click("立即绑定");
        assertEquals("手机绑定成功！", app.lastToast());
        // Binding writes the new number to the server record.
        assertEquals("13900000002", PlatformServer.user("player1").get("phone"));

        tap();
        menu("账号");
        assertTrue(app.shows("已绑手机：13900000002"));
        app.click("找回密码").type("xm_edit_phone", "13900000002").click("获取验证码");
        app.type("xm_edit_code", PlatformServer.lastCode("13900000002")).type("xm_edit_password", "newpass1").click("重置密码");
        assertTrue(app.shows("密码已重置"));
        // Resetting updates the password stored on the server.
        assertEquals("newpass1", PlatformServer.user("player1").get("password"));
    }

    @Test
    public void logoutRemovesTheBallClearsAutoLoginAndTellsTheWebLayer() {
        login("", "1");
        // A successful login turns auto-login on, and logout must turn it off.
        assertTrue(LoginImpl.getInstance().isAutoLogin());
        tap();
        menu("注销");
        assertNull(ball());
        assertFalse(app.shows("xm_recycler_float_menu"));
        assertFalse(LoginImpl.getInstance().isAutoLogin());
        // The web layer hears of the logout through the reply captured at startup, whose message
        // is success.
        assertTrue(logoutReply.isSuccess());
        assertEquals("success", logoutReply.getMessage());
    }

    @Test
    public void noBallWhenInitSaysShowXfcZero() {
        // A show_xfc value of 0 keeps the user logged in but shows no ball.
        login("", "0");
        assertTrue(LoginImpl.getInstance().hasLogin());
        assertNull(ball());
    }
}
