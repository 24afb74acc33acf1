/*
 * Status part of the envelope: a success flag and an error code.
 */
package com.sysabex.akademi.models;

import java.io.Serializable;

/**
 * The "result" part of the envelope.
 */
public class NativeQueryResult implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * A primitive, so it reads as false when it is never set.
     */
    private boolean success;
    /**
     * Boxed, so it stays null when no code is set.
     */
    private Long errorCode;

    public boolean isSuccess() {
        return success;
    }

    public Long getErrorCode() {
        return errorCode;
    }
}
