/*
 * Read-only update information filled by reflection. Besides the fields named in the class
 * comment, it carries a message and an upper-case-named switch that is held as a string, not a
 * boolean.
 */
package com.sysabex.akademi.models;

import java.io.Serializable;

/**
 * Latest app version (appVersion), the store link (url) and whether updating is forced.
 */
public class UpdateReference implements Serializable {

    private static final long serialVersionUID = 1L;
    private String appVersion;
    /**
     * A primitive, so an absent value reads as false.
     */
    private boolean forceUpdate;
    private String message;
    private String url;
    /**
     * The field name is kept as it stands, because reflective readers match on field names.
     */
    private String VIDEO_PERFORMANCE_MONITORING_SWITCH;

    public String getAppVersion() {
        return appVersion;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public String getMessage() {
        return message;
    }

    public String getUrl() {
        return url;
    }

    public String getVIDEO_PERFORMANCE_MONITORING_SWITCH() {
        return VIDEO_PERFORMANCE_MONITORING_SWITCH;
    }
}
