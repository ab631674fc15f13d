package com.mk.shsy;

import org.apache.cordova.CallbackContext;

import platformserver.PlatformServer;

/** Runs the app from launch with the given server flags (name, value, ...) and logs in as abc123. */
class AccountLogin {

    static CallbackContext logIn(AppDriver app, String... flags) {
        AppDriver.startServer();
        for (int i = 0; i < flags.length; i += 2) {
            PlatformServer.setFlag(flags[i], flags[i + 1]);
        }
        PlatformServer.addUser("abc123", "123456", "");
        app.launch().settle().click("同意");
        CallbackContext reply = app.web("12");
        app.web("14");
        app.click("账号登录");
        app.type("xm_edit_account", "abc123").type("xm_edit_password", "123456").click("xm_tv_login");
        return reply;
    }
}
