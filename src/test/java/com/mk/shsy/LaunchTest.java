package com.mk.shsy;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void splashShowsItsImageThenOpensMainActivityWithTheLaunchPage() {
        AppDriver.startServer();
        AppDriver app = new AppDriver().launch();
        SplashActivity splash = app.find(SplashActivity.class);
        app.settleUntil(() -> app.screen().contains("<image>"));
        assertTrue(app.screen(), app.screen().contains("<image>"));

        app.settle();
        assertTrue(splash.isDestroyed());
        MainActivity main = app.find(MainActivity.class);
        assertNotNull(main);
        assertEquals(main, MainActivity.getMainActivity());
        assertTrue(app.screen(), app.screen().contains("<page file:///android_asset/www/index.html>"));
        assertTrue(app.shows("同意"));
    }
}
