/*
 * Reads the bugly_app_id metadata value and, when it is non-empty, only writes an init log line;
 * otherwise it does nothing.
 */
package com.brireren.sdk.other;

import android.content.Context;
import android.text.TextUtils;

import com.brireren.sdk.config.MetaManager;
import com.brireren.sdk.utils.LogUtils;

public class BuglyHelper {
    
    
    public static void init(Context context){
        if (TextUtils.isEmpty(MetaManager.instance().getStringValue("bugly_app_id"))){
            return;
        }
        
        LogUtils.i("bugly init");
    }
}
