// Stand-in for Cordova's CordovaPlugin: base class of the plug-ins the page calls; an action the
// plug-in does not know returns false.
package org.apache.cordova;

import org.json.JSONArray;
import org.json.JSONException;

public class CordovaPlugin {

    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        return false;
    }
}
