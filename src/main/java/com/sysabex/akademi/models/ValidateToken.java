/*
 * Read-only wrapper around one User; only reflection fills the field.
 */
package com.sysabex.akademi.models;

import java.io.Serializable;

public class ValidateToken implements Serializable {

    private static final long serialVersionUID = 1L;
    private User user;

    public User getUser() {
        return user;
    }
}
