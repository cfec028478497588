/*
 * Singleton that logs a role report's type and fields, then forwards both unchanged to
 * XmSubSdk.setRoleInfo.
 */
package com.brireren.sdk.impl;

import com.brireren.sdk.XmSubSdk;
import com.brireren.sdk.bean.RoleInfo;
import com.brireren.sdk.utils.LogUtils;

public class RoleImpl {

    private RoleImpl() {
    }

    public static RoleImpl getInstance() {
        return Instance.mInstance;
    }

    public void setRoleInfo(String type, RoleInfo roleInfo) {
        LogUtils.i("上传角色信息：" + type);
        // roleInfo must not be null, as its toString runs here before the hand-off.
        LogUtils.i(roleInfo.toString());
        XmSubSdk.setRoleInfo(type, roleInfo);
    }

    private static class Instance {
        private static RoleImpl mInstance = new RoleImpl();
    }
}
