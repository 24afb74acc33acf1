/*
 * Specializes NativeQueryResponse with an Object payload, so any result shape is accepted.
 */
package com.sysabex.akademi.models;

public class LogoutResponse extends NativeQueryResponse<Object> {

    private static final long serialVersionUID = -9160404280811075164L;
}
