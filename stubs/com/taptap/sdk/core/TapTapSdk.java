// Stand-in for the TapTap SDK entry point: init keeps the options the app passed.
package com.taptap.sdk.core;

import android.content.Context;

public class TapTapSdk {

    private static TapTapSdkOptions options;

    public static void init(Context ctx, TapTapSdkOptions opts) {
        options = opts;
        System.out.println("taptap: init clientId=" + opts.clientId);
    }

    public static TapTapSdkOptions getOptions() {
        return options;
    }
}
