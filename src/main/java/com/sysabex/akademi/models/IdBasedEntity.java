/*
 * Shared base that gives subclasses a boxed Long id. The id stays null unless reflection sets it.
 */
package com.sysabex.akademi.models;

import java.io.Serializable;

public class IdBasedEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    private Long id;

    public Long getId() {
        return id;
    }
}
