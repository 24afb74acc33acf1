package com.sysabex.akademi.models;

import java.io.Serializable;

/**
 * Outcome of one operation: {"success": .., "value": ..}. A missing success reads as false.
 */
public class LogItem<T> implements Serializable {

    private static final long serialVersionUID = 1L;
    private boolean success;
    private T value;

    public boolean getSuccess() {
        return success;
    }

    public T getValue() {
        return value;
    }
}
