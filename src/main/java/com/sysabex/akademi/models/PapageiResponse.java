/*
 * Read-only holder of a single token string, set only by reflection.
 */
package com.sysabex.akademi.models;

import java.io.Serializable;

public class PapageiResponse implements Serializable {

    private static final long serialVersionUID = 1L;
    private String token;

    public String getToken() {
        return token;
    }
}
