// Stand-in for the TapTap login SDK: sign-in answers at once with a locally made account and
// token (no network); the session lives in memory until logout. Test hook: setUserCancels.
package com.taptap.sdk.login;

import android.app.Activity;

import com.taptap.sdk.login.internal.net.HttpCallback;

import java.util.UUID;

public class TapTapLogin {

    private static TapTapAccount currentAccount;
    private static boolean userCancels;

    /** Test hook: the next sign-ins are cancelled by the "user". */
    public static void setUserCancels(boolean cancels) {
        userCancels = cancels;
    }

    public static TapTapAccount getCurrentTapAccount() {
        return currentAccount;
    }

    public static void loginWithScopes(Activity activity, String[] scopes, HttpCallback<TapTapAccount> callback) {
        System.out.println("taptap: login scopes=" + java.util.Arrays.toString(scopes));
        if (userCancels) {
            callback.onCancel();
            return;
        }
        AccessToken token = new AccessToken(UUID.randomUUID().toString().replace("-", ""),
                UUID.randomUUID().toString().replace("-", ""));
        currentAccount = new TapTapAccount(UUID.randomUUID().toString(), token);
        callback.onSuccess(currentAccount);
    }

    public static void logout() {
        currentAccount = null;
    }
}
