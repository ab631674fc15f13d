/*
 * Checks the handover from splash to main. The splash draws its image, then gives way to
 * MainActivity, which loads the bundled index.html and shows the agree button. A splash image that
 * cannot be read is skipped without stalling start-up.
 */
package com.mk.shsy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void splashShowsItsImageThenOpensMainActivityWithTheLaunchPage() {
        AppDriver.startServer();
        AppDriver app = new AppDriver().launch();
        // Taken before settling, because the splash is destroyed afterwards.
        SplashActivity splash = app.find(SplashActivity.class);
        app.settleUntil(() -> app.screen().contains("<image>"));
        assertTrue(app.screen(), app.screen().contains("<image>"));

        app.settle();
        assertTrue(splash.isDestroyed());
        // The activity the driver finds must also be the one MainActivity keeps statically.
        MainActivity main = app.find(MainActivity.class);
        assertNotNull(main);
        assertEquals(main, MainActivity.getMainActivity());
        assertTrue(app.screen(), app.screen().contains("<page file:///android_asset/www/index.html>"));
        assertTrue(app.shows("同意"));
    }

    @Test
    public void aSplashImageThatCannotBeReadIsSkipped() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).create();
        // Inserted after create but before start, so the first image the splash tries is a file
        // that is missing.
        ReflectionHelpers.<List<String>>getField(splash.get(), "imgPaths").add(0, "XMSplash/missing.png");
        splash.start().resume();
        // two fade-ins of 2 s each
        AppDriver app = new AppDriver().advance(Duration.ofSeconds(5));
        assertTrue(splash.get().isFinishing());
        assertNotNull(app.find(MainActivity.class));
    }
}
