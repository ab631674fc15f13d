/*
 * Drives the app under Robolectric through AppDriver and checks what the XmSdk singleton answers
 * before and after the player agrees. The first test covers the channel, the argument checks of
 * showAd (each refusal is a toast) and logout finishing the web layer's action "19". The second
 * test pushes lifecycle, result and permission callbacks into MainActivity. It then expects them
 * in the "XmSdk" log in the same order.
 */
package com.mk.shsy;

import android.Manifest;
import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import androidx.test.platform.app.InstrumentationRegistry;

import com.brireren.sdk.XmSdk;
import com.brireren.sdk.XmSubSdk;
import com.brireren.sdk.callback.AdPalyCallback;

import org.apache.cordova.CallbackContext;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import platformserver.PlatformServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SdkCallsTest {

    /**
     * Collects the messages logged under tag "XmSdk", oldest first; ShadowLog keeps them until
     * cleared, so callers clear first to see only their own calls.
     */
    private static List<String> sdkLog() {
        List<String> l = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("XmSdk")) {
            l.add(item.msg);
        }
        return l;
    }

    @Test
    public void channelAdAndLogoutCalls() {
        AppDriver.startServer();
        AppDriver app = new AppDriver().launch().settle();
        MainActivity main = app.find(MainActivity.class);
        // Before "同意" is clicked the SDK is not initialised, so hasAd answers false with a toast
        // and getChannel gives an empty string rather than null.
        assertFalse(XmSdk.getInstance().hasAd());
        assertEquals("请先初始化后再获取！", ShadowToast.getTextOfLatestToast());
        assertEquals("", XmSdk.getInstance().getChannel());

        app.click("同意");
        // Waits until PlatformServer has received at least one "init" report, then settles once
        // more so work queued after that report also runs.
        app.settleUntil(() -> !PlatformServer.reports("init").isEmpty()).settle();
        assertEquals("xmsdk", XmSdk.getInstance().getChannel());
        // Initialising the sub SDK a second time must leave the channel at "xmsdk".
        XmSubSdk.init(main);
        assertEquals("xmsdk", XmSdk.getInstance().getChannel());
        // Snapshot of the toast count: a showAd with valid arguments but no ad loaded must add no
        // toast, which the check after settle proves.
        int toasts = ShadowToast.shownToastCount();
        assertFalse(XmSdk.getInstance().hasAd());
        AdPalyCallback none = new AdPalyCallback() { };
        XmSdk.getInstance().showAd(main, "reward_1", none);
        app.settle();
        assertEquals(toasts, ShadowToast.shownToastCount());
        // Each bad call below is answered only by a toast, checked by its text: a null activity, a
        // null callback, then the two-argument overload.
        XmSdk.getInstance().showAd(null, "reward_1", none);
        assertEquals("登录activity 为空，请检查后重试", ShadowToast.getTextOfLatestToast());
        XmSdk.getInstance().showAd(main, "reward_1", null);
        assertEquals("监听回调为空，请检查后重试", ShadowToast.getTextOfLatestToast());
        XmSdk.getInstance().showAd(main, none);
        assertEquals("旧接口，请升级SDK版本", ShadowToast.getTextOfLatestToast());

        XmSdk.getInstance().logout(null);
        assertEquals("登出 activity 为空，请检查后重试", ShadowToast.getTextOfLatestToast());
        // The logout reply is registered through bridge action "19" before logout(main), so logout
        // has a pending context to finish with "success" once settled.
        CallbackContext loggedOut = app.web("19");
        XmSdk.getInstance().logout(main);
        app.settle();
        assertEquals("success", loggedOut.getMessage());
    }

    @Test
    public void lifecycleAndPermissionResultsReachTheSdk() {
        AppDriver app = AppDriver.started();
        MainActivity main = app.find(MainActivity.class);
        // The SDK holds the launched MainActivity as its activity, which the forwarding below
        // relies on.
        assertEquals(main, XmSdk.getInstance().getActivity());
        Instrumentation android = InstrumentationRegistry.getInstrumentation();
        // Clears earlier log lines so the list compared below starts at onPause.
        ShadowLog.clear();
        android.callActivityOnPause(main);
        android.callActivityOnSaveInstanceState(main, new Bundle());
        android.callActivityOnStop(main);
        android.callActivityOnRestart(main);
        android.callActivityOnStart(main);
        android.callActivityOnRestoreInstanceState(main, new Bundle());
        android.callActivityOnResume(main);
        android.callActivityOnNewIntent(main, new Intent());
        // These three are called on the activity directly, not through Instrumentation. For the
        // permission result, one line per permission is expected before
        // "onRequestPermissionsResult", e.g. request 7 with CAMERA granted and READ_PHONE_STATE
        // denied gives "permission 7 android.permission.CAMERA granted" then "... READ_PHONE_STATE
        // denied".
        main.onActivityResult(3, Activity.RESULT_OK, null);
        main.onConfigurationChanged(new Configuration(main.getResources().getConfiguration()));
        main.onRequestPermissionsResult(7, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals(Arrays.asList("onPause", "onSaveInstanceState", "onStop", "onRestart", "onStart",
                "onRestoreInstanceState", "onResume", "onNewIntent", "onActivityResult", "onConfigurationChanged",
                "permission 7 android.permission.CAMERA granted",
                "permission 7 android.permission.READ_PHONE_STATE denied", "onRequestPermissionsResult"), sdkLog());

        // finish only requests the teardown; settle lets Robolectric run it. contains is used
        // because onDestroy is not the only line added here.
        main.finish();
        app.settle();
        assertTrue(sdkLog().contains("onDestroy"));
    }
}
