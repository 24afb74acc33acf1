/*
 * Bundles a permission-name array, a channel type, a device id, an MSISDN and a content key. It
 * has setters only, so its values leave the object through serialization or reflection.
 */
package com.sysabex.akademi.models;

import java.io.Serializable;

public class SozlesmeSet implements Serializable {

    /**
     * Stores the caller's array itself, so later changes to that array appear in this object.
     */
    public void setPermissionList(String[] permissionList) {
        this.permissionList = permissionList;
    }

    public void setPermChannelType(String permChannelType) {
        this.permChannelType = permChannelType;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public void setContentKey(String contentKey) {
        this.contentKey = contentKey;
    }

    private String[] permissionList;
    private String permChannelType;
    private String deviceId;
    private String msisdn;
    private String contentKey;
}
