/*
 * Immutable result of a permission request; its three fields are set only in the constructor. For
 * combined requests, name is the comma-joined list of permissions.
 */
package com.galrero.pbmobile.utils.rxpermissions2;

/**
 * 一个(或一组合并后的)权限的申请结果
 */
public class Permission {
    public final String name;
    public final boolean granted;
    /**
     * True when a denied permission can still be explained to the user before asking again.
     */
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }
}
