/*
 * Offers static entry points for application setup and for loading a rewarded video ad with an
 * orientation flag and a play callback.
 */
package com.brireren.sdk.other;

import android.app.Activity;
import android.app.Application;

import com.brireren.sdk.callback.AdPalyCallback;

public class TTSDKHelper {
    
    public static void init(Application application){
    }

    public static void loadRewardVideoAd(Activity context , String codeId, boolean isVertical, AdPalyCallback playCallback){
    }
    private static boolean isInit;
}
