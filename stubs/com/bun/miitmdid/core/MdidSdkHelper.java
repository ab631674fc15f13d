// Stand-in for the OAID (device identifier) SDK: InitCert accepts a PEM-looking certificate;
// InitSdk then answers synchronously with a supported supplier whose OAID is a UUID kept in the
// app's SharedPreferences (one per device/install). Test hook: setLimited (the user limited ad
// tracking; requestOAIDPermission grants it again).
package com.bun.miitmdid.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IPermissionCallbackListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.util.UUID;

public class MdidSdkHelper {

    public static final int INIT_INFO_RESULT_OK = 1008610;
    public static final int INIT_ERROR_CERT_ERROR = 1008616;

    private static boolean certOk;
    private static boolean limited;

    /** Test hook: the supplier reports the OAID as limited until permission is granted. */
    public static void setLimited(boolean isLimited) {
        limited = isLimited;
    }

    public static boolean InitCert(Context context, String pem) {
        certOk = pem != null && pem.trim().startsWith("-----BEGIN");
        return certOk;
    }

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        return InitSdk(context, isLogOn, true, false, false, listener);
    }

    public static int InitSdk(Context context, boolean isLogOn, boolean isGetOAID, boolean isGetVAID,
                              boolean isGetAAID, IIdentifierListener listener) {
        if (!certOk) {
            return INIT_ERROR_CERT_ERROR;
        }
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences("mdid_device", Context.MODE_PRIVATE);
        String oaid = sp.getString("oaid", null);
        if (oaid == null) {
            oaid = UUID.randomUUID().toString();
            sp.edit().putString("oaid", oaid).commit();
        }
        final String id = isGetOAID ? oaid : "";
        final boolean isLimited = limited;
        listener.onSupport(new IdSupplier() {
            @Override
            public boolean isSupported() {
                return true;
            }

            @Override
            public boolean isLimited() {
                return isLimited;
            }

            @Override
            public boolean isSupportRequestOAIDPermission() {
                return true;
            }

            @Override
            public String getOAID() {
                return isLimited ? "" : id;
            }
        });
        return INIT_INFO_RESULT_OK;
    }

    public static void requestOAIDPermission(Activity activity, IPermissionCallbackListener listener) {
        limited = false;
        listener.onGranted(new String[]{"oaid"});
    }
}
