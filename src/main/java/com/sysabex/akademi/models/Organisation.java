package com.sysabex.akademi.models;

import java.io.Serializable;

/**
 * The team a content or a planned training belongs to.
 */
public class Organisation implements Serializable {

    private static final long serialVersionUID = 1L;
    private String name;

    public String getName() {
        return name;
    }
}
