package com.mk.shsy;

import com.brireren.sdk.XMApplication;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;

/**
 * The application keeps a static self reference that is set in onCreate, so getInstance() is null
 * before that point.
 */
public class MainApplication extends XMApplication {
    private static MainApplication mApp;

    public static MainApplication getInstance() {
        return mApp;
    }
    private CordovaActivity currentActivity;

    private CallbackContext loginCallbackContext;

    private String uid;

    @Override
    public void onCreate() {
        super.onCreate();
        mApp = this;
        uid = null;
    }

    /**
     * The parameter shadows the static field name but is only stored in the instance field.
     */
    public void setCurrentActivity(CordovaActivity mApp){
        currentActivity = mApp;
    }

    public CordovaActivity getCurrentActivity(){
        return currentActivity;
    }

    public void setLoginCallbackContext(CallbackContext callbackContext){
        System.out.println("payMethodSetLoginCallbackContext");
        loginCallbackContext = callbackContext;
    }

    public CallbackContext getLoginCallbackContext(){
        return loginCallbackContext;
    }

    public void setUid(String Uid){
        uid = Uid;
    }

    public String getUid() {
        return uid;
    }

}
