/*
 * Serializable holder for a single URL string, read through its one getter and null until
 * assigned.
 */
package com.sysabex.akademi.models;

import java.io.Serializable;

public class OSPurl implements Serializable {

    private static final long serialVersionUID = 5663971972299244400L;

    private String ospUrl;

    public String getOspUrl() {
        return ospUrl;
    }

}
