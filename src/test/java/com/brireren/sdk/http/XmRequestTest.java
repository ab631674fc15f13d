package com.brireren.sdk.http;

import android.app.Activity;
import android.webkit.CookieManager;

import com.brireren.sdk.callback.HttpCallback;
import com.brireren.sdk.utils.JsonUtils;
import com.brireren.sdk.utils.SpUtil;
import com.mk.shsy.AppDriver;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.function.Consumer;

import platformserver.PlatformServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class XmRequestTest {

    private AppDriver app;

    @After
    public void restoreKey() {
        PlatformServer.setAppKey(null);
    }

    private Activity initialised() {
        app = AppDriver.started();
        return app.top();
    }

    /** "ok:data" or "error:msg" as the callback hears it. */
    private String call(Consumer<HttpCallback> request) {
        final String[] result = new String[1];
        request.accept(new HttpCallback() {
            @Override
            public void onHttpSuccess(String data) {
                result[0] = "ok:" + data;
            }

            @Override
            public void onHttpError(String error) {
                result[0] = "error:" + error;
            }
        });
        app.settleUntil(() -> result[0] != null);
        return result[0];
    }

    @Test
    public void signedPostsPassAndTheCookieFromInitIsSentBack() {
        Activity a = initialised();
        String info = call(cb -> RequestHelper.getPlatformInfo(a, cb));
        assertEquals("taptap", JsonUtils.getStringValue(info.substring(3), "platform_flag"));
        // quickRegister is a bare GET: only the cookie kept from init names the session
        String user = call(cb -> RequestHelper.quickRegister(a, cb));
        assertTrue(user, JsonUtils.getStringValue(user.substring(3), "user_name").startsWith("xm"));

        PlatformServer.setAppKey("another app key");
        assertEquals("error:签名错误", call(cb -> RequestHelper.getPlatformInfo(a, cb)));
    }

    @Test
    public void errnoBranchesAndEmptyData() {
        Activity a = initialised();
        assertEquals("ok:{}", call(cb -> RequestHelper.setRoleBehavior(a, "1", cb)));
        assertEquals("error:账号不存在", call(cb -> RequestHelper.login(a, "nobody", "123456", cb)));
        PlatformServer.reset();
        assertEquals("error:token invaild", call(cb -> RequestHelper.getPayList(a, cb)));
    }

    @Test
    public void emptyUrlAndNetworkError() {
        AppDriver.startServer();
        app = new AppDriver().launch().settle();
        Activity a = app.top();
        assertEquals("error:请求地址为空", call(cb -> XmRequest.getInstance().post(a, "", new HashMap<>(), cb)));
        assertEquals("error:请求地址为空", call(cb -> XmRequest.getInstance().get(a, "", cb)));
        PlatformServer.stop();
        assertEquals("error:网络访问异常", call(cb -> RequestHelper.getPayList(a, cb)));
    }

    @Test
    public void aStoredBackupHostServesForThreeHoursAndKeepsEachCookie() throws Exception {
        Activity a = initialised();
        HttpServer backup = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        backup.createContext("/", ex -> {
            ex.getResponseHeaders().add("Set-Cookie", "a=1; Path=/");
            ex.getResponseHeaders().add("Set-Cookie", "b=2; Path=/");
            byte[] body = "{\"errno\":1,\"data\":\"\"}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        backup.start();
        try {
            String host = "http://127.0.0.1:" + backup.getAddress().getPort();
            SpUtil.put("current_url", host);
            SpUtil.put("change_time", System.currentTimeMillis());
            assertEquals("error:data error：json value of data is null", call(cb -> RequestHelper.getPlatformInfo(a, cb)));
            String cookies = CookieManager.getInstance().getCookie(host + "/common/game/platforminfo");
            assertTrue(cookies, cookies.contains("a=1") && cookies.contains("b=2"));

            SpUtil.put("change_time", System.currentTimeMillis() - 10801 * 1000L);
            assertTrue(call(cb -> RequestHelper.getPlatformInfo(a, cb)).startsWith("ok:"));
        } finally {
            backup.stop(0);
        }
    }
}
