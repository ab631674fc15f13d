// Stand-in for the OAID SDK's listener of the OAID permission request.
package com.bun.miitmdid.interfaces;

import java.util.List;

public interface IPermissionCallbackListener {
    void onGranted(String[] grantedPermissions);

    void onDenied(List<String> permissions);

    void onAskAgain(List<String> permissions);
}
