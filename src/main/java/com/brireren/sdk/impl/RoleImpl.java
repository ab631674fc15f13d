/*
 * Forwards game role events to the server, using the activity that XmSdk holds and the role's map.
 */
package com.brireren.sdk.impl;

import com.brireren.sdk.XmSdk;
import com.brireren.sdk.bean.RoleInfo;
import com.brireren.sdk.http.RequestHelper;
import com.brireren.sdk.utils.LogUtils;

public class RoleImpl {

    public static final String CREATE = "createRole";
    public static final String ENTER_SERVER = "enterServer";
    public static final String LEVEL_UP = "levelUp";

    private RoleImpl() {
    }

    public static RoleImpl getInstance() {
        return Instance.mInstance;
    }

    /**
     * type and roleInfo must be non-null; only CREATE and ENTER_SERVER send a request, with no
     * result callback, while LEVEL_UP and any other value are only logged.
     */
    public void setRoleInfo(String type, RoleInfo roleInfo) {
        LogUtils.line();
        LogUtils.i(type);
        LogUtils.i(roleInfo.toString());
        if (type.equals(CREATE)) {
            RequestHelper.setRoleCreate(XmSdk.getInstance().getActivity(), roleInfo.getRoleMap(), null);
        } else if (type.equals(ENTER_SERVER)) {
            RequestHelper.setRoleEnterGame(XmSdk.getInstance().getActivity(), roleInfo.getRoleMap(), null);
        }
    }


    private static class Instance {
        private static RoleImpl mInstance = new RoleImpl();
    }
}
