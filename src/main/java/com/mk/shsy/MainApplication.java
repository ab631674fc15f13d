/*
 * Holds process-wide state as a static singleton that is set in onCreate, so getInstance returns
 * null before the application is created. MainActivity registers itself as the current Cordova
 * activity, and payMethod reads it back. It stores the uid on login success and clears it on
 * logout.
 */
package com.mk.shsy;

import com.brireren.sdk.XMApplication;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;

public class MainApplication extends XMApplication {
    private static MainApplication mApp;

    public static MainApplication getInstance() {
        return mApp;
    }
    private CordovaActivity currentActivity;

    /**
     * A login context kept at application level, with its own setter and getter.
     */
    private CallbackContext loginCallbackContext;

    private String uid;

    @Override
    public void onCreate() {
        super.onCreate();
        mApp = this;
        // Starts every process with no logged-in user.
        uid = null;
    }

    public void setCurrentActivity(CordovaActivity activity){
        currentActivity = activity;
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

    public void setUid(String uid){
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

}
