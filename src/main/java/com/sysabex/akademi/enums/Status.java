package com.sysabex.akademi.enums;

public enum Status {
    /**
     * Record states as the server sends them, e.g. the status of a page price.
     */
    ACTIVE, PASSIVE, DELETED
}
