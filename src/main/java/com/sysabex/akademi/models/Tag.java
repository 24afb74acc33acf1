/*
 * Read-only holder of a single tag name, set only by reflection.
 */
package com.sysabex.akademi.models;

import java.io.Serializable;

public class Tag implements Serializable {

    private static final long serialVersionUID = 1L;
    private String name;

    public String getName() {
        return name;
    }
}
