package com.mk.shsy;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.apache.cordova.CallbackContext;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;

import platformserver.PlatformServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AfterLoginNoticeTest {

    private static final String VIP = "VIP客服QQ：12345";
    private AppDriver app;

    private boolean logIn(String flag, String value) {
        app = AppDriver.started(flag, value);
        PlatformServer.addUser("abc123", "123456", "");
        return app.logIn("abc123", "123456").isSuccess();
    }

    private int photoColor() {
        Bitmap b = ((BitmapDrawable) ((ImageView) app.view("xm_img_face_photo")).getDrawable()).getBitmap();
        return b.getPixel(0, 0) & 0xffffff;
    }

    private String tapPhoto() {
        app.click("xm_img_face_photo");
        return app.outside.get(app.outside.size() - 1).getDataString();
    }

    @Test
    public void facePhotosShowInTurnAndOpenTheirPages() {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName browser = new ComponentName("com.android.browser", "com.android.browser.BrowserActivity");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        pm.addActivityIfNotPresent(browser);
        pm.addIntentFilterForActivity(browser, web);

        assertTrue(logIn("face_photo", "1"));
        assertEquals(118 << 16 | 0x90 << 8 | 174, photoColor());
        assertEquals(PlatformServer.baseUrl() + "/facephoto/jump?id=1", tapPhoto());
        app.click("xm_img_close");
        assertEquals(188 << 16 | 0x90 << 8 | 124, photoColor());
        assertEquals(PlatformServer.baseUrl() + "/facephoto/jump?id=2", tapPhoto());
        app.click("xm_img_close");
        assertFalse(app.shows("xm_img_face_photo"));
        assertFalse(app.screen().contains(VIP));
    }

    @Test
    public void vipTipShowsOnlyOnce() {
        assertTrue(logIn("vip_qq", "12345"));
        assertTrue(app.screen().contains(VIP));
        app.click("确定");
        assertFalse(app.screen().contains(VIP));

        CallbackContext again = app.web("12");
        app.web("14");
        app.advance(Duration.ofSeconds(4));
        assertTrue(again.isSuccess());
        assertFalse(app.screen().contains(VIP));
    }
}
