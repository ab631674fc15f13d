/*
 * Checks the TapTap sign-in path of the login screen against the stubbed TapTap login and
 * compliance SDKs. Each test opens login with a reg_type, picks TapTap or is sent there, and
 * expects the bridge reply to end as a "tap" user known to PlatformServer. A minor's age range or
 * a cancelled sign-in must leave the reply open and show the choice again. The stubs keep static
 * state, so it is reset around every test.
 */
package com.mk.shsy;

import com.brireren.sdk.other.TapHelper;
import com.brireren.sdk.ui.XMLoginActivity;
import com.taptap.sdk.compilance.TapTapCompliance;
import com.taptap.sdk.login.TapTapLogin;

import org.apache.cordova.CallbackContext;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import platformserver.PlatformServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TapLoginTest {

    private AppDriver app;

    @Before
    public void signedOutOfTapTap() {
        // The login stub keeps its account in a static field across tests, so each test starts
        // signed out.
        TapTapLogin.logout();
    }

    @After
    public void putBack() {
        // Restores the stub hooks to their defaults (adult, no cancel) and ends the helper's
        // session so the next test starts clean.
        TapHelper.getInstance().logout();
        TapTapCompliance.setAgeRange(18);
        TapTapLogin.setUserCancels(false);
    }

    private CallbackContext openLogin(String regType) {
        app = AppDriver.started("reg_type", regType);
        // Only the reply of action "12" is kept; it is the one the sign-in must finish, while "14"
        // follows it.
        CallbackContext reply = app.web("12");
        app.web("14");
        return reply;
    }

    private void assertTapUser(CallbackContext reply) {
        assertTrue(reply.isSuccess());
        // The server user id is "tap" plus the reply message, e.g. a message "abc" must match user
        // "tapabc".
        assertNotNull(PlatformServer.user("tap" + reply.getMessage()));
        assertTrue(TapHelper.getInstance().isTapLogin);
    }

    @Test
    public void tapChoiceLogsInWithTheTapTokenAtTheServer() {
        CallbackContext reply = openLogin("0");
        app.click("tap登录");
        assertTapUser(reply);
        assertFalse(app.shows("tap登录"));
    }

    @Test
    public void regType3GoesStraightToTapTap() {
        CallbackContext reply = openLogin("3");
        assertTapUser(reply);
        // With reg_type "3" no XMLoginActivity is opened at all.
        assertNull(app.find(XMLoginActivity.class));
    }

    @Test
    public void minorIsRefusedAndAskedAgain() {
        CallbackContext reply = openLogin("0");
        // Set after the screen is open so only this sign-in sees a minor (under 18). The same
        // reply must then succeed on the second click with 18.
        TapTapCompliance.setAgeRange(17);
        app.click("tap登录");
        assertFalse(reply.isFinished());
        assertFalse(TapHelper.getInstance().isTapLogin);
        assertTrue(app.shows("tap登录"));
        TapTapCompliance.setAgeRange(18);
        app.click("tap登录");
        assertTapUser(reply);
    }

    @Test
    public void cancelledSignInReturnsToTheChoice() {
        CallbackContext reply = openLogin("0");
        // The stub calls onCancel before making an account, so no TapTap account is left behind.
        TapTapLogin.setUserCancels(true);
        app.click("tap登录");
        assertFalse(reply.isFinished());
        assertNull(TapTapLogin.getCurrentTapAccount());
        assertTrue(app.shows("账号登录"));
        TapTapLogin.setUserCancels(false);
        app.click("tap登录");
        assertTapUser(reply);
    }
}
