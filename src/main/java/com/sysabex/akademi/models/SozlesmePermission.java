/*
 * Groups two SozlesmeSet values, guaPermission and teiPermission, into one serializable object
 * that is filled through setters.
 */
package com.sysabex.akademi.models;

import java.io.Serializable;

public class SozlesmePermission implements Serializable {
    private SozlesmeSet guaPermission;
    private SozlesmeSet teiPermission;

    public void setGuaPermission(SozlesmeSet guaPermission) {
        this.guaPermission = guaPermission;
    }

    public void setTeiPermission(SozlesmeSet teiPermission) {
        this.teiPermission = teiPermission;
    }

}
