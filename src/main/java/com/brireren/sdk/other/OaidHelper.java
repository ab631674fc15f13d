/*
 * Lazily creates one shared instance. On init it keeps the caller's listener, opens the private
 * sdk_info preferences from the application context, and starts the identifier SDK with itself as
 * listener. The preferences handle and cached oaid are static and shared across calls, and getOaid
 * returns an empty string until oaid holds a value.
 */
package com.brireren.sdk.other;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.brireren.sdk.utils.LogUtils;

public class OaidHelper implements IIdentifierListener {
    private static final String TAG = "OaidHelper";
    
    public String getOaid() {
        return oaid == null ? "" : oaid;
    }
    
    private static class SingletonHolder {
        private static final OaidHelper INSTANCE = new OaidHelper();
    }
    
    public static OaidHelper getInstance() {
        return OaidHelper.SingletonHolder.INSTANCE;
    }
    
    private OaidHelper() {
    }
    
    public void init(Context ctx, OnIdReturnListener onIdReturn) {
        this.onIdReturn = onIdReturn;
        sharedPreferences = ctx.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        
        try {
            MdidSdkHelper.InitSdk(ctx, true, this);
            
        } catch (Throwable e) {
            // SDK not available on this device; ignored
        }
    }
    
    /**
     * Writes nothing before init has opened the preferences or when the id is empty. commit writes
     * synchronously on the calling thread.
     */
    private static void setOaidSp(String oaid) {
        if (sharedPreferences == null) {
            return;
        }
        if (TextUtils.isEmpty(oaid)) {
            return;
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(STR_OAID, oaid);
        editor.commit();
    }
    
    private static String oaid;
    private static final String SP_NAME = "sdk_info";
    public static final String STR_OAID = "oaid";
    private static SharedPreferences sharedPreferences;
    OnIdReturnListener onIdReturn;
    
    public interface OnIdReturnListener {
        void idReturn(String oaid);
    }
    
    @Override
    public void onSupport(IdSupplier supplier) {
    }
    
    private static void setLog(String msg) {
        LogUtils.i(TAG + "-->" + msg);
    }
}
