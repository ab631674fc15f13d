/*
 * Sends bridge calls to MainActivity as "code#&#argument" strings or as a named action with one
 * argument, and checks each reply. The signing actions are HMAC-SHA256 hex over the argument,
 * under a key extended by the values sent with actions "4" and "3". Navigation is expected only
 * for allowed http localhost pages. Empty, unknown or refused calls get an error reply or none.
 */
package com.mk.shsy;

import android.content.ContentResolver;
import android.provider.Settings;

import org.apache.cordova.CallbackContext;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSettings;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Registers the shadow below for every test in this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebActionsTest.MovedToSecure.class)
public class WebActionsTest {

    /** Android answers Settings.System reads of android_id from Settings.Secure; Robolectric does not. */
    @Implements(Settings.System.class)
    public static class MovedToSecure extends ShadowSettings.ShadowSystem {
        /**
         * Settings.System.getString goes through getStringForUser, so redirecting here makes
         * System reads of android_id see the value put into Secure; all other names keep the
         * default shadow.
         */
        @Implementation
        protected static String getStringForUser(ContentResolver cr, String name, int user) {
            return Settings.Secure.ANDROID_ID.equals(name) ? Settings.Secure.getString(cr, name)
                    : ShadowSettings.ShadowSystem.getStringForUser(cr, name, user);
        }
    }

    /**
     * Key and message are UTF-8 bytes; each of the 32 result bytes prints as two lowercase hex
     * digits (a byte of -1 gives "ff"), so results are 64 characters long.
     */
    static String hmac(String key, String msg) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256"));
        StringBuilder sb = new StringBuilder();
        for (byte b : mac.doFinal(msg.getBytes("UTF-8"))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static void answers(String expected, CallbackContext reply) {
        assertTrue(reply.isSuccess());
        assertEquals(expected, reply.getMessage());
    }

    @Test
    public void eachActionAnswersThroughThePlugin() throws Exception {
        AppDriver app = AppDriver.started();
        MainActivity main = app.find(MainActivity.class);
        // Action "1" loads the local index page; the screen text is passed as the failure message
        // to show where the app is.
        app.web("1");
        assertTrue(app.screen(), app.screen().contains("<page http://localhost/index.html>"));

        // The text after "#&#" is the argument, so this signs "lv=3&ts=99" under the bare key
        // literal.
        String sign = app.web("2#&#lv=3&ts=99").getMessage();
        assertTrue(sign.matches("[0-9a-f]{64}"));
        assertEquals(hmac("SIGN_KEY_PLACEHOLDER", "lv=3&ts=99"), sign);
        // Order matters: "4" appends "p42" to the key used by "7", and showAd's key is the bare
        // key literal followed by "p42" and then the timestamp from "3".
        answers(null, app.web("3#&#1700000000"));
        answers(null, app.web("4#&#p42"));
        answers(hmac("SIGN_KEY_PLACEHOLDERp42", "ad=1"), app.web("7#&#ad=1"));
        answers(hmac("SIGN_KEY_PLACEHOLDERp421700000000", "ad=1"), app.web("showAd", "ad=1"));

        // Written to Secure but read back by action "5", which works only through the
        // MovedToSecure shadow.
        Settings.Secure.putString(main.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        answers("a1b2c3d4e5f60718", app.web("5"));

        // An allowed http localhost URL is loaded, yet the action's reply stays open, as does
        // action "8".
        CallbackContext go = app.web("6#&#http://localhost/level2.html");
        assertTrue(app.screen().contains("<page http://localhost/level2.html>"));
        assertFalse(go.isFinished());
        assertFalse(app.web("8").isFinished());
        answers(null, app.web("9"));
        answers(null, app.web("10"));

        // Both replies stay pending and are kept on the activity, to be finished later by the
        // login and logout flows.
        CallbackContext login = app.web("12");
        CallbackContext logout = app.web("19");
        assertFalse(login.isFinished() || logout.isFinished());
        assertEquals(login, main.getLoginCallbackContext());
        assertEquals(logout, main.loginOutCallbackContext);
    }

    @Test
    public void refusalsOfPluginAndAllowList() {
        AppDriver app = AppDriver.started();
        // An empty call is refused with an error, the same for a coded string and a named action.
        CallbackContext empty = app.web("");
        assertFalse(empty.isSuccess());
        assertEquals("Expected one non-empty string argument.", empty.getMessage());
        assertEquals("Expected one non-empty string argument.", app.web("showAd", "").getMessage());
        CallbackContext unknown = app.web("playVideo", "1");
        assertFalse(unknown.isSuccess());
        assertEquals("INVALID_ACTION", unknown.getMessage());

        // Each is refused for a different reason: https scheme, a host that only begins with
        // localhost, and the file scheme. The reply stays open and the start page stays shown.
        for (String url : new String[]{"https://localhost/x.html", "http://localhost.evil.com/x.html", "file:///sdcard/x.html"}) {
            assertFalse(app.web("6#&#" + url).isFinished());
            assertTrue(url, app.screen().contains("<page file:///android_asset/www/index.html>"));
        }
        // An unknown numeric code leaves the reply open, whereas an unknown named action gets
        // INVALID_ACTION.
        assertFalse(app.web("99#&#x").isFinished());
    }
}
