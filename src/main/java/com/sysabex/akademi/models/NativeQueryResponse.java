/*
 * Generic envelope that pairs a NativeQueryResult status with a payload of type T. Both have
 * setters, so the envelope can be built by hand as well as filled by reflection.
 */
package com.sysabex.akademi.models;

import java.io.Serializable;

/**
 * Envelope of every service answer: {"result": {...}, "data": ...}.
 */
public class NativeQueryResponse<T> implements Serializable {

    private static final long serialVersionUID = 1L;
    private NativeQueryResult result;
    /**
     * T is erased at runtime, so any reflective filler must be given the concrete type argument
     * separately.
     */
    private T data;

    public NativeQueryResult getResult() {
        return result;
    }

    public void setResult(NativeQueryResult result) {
        this.result = result;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
