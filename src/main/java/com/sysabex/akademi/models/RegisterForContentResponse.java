/*
 * NativeQueryResponse subclass whose payload is a single Boolean.
 */
package com.sysabex.akademi.models;

public class RegisterForContentResponse extends NativeQueryResponse<Boolean> {
    private static final long serialVersionUID = -62424091824266845L;
}
