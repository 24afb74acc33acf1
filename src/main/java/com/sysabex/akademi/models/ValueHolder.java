package com.sysabex.akademi.models;

import java.io.Serializable;

/**
 * A value a method hands back through its argument.
 */
public class ValueHolder<T> implements Serializable {

    private static final long serialVersionUID = 1L;
    private T value;

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }
}
