// Stand-in for the TapTap in-app update SDK: counts the requests; there is no newer build to
// install here, so the flow ends at once through onCancel.
package com.taptap.sdk.update;

import android.app.Activity;

public class TapTapUpdate {

    private static int requestCount;

    public static int getRequestCount() {
        return requestCount;
    }

    public static void updateGame(Activity activity, TapTapUpdateCallback callback) {
        requestCount++;
        System.out.println("taptap update: asked to update the game");
        if (callback != null) {
            callback.onCancel();
        }
    }
}
