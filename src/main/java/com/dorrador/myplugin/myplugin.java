/*
 * Cordova plugin that maps JavaScript calls to MainActivity: execute picks a handler by action
 * name and takes the first argument as a string. Each handler forwards that string with the
 * callback context to the current MainActivity, or reports an error to JavaScript when the string
 * is empty.
 */
package com.dorrador.myplugin;

import com.mk.shsy.MainActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Forwards calls from JavaScript to MainActivity.
 */
public class myplugin extends CordovaPlugin {

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        System.out.println("............action"+action);
        // args.getString(0) throws JSONException when no first argument is given, so that failure
        // is thrown out of execute before any handler runs.
        if (action.equals("coolMethod")) {
            String message = args.getString(0);
            this.coolMethod(message, callbackContext);
            return true;
        } else  if(action.equals("showAd")) {
            String message = args.getString(0);
            this.showAd(message, callbackContext);
            return true;
        }

        // Returning false tells Cordova this action is not handled by the plugin.
        return false;
    }

    private void coolMethod(String message, CallbackContext callbackContext) {
        // A null or "" message ends in an error callback, and MainActivity is not called.
        if (message != null && message.length() > 0) {
            MainActivity.getMainActivity().show(message,callbackContext);
        } else {
            callbackContext.error("Expected one non-empty string argument.");
        }
    }

    private void showAd(String message, CallbackContext callbackContext) {
        if (message != null && message.length() > 0) {
            MainActivity.getMainActivity().showAd(message,callbackContext);
        } else {
            callbackContext.error("Expected one non-empty string argument.");
        }
    }

}
